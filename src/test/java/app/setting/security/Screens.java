package app.setting.security;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import app.setting.security.utility.SharePreferance;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Starts the app's screens as Android does, and acts on them as a user would. */
class Screens {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Creates, starts, resumes and shows the activity that the intent names. */
	static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Follows the activity that the app asked for last. */
	static Activity next() throws Exception {
		return start(shadowOf(app()).getNextStartedActivity());
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	static void click(View root, int id) {
		root.findViewById(id).performClick();
		idle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void registered(String password) {
		SharePreferance pref = SharePreferance.getInstance(app());
		pref.setEmailAddress("owner@example.com");
		pref.setAppPassword(password);
		pref.setIsRegisteredUser(true);
		app().getSharedPreferences("privacypolicy", 0).edit().putBoolean("accepted", true).commit();
	}

	/** The login screen that UsagePermissionCheck opens for a registered user with usage access. */
	static MainMenuActivity login() throws Exception {
		return (MainMenuActivity) start(new Intent(app(), MainMenuActivity.class).putExtra("checkpermission", true));
	}

	/** A registered user logged in with the right password: the main menu shows. */
	static MainMenuActivity mainMenu() throws Exception {
		registered("1234");
		MainMenuActivity menu = login();
		View root = menu.getWindow().getDecorView();
		type(root, R.id.editText1, "1234");
		click(root, R.id.button1);
		return menu;
	}
}
