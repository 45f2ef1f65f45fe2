// Stand-in for Google+ sharing (the service is gone): a plain ACTION_SEND intent of the given type
// carrying the text and the URL.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {
	public static class Builder {
		private final Intent intent = new Intent(Intent.ACTION_SEND);
		private String text = "";
		private Uri contentUrl;

		public Builder(Activity activity) {}

		public Builder setType(String type) {
			intent.setType(type);
			return this;
		}

		public Builder setText(CharSequence text) {
			this.text = text.toString();
			return this;
		}

		public Builder setContentUrl(Uri uri) {
			contentUrl = uri;
			return this;
		}

		public Intent getIntent() {
			String body = contentUrl == null ? text : (text.trim() + " " + contentUrl).trim();
			intent.putExtra(Intent.EXTRA_TEXT, body);
			return intent;
		}
	}
}
