/*
 * Robolectric tests of the first-run details prompt and the form it opens. Each test starts the
 * game through Phone and runs a frame so the view starts SubmitDetailsFrame. The test builds that
 * activity from the captured intent, fills the name field and country spinner, and clicks submit.
 * Saved values are checked again after Phone.clearStatic empties UserInfo's "_ref", so GetInstance
 * must build a new instance holding what was stored. The picture tests hand the form fake gallery
 * and camera results and check the JPEG files written to the Globals paths.
 */
package com.car.race.policechase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.utils.Globals;
import com.utils.UserInfo;
import com.view.MyView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

/** The first-run prompt and the player's details form. */
@RunWith(RobolectricTestRunner.class)
public class PlayerDetailsTest {
	EntryPoint game;
	MyView view;

	/**
	 * Runs before every test, so each test gets a newly started EntryPoint and the MyView that
	 * Phone finds in it.
	 */
	@Before
	public void startGame() throws Exception {
		game = Phone.start().get();
		view = Phone.view(game);
	}

	/** The form as the first frame opens it. */
	private SubmitDetailsFrame openForm() {
		Phone.frame(view);
		// The intent that the frame started is consumed here and passed on, so the form is built
		// with the same extras the game gave it.
		Intent opened = shadowOf(game).getNextStartedActivity();
		return Robolectric.buildActivity(SubmitDetailsFrame.class, opened).setup().get();
	}

	/**
	 * country is a spinner position, not a name; the click runs the form's own submit handling.
	 */
	private void submit(SubmitDetailsFrame form, String name, int country) {
		((EditText) form.findViewById(R.id.name_textfield)).setText(name);
		((Spinner) form.findViewById(R.id.country_spinner)).setSelection(country);
		form.findViewById(R.id.submit_details).performClick();
	}

