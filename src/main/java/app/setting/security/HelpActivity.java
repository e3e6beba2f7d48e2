/*
 * Shows the fixed help text in the app's fonts and turns ads on while the screen is resumed and
 * off when it pauses. It closes itself when a broadcast matching PasswordManager's filter arrives,
 * and back leads to MainMenuActivity.
 */
package app.setting.security;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import app.setting.security.ad.Ad_Manager;

public class HelpActivity extends Activity 
{
	String help_text = "Welcome to Setting Security\n\n" + "\tSetting Security is a simply designed app so that anyone can use it with an ease. There are option to activate or deactivate your Setting Security if you activate your Setting security then no one else than you will be able to access your Setting with password. \n\n " + "Forgot Password: If you forgot your password you need not to worry just click forgot password and you will get your password on your registered email address. \n\n";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.help);
		
		new Splash_Call_Activity().showSlider(this);


		// Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(finishAllActivity, PasswordManager.getInstance(this).wrongPswdIntentFilter);
		
		TextView content = (TextView) findViewById(R.id.helpcontent);
		TextView title = (TextView) findViewById(R.id.helptitle);

		Typeface tfb = Typeface.createFromAsset(getAssets(), "proxima_novabold.ttf");
		Typeface tf = Typeface.createFromAsset(getAssets(), "helvetica.ttf");

		content.setText(help_text);
		content.setTypeface(tf);

		title.setTypeface(tfb);

	}

	@Override
	protected void onResume()
	{
		// Marks ads as foreground and shown on each resume; onPause reverses both.
		Ad_Manager.getAdInstance(this).isBackground(false);
		Ad_Manager.getAdInstance(this).showAds(true);
		Ad_Manager.getAdInstance(this).showAdsNow();

		PasswordManager.getInstance(this).onResume(this, 4);

		super.onResume();
	}

	@Override
	protected void onPause()
	{
		Ad_Manager.getAdInstance(this).isBackground(true);
		Ad_Manager.getAdInstance(this).showAds(false);

		super.onPause();
	}
	
	/**
	 * Finishes this screen whatever the received intent carries.
	 */
	BroadcastReceiver finishAllActivity = new BroadcastReceiver() 
	{

		@Override
		public void onReceive(Context context, Intent intent) 
		{
			finish();
		}
	};

	@Override
	protected void onDestroy() 
	{
		unregisterReceiver(finishAllActivity);
		super.onDestroy();
		
	}
	
	@Override
	public void onBackPressed() 
	{
		// NO_HISTORY keeps the started menu out of the back stack once it is left, and the launch
		// carries the extra "back" set to "yes"; super then finishes this screen.
		Intent intent = new Intent(HelpActivity.this, MainMenuActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.putExtra("back", "yes");
		startActivity(intent);
		super.onBackPressed();
	}
}
