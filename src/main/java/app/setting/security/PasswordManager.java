/*
 * Wires the sign-up and login screens of an activity that has already set its layout, and keeps
 * one shared instance that other screens reach through getInstance. Sign-up reads four fields,
 * checks them in a fixed order and shows only the first problem as a toast; on success it saves
 * the email, password and registered flag, then hands over to the activity's showMainActivity.
 * Login compares the typed password with the saved one. The forgot button posts the saved email
 * and password to a URL read from a string resource, on a background thread, and reports the
 * answer on the main thread.
 */
package app.setting.security;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

import app.setting.security.ad.ConnectionHandler;
import app.setting.security.utility.AppUtility;
import app.setting.security.utility.SharePreferance;

public class PasswordManager {
	/**
	 * Created on the first getInstance call and then reused; the Context passed to getInstance is
	 * never used.
	 */
	private static PasswordManager instance;
	/**
	 * Shared filter for the "WrongPassword" action; PrivacyActivity registers its finishing
	 * receiver with it.
	 */
	public IntentFilter wrongPswdIntentFilter = new IntentFilter("WrongPassword");
	/**
	 * Stays -1 until onResume stores a screen number; nothing else here reads it.
	 */
	private int currentScreen = -1;

	public static PasswordManager getInstance(Context context) {
		if (instance == null) {
			instance = new PasswordManager();
		}
		return instance;
	}

	/**
	 * Only records the screen number; the activity argument is ignored.
	 */
	public void onResume(Activity activity, int screen) {
		currentScreen = screen;
	}

	/**
	 * The activity must already show a layout with these ids and must be a MainMenuActivity,
	 * because the cast to it only happens on a successful click. The title font is loaded from the
	 * asset again on every call.
	 */
	public void displaySignupScreen(final Activity activity) {
		TextView title = (TextView) activity.findViewById(R.id.title_registration);
		title.setTypeface(Typeface.createFromAsset(activity.getAssets(), "proxima_novabold.ttf"));
		final EditText et_email = (EditText) activity.findViewById(R.id.EditText01);
		final EditText et_cnfEmail = (EditText) activity.findViewById(R.id.EditText02);
		final EditText et_pwd = (EditText) activity.findViewById(R.id.EditText03);
		final EditText et_cnfPwd = (EditText) activity.findViewById(R.id.EditText04);

		Button btn_register = (Button) activity.findViewById(R.id.button1);
		btn_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each value is trimmed, so blank input counts as empty and a typed " abcd " is
				// checked and stored as "abcd".
				String email = et_email.getText().toString().trim();
				String cnf_email = et_cnfEmail.getText().toString().trim();
				String pwd = et_pwd.getText().toString().trim();
				String cnf_pwd = et_cnfPwd.getText().toString().trim();
				// Nothing is stored unless every check passes. Each setter commits on its own, so
				// the email and password are already saved before the registered flag is set.
				if (isValidateSignup(activity, email, cnf_email, pwd, cnf_pwd)) {
					SharePreferance pref = SharePreferance.getInstance(activity);
					pref.setEmailAddress(email);
					pref.setAppPassword(pwd);
					pref.setIsRegisteredUser(true);
					((MainMenuActivity) activity).showMainActivity();
				}
			}
		});
	}

	private boolean isValidateSignup(Context context, String email, String cnfEmail, String pswd, String cnfPswd) {
		if (email.length() <= 0) {
			AppUtility.showPrompt(context, "Please enter email");
		} else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			AppUtility.showPrompt(context, "Please enter valid email");
		} else if (cnfEmail.length() <= 0) {
			AppUtility.showPrompt(context, "Please enter confirm email.");
		} else if (!email.equals(cnfEmail)) {
			AppUtility.showPrompt(context, "Email and confirm email are not same.");
		} else if (pswd.length() <= 0) {
			AppUtility.showPrompt(context, "Please enter password");
		} else if (pswd.length() < 4) {
			AppUtility.showPrompt(context, "Password must be at least 4 character long");
		} else if (cnfPswd.length() <= 0) {
			AppUtility.showPrompt(context, "Please enter confirm password.");
		} else if (!pswd.equals(cnfPswd)) {
			AppUtility.showPrompt(context, "Password and confirm password are not same.");
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Login reuses the button1 id that the sign-up layout also uses, so this must run on the login
	 * layout.
	 */
	public void displayLoginActivity(final Activity activity) {
		TextView title = (TextView) activity.findViewById(R.id.title_login);
		title.setTypeface(Typeface.createFromAsset(activity.getAssets(), "proxima_novabold.ttf"));
		final EditText et_pwd = (EditText) activity.findViewById(R.id.editText1);

		Button btn_login = (Button) activity.findViewById(R.id.button1);
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pwd = et_pwd.getText().toString().trim();
				if (pwd.length() <= 0) {
					AppUtility.showPrompt(activity, "Please enter password");
				} else if (!pwd.equals(SharePreferance.getInstance(activity).fetchAppPassword())) {
					AppUtility.showPrompt(activity, "Please enter correct password");
				} else {
					((MainMenuActivity) activity).showMainActivity();
				}
			}
		});

		Button btn_forgot = (Button) activity.findViewById(R.id.button2);
		btn_forgot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendPasswordMail(activity);
			}
		});
	}

	/**
	 * The URL is looked up by the resource name "mail_service_url" at run time; if that name is
	 * absent, getIdentifier returns 0 and getString throws Resources.NotFoundException.
	 */
	private void sendPasswordMail(final Activity activity) {
		SharePreferance pref = SharePreferance.getInstance(activity);
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("email", pref.fetchEmailAddress());
		params.put("password", pref.fetchAppPassword());
		final String url = activity.getString(activity.getResources()
				.getIdentifier("mail_service_url", "string", activity.getPackageName()));
		// The request runs on its own thread because Android rejects network calls on the main
		// thread; the toast is then posted back with runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String response = ConnectionHandler.sendAppPostData(url, params);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only the exact text "success" counts; a null response, from a failed
						// request, or any other text shows the failure prompt.
						if ("success".equals(response)) {
							AppUtility.showPrompt(activity, "Your password has been sent to your registered email");
						} else {
							AppUtility.showPrompt(activity, "Unable to send your password, please try again later");
						}
					}
				});
			}
		}).start();
	}
}
