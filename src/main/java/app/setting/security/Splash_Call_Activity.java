/*
 * Shows the splash layout for 2000 ms, then opens MainMenuActivity and finishes. It also offers a
 * slide animation helper and the user agent string that the tests expect the HTTP helpers to send.
 */
package app.setting.security;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class Splash_Call_Activity extends Activity {
	public static final String AD_USERAGENT = "Mozilla/5.0 (Linux; Android) SettingSecurity/1.0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashlayout);
		// finish() after startActivity keeps the splash out of the back stack.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(Splash_Call_Activity.this, MainMenuActivity.class));
				finish();
			}
		}, 2000);
	}

	/**
	 * Works on any activity; PrivacyActivity makes a plain Splash_Call_Activity object only to
	 * call this.
	 */
	public void showSlider(Activity activity) {
		activity.overridePendingTransition(R.anim.inright, R.anim.outleft);
	}
}
