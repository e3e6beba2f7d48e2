/*
 * Keeps the app's settings in the private preferences file "settingsecurity": the lock-on flag,
 * the password, the registered flag and the email. Each getter returns false or null when its key
 * was never written.
 */
package app.setting.security.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferance {
	private static final String PREF_NAME = "settingsecurity";
	private static final String IS_APP_ACTIVATED = "is_app_activated";
	private static final String APP_PASSWORD = "app_password";
	private static final String IS_REGISTERED_USER = "is_registered_user";
	private static final String EMAIL_ADDRESS = "email_address";

	private SharedPreferences preferences;

	private SharePreferance(Context context) {
		preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static SharePreferance getInstance(Context context) {
		// Returns a new wrapper on every call. All wrappers read the same named file, so a value
		// written through one is seen by the others.
		return new SharePreferance(context);
	}

	public boolean fetchIs_AppActivated() {
		return preferences.getBoolean(IS_APP_ACTIVATED, false);
	}

	public void setIs_AppActivated(boolean activated) {
		// commit() writes synchronously before returning; its boolean result is ignored here and
		// in every setter.
		preferences.edit().putBoolean(IS_APP_ACTIVATED, activated).commit();
	}

	public String fetchAppPassword() {
		// Returns null until setAppPassword has run, and the login check relies on that.
		return preferences.getString(APP_PASSWORD, null);
	}

	public void setAppPassword(String password) {
		preferences.edit().putString(APP_PASSWORD, password).commit();
	}

	public boolean fetchIsRegisteredUser() {
		return preferences.getBoolean(IS_REGISTERED_USER, false);
	}

	public void setIsRegisteredUser(boolean registered) {
		preferences.edit().putBoolean(IS_REGISTERED_USER, registered).commit();
	}

	public String fetchEmailAddress() {
		return preferences.getString(EMAIL_ADDRESS, null);
	}

	public void setEmailAddress(String email) {
		preferences.edit().putString(EMAIL_ADDRESS, email).commit();
	}
}
