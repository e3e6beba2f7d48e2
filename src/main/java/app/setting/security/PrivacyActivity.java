/*
 * Shows the bundled privacy policy page in a WebView with a slide-in animation. It closes itself
 * when a "WrongPassword" broadcast arrives, and its back key opens MainMenuActivity with the extra
 * "back" set to "yes".
 */
package app.setting.security;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

public class PrivacyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacypolicy);
		new Splash_Call_Activity().showSlider(this);
		// Registered here and unregistered in onDestroy; the pair must stay together, since
		// unregistering a receiver that was never registered throws IllegalArgumentException.
		registerReceiver(finishAllActivity, PasswordManager.getInstance(this).wrongPswdIntentFilter);
		WebView webview = (WebView) findViewById(R.id.privacyweb);
		webview.loadUrl("file:///android_asset/privacypolicy.html");
	}

	BroadcastReceiver finishAllActivity = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		unregisterReceiver(finishAllActivity);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(PrivacyActivity.this, MainMenuActivity.class);
		// FLAG_ACTIVITY_NO_HISTORY keeps the started menu out of the back stack once the user
		// leaves it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.putExtra("back", "yes");
		startActivity(intent);
		// Calling super afterwards finishes this activity, so the menu replaces it.
		super.onBackPressed();
	}
}
