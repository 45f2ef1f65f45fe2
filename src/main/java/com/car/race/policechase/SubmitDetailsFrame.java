/*
 * A form where the player enters a name and picks a country, both prefilled from UserInfo. On
 * submit it checks the name, stores name, country and a language id in UserInfo, calls Write() and
 * closes. Pictures come from gallery (request 1) or camera (request 2) intents and arrive in
 * onActivityResult. There each picture is scaled to the image view's size and saved to the profile
 * and leaderboard paths. onCreate hides the language checkboxes, both picture buttons and the
 * image view.
 */
package com.car.race.policechase;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.utils.BitmapUtils;
import com.utils.Globals;
import com.utils.UserInfo;

import java.io.File;
import java.io.InputStream;

public class SubmitDetailsFrame extends Activity implements View.OnClickListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{

		super.onCreate	(savedInstanceState);
		setContentView	(R.layout.submit_details);

		browsePicBtn = (Button) findViewById	(R.id.browse_picture);
		takePicBtn	= (Button) findViewById		(R.id.take_photo);
		submitBtn	= (Button) findViewById		(R.id.submit_details);
		englishChk	= (CheckBox) findViewById	(R.id.englishChk);
		germanChk	= (CheckBox) findViewById	(R.id.germanChk);
		enterLanguage	= (TextView) findViewById(R.id.selectLanguage);
		enterName	= (TextView) findViewById	(R.id.enterName);
		enterCountry	= (TextView) findViewById(R.id.selectCountryName);

		browsePicBtn.setOnClickListener	(this);
		takePicBtn	.setOnClickListener	(this);
		submitBtn	.setOnClickListener	(this);
		englishChk	.setOnClickListener	(this);
		germanChk	.setOnClickListener	(this);

		String userName = UserInfo.GetInstance().GetName();
		String countryName = UserInfo.GetInstance().GetCountryName();
		// Runs after the views it writes to have been looked up above; called any earlier, it
		// would hit null fields.
		SetLanguage(UserInfo.GetInstance().GetLanguageID());

