/*
 * Asks for the app password in a dialog over a plain screen and reports the result through two
 * static flags, AppLockerService.isPasswordSame and AlarmBroadcastReceiver.isPasswordMatched. A
 * match with the stored password sets both flags and closes the screen. Cancel or back clears them
 * and sends the user to the home screen. Both flags are also cleared as soon as the dialog
 * appears, so an earlier unlock cannot carry over.
 */
package app.setting.security;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.setting.security.utility.AlarmBroadcastReceiver;
import app.setting.security.utility.AppUtility;
import app.setting.security.utility.SharePreferance;

public class DialogAskPassword extends Activity {

	private Dialog pwdDialog;
	/**
	 * True from the moment the dialog is shown until a correct password or the activity's
	 * destruction.
	 */
	public static boolean dialog_showing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.password_page);

		// Sends the "WrongPassword" action before the dialog is built, so receivers registered for
		// it hear of each lock prompt.
		sendBroadcast(new Intent("WrongPassword"));
		displayPasswordDialog();

		super.onCreate(savedInstanceState);
	}

	private void displayPasswordDialog() {

		final View view = getLayoutInflater().inflate(R.layout.password, null);

		pwdDialog = new Dialog(this);

		pwdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pwdDialog.setContentView(view);
		// A back press cancels the dialog and is handled like the Cancel button, so the user goes
		// home instead of into Settings.
		pwdDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				AlarmBroadcastReceiver.isPasswordMatched = false;
				AppLockerService.isPasswordSame = false;
				pwdDialog.dismiss();
				openHomeScreen();
				finish();
			}
		});
		manageDialogContents(view);
		pwdDialog.show();

		dialog_showing = true;
		// Cleared after show so a stale unlock from an earlier visit cannot let Settings through.
		AlarmBroadcastReceiver.isPasswordMatched = false;
		AppLockerService.isPasswordSame = false;

	}

	private void manageDialogContents(View v) {

		final EditText et_passCode = (EditText) v.findViewById(R.id.editText1);
		final Button btn_update = (Button) v.findViewById(R.id.button1);
		final Button btn_cancel = (Button) v.findViewById(R.id.button2);
		TextView title = (TextView) v.findViewById(R.id.dialog_title);
		TextView content = (TextView) v.findViewById(R.id.dialog_content);

		Typeface tfb = Typeface.createFromAsset(getAssets(), "proxima_novabold.ttf");
		Typeface tf = Typeface.createFromAsset(getAssets(), "helvetica.ttf");

		title.setTypeface(tfb);

		content.setTypeface(tf);

		btn_update.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					btn_update.setBackgroundResource(R.drawable.ok_button_hover);

				} else {
					btn_update.setBackgroundResource(R.drawable.ok_button);
				}

				// Passing the event on to the button's own handling keeps the click listener below
				// working; this listener only swaps the background.
				return v.onTouchEvent(event);
			}
		});

		btn_cancel.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					btn_cancel.setBackgroundResource(R.drawable.cancel_button_hover1);

				} else {
					btn_cancel.setBackgroundResource(R.drawable.cancel_dialog);
				}

				return v.onTouchEvent(event);
			}
		});

		btn_update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String pwd = et_passCode.getText().toString().trim();
				// Input is trimmed, so a password of only spaces counts as empty; a non-empty
				// entry is compared exactly with the stored one.
				if ((pwd == null) || ((pwd != null) && (pwd.trim().length() <= 0))) {
					AppUtility.showPrompt(DialogAskPassword.this, "Please enter password");
				} else {
					if (!pwd.equals(SharePreferance.getInstance(DialogAskPassword.this).fetchAppPassword())) {
						AppUtility.showPrompt(DialogAskPassword.this, "Please enter correct password");
					} else {
						dialog_showing = false;
						AlarmBroadcastReceiver.isPasswordMatched = true;
						AppLockerService.isPasswordSame = true;
						pwdDialog.dismiss();
						finish();
					}
				}
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlarmBroadcastReceiver.isPasswordMatched = false;
				AppLockerService.isPasswordSame = false;
				pwdDialog.dismiss();
				openHomeScreen();
				finish();
			}
		});
	}

	public void openHomeScreen() {

		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(startMain);
	}

	@Override
	protected void onDestroy() {

		dialog_showing = false;

		super.onDestroy();
	}

	@Override
	protected void onPause() {

		// Leaving the screen by any route dismisses the dialog and finishes the activity;
		// AppLockerService starts a fresh one on its next tick if Settings is still locked and in
		// front.
		pwdDialog.dismiss();
		super.finish();

		super.onPause();
	}

}
