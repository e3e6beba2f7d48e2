/*
 * Lets the user replace the stored app password. Done reads the three fields, validates them
 * against the stored password, saves the new one on success and returns to MainMenuActivity with
 * the "back" extra, which skips login there. Cancel and the back key return the same way without
 * saving. Ad visibility follows onResume and onPause, and a broadcast matching PasswordManager's
 * wrong-password filter finishes the screen.
 */
package app.setting.security;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.setting.security.ad.Ad_Manager;
import app.setting.security.utility.AppUtility;
import app.setting.security.utility.SharePreferance;

public class PasswordChange extends Activity{
	private EditText et_oldPwd, et_newPwd, et_confirmPwd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_change_password);
		new Splash_Call_Activity().showSlider(PasswordChange.this);
		
		TextView tv_old=(TextView)findViewById(R.id.tvoldpass);
		TextView tv_new=(TextView)findViewById(R.id.tvnewpass);
		TextView tv_cnf=(TextView)findViewById(R.id.tvnewcnfpass);
		TextView tv_title=(TextView)findViewById(R.id.changepasstitle);
		
		Typeface tf = Typeface.createFromAsset(getAssets(), "helvetica.ttf");
		Typeface tfb = Typeface.createFromAsset(getAssets(), "proxima_novabold.ttf");
		tv_old.setTypeface(tf);
		tv_new.setTypeface(tf);
		tv_cnf.setTypeface(tf);
		tv_title.setTypeface(tfb);
		
		et_oldPwd = (EditText) findViewById(R.id.EditText_change_pswd_old_pswd);
		et_newPwd = (EditText) findViewById(R.id.EditText_change_pswd_new_pswd);
		et_confirmPwd = (EditText) findViewById(R.id.EditText_change_pswd_confirm_new_pswd);

		changePasswordControls();
		// Paired with the unregister in onDestroy, which is wrapped in try so a failed unregister
		// does not skip super.onDestroy.
		registerReceiver(finishAllActivity, PasswordManager.getInstance(PasswordChange.this).wrongPswdIntentFilter);
	}

	@Override
	protected void onResume() {
		Ad_Manager.getAdInstance(PasswordChange.this).isBackground(false);
		Ad_Manager.getAdInstance(PasswordChange.this).showAds(true);
		Ad_Manager.getAdInstance(PasswordChange.this).showAdsNow();
		// Passes 3 where MainMenuActivity passes 1.
		PasswordManager.getInstance(PasswordChange.this).onResume(PasswordChange.this, 3);
		super.onResume();
	}

	@Override
	protected void onPause() {
		Ad_Manager.getAdInstance(PasswordChange.this).isBackground(true);
		Ad_Manager.getAdInstance(PasswordChange.this).showAds(false);
		super.onPause();
	}

	BroadcastReceiver finishAllActivity = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			PasswordChange.this.finish();
		}
	};

	/**
	 * Each button swaps to its hover background on ACTION_DOWN and back on any other touch action,
	 * then returns the view's own touch result so clicks still fire.
	 */
	private void changePasswordControls() {
		final Button btn_update = (Button) findViewById(R.id.button_positive);
		btn_update.setBackgroundResource(R.drawable.done_button);
		btn_update.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_update.setBackgroundResource(R.drawable.done_button_hover);
				} else {
					btn_update.setBackgroundResource(R.drawable.done_button);
				}
				return v.onTouchEvent(event);
			}
		});

		btn_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fields are trimmed before validation, so surrounding spaces never count toward
				// the 4-character minimum or the comparisons.
				String str_pwd = et_oldPwd.getText().toString().trim();
				String new_Pwd = et_newPwd.getText().toString().trim();
				String cnf_pwd = et_confirmPwd.getText().toString().trim();
				boolean isValidate = isValidateFields(str_pwd, new_Pwd,cnf_pwd);

				if (isValidate) {
					// The new password is saved only after every check in isValidateFields passes.
					// The relaunch with "back" shows the main menu without asking for the password
					// again.
					SharePreferance.getInstance(PasswordChange.this).setAppPassword(new_Pwd);
					Toast.makeText(PasswordChange.this,
							"Password changed successfully", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(PasswordChange.this,	MainMenuActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					intent.putExtra("back", "yes");
					startActivity(intent);
					finish();
				}
			}
		});

		final Button btn_cancel = (Button) findViewById(R.id.button_negative);
		btn_cancel.setBackgroundResource(R.drawable.cancel_button);
		btn_cancel.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_cancel.setBackgroundResource(R.drawable.cancel_button_hover);
				} else {
					btn_cancel.setBackgroundResource(R.drawable.cancel_button);
				}
				return v.onTouchEvent(event);
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PasswordChange.this, MainMenuActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				intent.putExtra("back", "yes");
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Runs checks in a fixed order and prompts only the first failure before returning false. The
	 * order is: old password present, at least 4 characters and equal to the stored one; new
	 * password present, at least 4 characters and different from the old; confirmation present and
	 * equal to the new one. For example, with the correct old "12345" and the new "12", it stops
	 * at "New password must be at least 4 character long".
	 */
	private boolean isValidateFields(String pswd, String newPswd, String conf_pswd) {
		if (pswd == null || ((pswd != null) & (pswd.trim().length() <= 0))) {
			AppUtility.showPrompt(PasswordChange.this, "Please enter old password");
		} else if (pswd.length() < 4) {
			AppUtility.showPrompt(PasswordChange.this,"Old password must be at least 4 character long");
		}else if (!pswd.equals(SharePreferance.getInstance(PasswordChange.this).fetchAppPassword())){
			AppUtility.showPrompt(PasswordChange.this, "Old password is wrong.");
		}

		else if (newPswd == null || ((newPswd != null) & (newPswd.trim().length() <= 0))) {
			AppUtility.showPrompt(PasswordChange.this, "Please enter new password");
		} else if (newPswd.length() < 4) {
			AppUtility.showPrompt(PasswordChange.this,"New password must be at least 4 character long");
		} else if(newPswd.equals(pswd)){
			AppUtility.showPrompt(PasswordChange.this, "New password and old password are same.");
		}

		else if (conf_pswd == null || ((conf_pswd != null) & (conf_pswd.trim().length() <= 0))) {
			AppUtility.showPrompt(PasswordChange.this, "Please enter confirm new password.");
		} else if(!newPswd.equals(conf_pswd)){
			AppUtility.showPrompt(PasswordChange.this, "New password and confirm new password are not same.");
		} else {
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		try {
			unregisterReceiver(finishAllActivity);
		} catch (Exception ex) {
		}
		super.onDestroy();
	}

	/**
	 * Starts the main menu with "back" before the default handling finishes this activity, so the
	 * user lands on the menu rather than the login screen.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(PasswordChange.this, MainMenuActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.putExtra("back", "yes");
		startActivity(intent);
		super.onBackPressed();
	}
}