		nameTextField	= (EditText) findViewById	(R.id.name_textfield);
		nameTextField.	setText						(userName);
		// Puts the cursor after the prefilled name.
		nameTextField.setSelection					(nameTextField.getText().length());
		countrySpineer	= (Spinner)findViewById		(R.id.country_spinner);
		ArrayAdapter<String> countryNamesAdapter = 
				new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,
						getResources().getStringArray(R.array.countrynames));
		countrySpineer.setAdapter(countryNamesAdapter);

		// "unnamed" means no country is stored. Otherwise the first spinner entry equal to the
		// stored name is selected; with no match the spinner stays at position 0.
		if(! countryName.equals("unnamed"))
		{ // countryName
			for(int i = 0; i < countrySpineer.getCount(); i++)
			{ // i 
				if(countrySpineer.getItemAtPosition(i).equals(countryName))
				{ // if
					countrySpineer.setSelection(i);
					break;
				} // if
			} // for i
		} // countryName

		imgView 	= (ImageView)findViewById(R.id.image_view);

		// Shows the saved profile picture if its file exists, otherwise the placeholder drawable.
		if((new File(Globals.profilePicPath)).exists())
		{
			Bitmap bitmap = BitmapFactory.decodeFile(Globals.profilePicPath);
			imgView.setImageBitmap(bitmap);
		}
		else
		{
			imgView.setImageDrawable(getResources().getDrawable(R.drawable.temppic));
		}

		imgView.setOnClickListener(this);
		// The target size for later scaling comes from whichever drawable was set just above, so
		// it differs between the saved picture and the placeholder.
		imgViewW = imgView.getDrawable().getIntrinsicWidth();
		imgViewH = imgView.getDrawable().getIntrinsicHeight();

		enterLanguage.setVisibility(View.GONE);
		englishChk.setVisibility(View.GONE);
		germanChk.setVisibility(View.GONE);
		browsePicBtn.setVisibility(View.GONE);
		takePicBtn.setVisibility(View.GONE);
		imgView.setVisibility(View.GONE);

	} // onCreate

	@Override
	public void onClick(View v) 
	{
		if (v.getId() == R.id.browse_picture) 
		{ // ==
			// Request codes 1 (gallery) and 2 (camera) are the values onActivityResult switches
			// on.
			Intent i = new Intent(Intent.ACTION_PICK);
			i.setType("image/*");
			startActivityForResult(i, 1);
		} // if 
		else if( v.getId() == R.id.take_photo ||
				v.getId() == R.id.image_view)
		{
			// Tapping the image also opens the camera.
			Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(i, 2);
		}
		else
		{
			if(v.getId() == R.id.englishChk)
			{
				// The two boxes act as a pair in which the clicked box stays checked. Clicking an
				// already checked English box unchecks it, and the else branch checks it again.
				if(englishChk == v)
				{
					if(englishChk.isChecked())
					{
						germanChk.setChecked(false);
						SetLanguage(1);
					}
					else
					{
						englishChk.setChecked(true);
						germanChk.setChecked(false);
					}
				}
			}
			else if(v.getId() == R.id.germanChk)
			{
				if(germanChk == v)
				{
					if(germanChk.isChecked())
					{
						SetLanguage(2);
						englishChk.setChecked(false);
					}
					else
					{
						germanChk.setChecked(true);
						englishChk.setChecked(false);
					}
				}
			}
			else if(v.getId() == R.id.submit_details)
			{
				String name = nameTextField.getText().toString();
				String country = countrySpineer.getSelectedItem().toString();

				name = name.trim();
				country = country.trim();

				// Blank input and the "unnamed" marker are both refused with a toast 85 pixels
				// below the top, so the stored name never equals the marker.
				if(name.length() == 0 || name.equals("unnamed"))
				{
					Toast toast = Toast.makeText(getApplicationContext(), "Please Enter the name", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, 85);
					toast.show();
				}
				else
				{ // else
					// Spinner position 0 is saved as "unnamed", the same marker onCreate reads as
					// no country.
					if(countrySpineer.getSelectedItemPosition() == 0)
					{
						country = "unnamed";
					}

					// Names are cut to 32 characters: a 40-character name keeps its first 32.
					if(name.length() > 32)
					{ // name.length()
						name = name.substring(0, 32);
					}// name.length()

					UserInfo.GetInstance().SetName(name);
					UserInfo.GetInstance().SetCountryName(country);

					// English checked stores 1; anything else stores 2.
					if(englishChk.isChecked())
					{
						UserInfo.GetInstance().SetLanguageID(1);
					}
					else 
					{
						UserInfo.GetInstance().SetLanguageID(2);
					}
					// Called only after name, country and language are all set.
					UserInfo.GetInstance().Write();

					Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
					finish();
				} // else
			} // if
		} // else
	} // onClick


	/**
	 * Puts fixed English labels on the form, checks English and unchecks German.
	 */
	void SetLanguage(int id)
	{
		enterLanguage.setText	("Select Language");
		enterName.setText		("Enter Name(*)");
		enterCountry.setText	("Select country name");
		submitBtn.setText		("Submit");

		// CheckBox For English
		englishChk.setChecked(true);
		germanChk.setChecked(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// A null intent skips both branches.
		if(intent != null)
		{	
			if(requestCode == 1)
			{
				if (resultCode == RESULT_OK)
				{
					Uri selectedImage = intent.getData();
					if(selectedImage != null)
					{
						try 
						{
							InputStream input = getContentResolver().openInputStream(selectedImage);
							BitmapFactory.Options options = new BitmapFactory.Options();
							// options keeps its defaults, so the full-size picture is decoded
							// before fitInSize shrinks it.
							Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
							input.close		();

							Bitmap scaledbmp = BitmapUtils.fitInSize(bitmap,imgViewW,imgViewH);
							imgView			 .setImageDrawable(null);
							imgView			 .setImageBitmap(scaledbmp);



							// Saved at quality 85 to the profile path, then shrunk to fit 64x64
							// for the leaderboard copy.
							BitmapUtils.saveBitampAt(scaledbmp, Globals.profilePicPath, 85);
							Bitmap lbBitmap = BitmapUtils.fitInSize(scaledbmp, 64f, 64f);

							// Save Leaderboard Image
							BitmapUtils.saveBitampAt(lbBitmap, Globals.lbPicPath, 85);
							lbBitmap.recycle();

							// Any exception in this block is caught and ignored, so if saving
							// fails the new picture is still displayed.
							bitmap.recycle	();
						} catch (Exception e) {
						}
					}
				}
			}
			else if(requestCode == 2)
			{
				if (resultCode == RESULT_OK && intent.getExtras() != null)
				{
					// ACTION_IMAGE_CAPTURE without an output path returns a small bitmap in the
					// "data" extra.
					Bitmap bitmap = (Bitmap) intent.getExtras().get("data");

					// Mirror the captured photo horizontally
					Matrix mat = new Matrix();
					// A scale of -1 on x mirrors the photo left to right and keeps its size.
					mat.setScale(-1, 1);
					Bitmap newBitmap =Bitmap.createBitmap(bitmap, 0,0,bitmap.getWidth(), bitmap.getHeight(), mat, true);

					Bitmap scaledbmp = BitmapUtils.fitInSize(newBitmap,imgViewW,imgViewH);
					imgView			 .setImageDrawable(null);
					imgView			 .setImageBitmap(scaledbmp);

					BitmapUtils.saveBitampAt(scaledbmp, Globals.profilePicPath, 85);

					Bitmap lbBitmap = BitmapUtils.fitInSize(scaledbmp, 64f, 64f);

					// Save Leaderboard Image
					BitmapUtils.saveBitampAt(lbBitmap, Globals.lbPicPath, 85);
					lbBitmap.recycle();

					// Both source bitmaps are recycled, while scaledbmp is kept because the image
					// view shows it.
					newBitmap.recycle();
					bitmap.recycle();
				}
			}
		}

	}

	/**
	 * Intrinsic size of the image view's first drawable, used as the fitInSize target.
	 */
	int imgViewW,imgViewH;
	Button browsePicBtn,takePicBtn,submitBtn,skipBtn;
	CheckBox englishChk, germanChk;
	ImageView imgView;
	EditText   	nameTextField;
	Spinner    	countrySpineer;
	TextView	enterLanguage, enterName, enterCountry;
}