	@Test
	public void firstFrameAsksForDetailsOnceWhenNoNameIsSet() {
		Phone.frame(view);
		// getNextStartedActivity removes the intent it returns, so null after the second frame
		// means no second prompt was started.
		assertEquals(SubmitDetailsFrame.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		Phone.frame(view);
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void savedNameMeansNoPrompt() {
		UserInfo.GetInstance().SetName("Ann");
		Phone.frame(view);
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void submittedDetailsAreSavedAndShownAgain() throws Exception {
		SubmitDetailsFrame form = openForm();
		// Trimmed, the name is 39 characters; the stored name is its first 32, "Speedy Gonzales
		// the Fastest Driv".
		submit(form, "  Speedy Gonzales the Fastest Driver Ever  ", 3);
		assertEquals("Please Wait...", ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());

		Phone.clearStatic(UserInfo.class, "_ref");
		UserInfo saved = UserInfo.GetInstance();
		String country = form.getResources().getStringArray(R.array.countrynames)[3];
		assertEquals("Speedy Gonzales the Fastest Driv", saved.GetName());
		assertEquals(country, saved.GetCountryName());
		// No language box was touched, yet the ID is 1, the same value the English box gives in
		// languageBoxesChooseEnglishOrGerman.
		assertEquals(1, saved.GetLanguageID());

		// Opened without an intent, the form fills itself from the saved details, with the cursor
		// after the 32nd character.
		SubmitDetailsFrame again = Robolectric.buildActivity(SubmitDetailsFrame.class).setup().get();
		EditText name = again.findViewById(R.id.name_textfield);
		assertEquals("Speedy Gonzales the Fastest Driv", name.getText().toString());
		assertEquals(32, name.getSelectionStart());
		assertEquals(country, ((Spinner) again.findViewById(R.id.country_spinner)).getSelectedItem());
	}

	@Test
	public void countryAtPositionZeroIsStoredAsUnnamed() {
		// Position 0 is saved as "unnamed", and reopening the form maps it back to position 0.
		submit(openForm(), "Ann", 0);
		assertEquals("unnamed", UserInfo.GetInstance().GetCountryName());
		SubmitDetailsFrame again = Robolectric.buildActivity(SubmitDetailsFrame.class).setup().get();
		assertEquals(0, ((Spinner) again.findViewById(R.id.country_spinner)).getSelectedItemPosition());
	}

	@Test
	public void emptyBlankOrUnnamedNameIsRefused() throws Exception {
		SubmitDetailsFrame form = openForm();
		// Each refused name shows the prompt toast, leaves the form open and keeps the stored name
		// at "unnamed", both in memory and after reloading.
		for (String name : new String[] { "", "   ", "unnamed" }) {
			submit(form, name, 2);
			assertEquals("Please Enter the name", ShadowToast.getTextOfLatestToast());
		}
		assertFalse(form.isFinishing());
		assertEquals("unnamed", UserInfo.GetInstance().GetName());
		Phone.clearStatic(UserInfo.class, "_ref");
		assertEquals("unnamed", UserInfo.GetInstance().GetName());
	}

	@Test
	public void languageBoxesChooseEnglishOrGerman() {
		SubmitDetailsFrame form = openForm();
		CheckBox english = form.findViewById(R.id.englishChk);
		english.performClick();
		assertTrue(english.isChecked());
		submit(form, "Ann", 1);
		assertEquals(1, UserInfo.GetInstance().GetLanguageID());

		// A fresh form where only the German box is clicked gives language ID 2.
		form = Robolectric.buildActivity(SubmitDetailsFrame.class).setup().get();
		form.findViewById(R.id.germanChk).performClick();
		submit(form, "Ann", 1);
		assertEquals(2, UserInfo.GetInstance().GetLanguageID());
	}

	/**
	 * The left half is red and the right half blue, so a mirror swap shows up; for 200 wide,
	 * columns 0 to 99 are red.
	 */
	private static Bitmap picture(int w, int h) {
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < w; x++)
			for (int y = 0; y < h; y++)
				bmp.setPixel(x, y, x < w / 2 ? Color.RED : Color.BLUE);
		return bmp;
	}

	/** The saved file: a JPEG of the given size; gives its pixels. */
	private static Bitmap savedJpeg(String path, int w, int h) throws Exception {
		// The first two bytes, FF D8, are the JPEG start-of-image marker, so a PNG saved under
		// this name fails here.
		byte[] head = new byte[2];
		try (FileInputStream in = new FileInputStream(path)) {
			in.read(head);
		}
		assertEquals((byte) 0xFF, head[0]);
		assertEquals((byte) 0xD8, head[1]);
		Bitmap bmp = BitmapFactory.decodeFile(path);
		assertEquals(w, bmp.getWidth());
		assertEquals(h, bmp.getHeight());
		return bmp;
	}

	@Test
	public void pickedPictureIsFittedAndSaved() throws Exception {
		SubmitDetailsFrame form = openForm();
		form.findViewById(R.id.browse_picture).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		assertEquals(1, pick.requestCode);

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The 200 by 100 PNG is registered with the shadow content resolver under the URI, so
		// opening the returned data URI reads these bytes.
		picture(200, 100).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://gallery/images/1");
		shadowOf(form.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

		// The 2:1 picture is scaled to 96 by 48 for the profile file and to 64 by 32 for the
		// leaderboard file, and the image view shows the 96-wide one.
		savedJpeg(Globals.profilePicPath, 96, 48);
		savedJpeg(Globals.lbPicPath, 64, 32);
		assertEquals(96, ((BitmapDrawable) ((ImageView) form.findViewById(R.id.image_view)).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void capturedPhotoIsMirroredFittedAndSaved() throws Exception {
		SubmitDetailsFrame form = openForm();
		form.findViewById(R.id.image_view).performClick();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(form).getNextStartedActivityForResult().intent.getAction());
		form.findViewById(R.id.take_photo).performClick();
		ShadowActivity.IntentForResult capture = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		assertEquals(2, capture.requestCode);

		// A cancelled result that carries data, and an OK result with no intent, must both leave
		// no profile file.
		shadowOf(form).receiveResult(capture.intent, Activity.RESULT_CANCELED, new Intent().putExtra("data", picture(40, 20)));
		shadowOf(form).receiveResult(capture.intent, Activity.RESULT_OK, null);
		assertFalse(new File(Globals.profilePicPath).exists());

		shadowOf(form).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture(40, 20)));
		Bitmap saved = savedJpeg(Globals.profilePicPath, 96, 48);
		// The 40 by 20 shot is red on its left half, but after mirroring and fitting to 96 by 48,
		// the pixel at x 5 is blue and the one at x 90 is red; the loose bounds allow for JPEG
		// loss.
		assertTrue(Color.blue(saved.getPixel(5, 24)) > 200 && Color.red(saved.getPixel(5, 24)) < 60);
		assertTrue(Color.red(saved.getPixel(90, 24)) > 200);
		savedJpeg(Globals.lbPicPath, 64, 32);
	}
}
