/*
 * Robolectric tests for the logged-in main menu: the lock toggle and its alarm, password change,
 * help, privacy, share and the exit dialog. Each test reaches the menu through Screens.mainMenu,
 * which saves a registered user with password "1234" and logs in. Screens.next follows the
 * activity a button asked for, and the test then checks its content or the intent it started in
 * turn.
 */
package app.setting.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import app.setting.security.utility.AlarmBroadcastReceiver;
import app.setting.security.utility.SharePreferance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	/**
	 * The store link that the share text and the rate button are both expected to use.
	 */
	private static final String STORE = "https://play.google.com/store/apps/details?id=app.setting.security";

	@Test
	public void toggleStoresTheStateAndSetsTheAlarm() throws Exception {
		MainMenuActivity menu = Screens.mainMenu();
		// The first click switches the lock on and schedules an alarm aimed at
		// AlarmBroadcastReceiver; the second click switches it off. The alarm is not checked after
		// the second click.
		Screens.click(menu.getWindow().getDecorView(), R.id.tgl_btn);
		assertTrue(SharePreferance.getInstance(menu).fetchIs_AppActivated());
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) menu.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		assertEquals(AlarmBroadcastReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		Screens.click(menu.getWindow().getDecorView(), R.id.tgl_btn);
		assertFalse(SharePreferance.getInstance(menu).fetchIs_AppActivated());
	}

	@Test
	public void changePasswordTellsEachMistakeThenStoresTheNewOne() throws Exception {
		Screens.click(Screens.mainMenu().getWindow().getDecorView(), R.id.btn_change_pass);
		PasswordChange change = (PasswordChange) Screens.next();
		View root = change.getWindow().getDecorView();
		// Rows of old password, new password, confirm password and expected toast, each fixing the
		// previous row's mistake. The old password is compared with the saved "1234" before any
		// new-password check; "4321" passes the length check and then fails that comparison.
		String[][] cases = {
				{ "", "", "", "Please enter old password" },
				{ "123", "", "", "Old password must be at least 4 character long" },
				{ "4321", "", "", "Old password is wrong." },
				{ "1234", "", "", "Please enter new password" },
				{ "1234", "567", "", "New password must be at least 4 character long" },
				{ "1234", "1234", "", "New password and old password are same." },
				{ "1234", "5678", "", "Please enter confirm new password." },
				{ "1234", "5678", "5687", "New password and confirm new password are not same." } };
		for (String[] c : cases) {
			Screens.type(root, R.id.EditText_change_pswd_old_pswd, c[0]);
			Screens.type(root, R.id.EditText_change_pswd_new_pswd, c[1]);
			Screens.type(root, R.id.EditText_change_pswd_confirm_new_pswd, c[2]);
			Screens.click(root, R.id.button_positive);
			assertEquals(c[3], Screens.toast());
		}
		// The fields still hold "1234", "5678" and "5687", so correcting the confirm field is
		// enough for success.
		Screens.type(root, R.id.EditText_change_pswd_confirm_new_pswd, "5678");
		Screens.click(root, R.id.button_positive);
		assertTrue(change.isFinishing());
		// A successful change finishes the screen and starts the main menu again.
		assertNotNull(Screens.next().findViewById(R.id.tgl_btn));

		// A new login shows that the old password is now refused and the new one accepted.
		View login = Screens.login().getWindow().getDecorView();
		Screens.type(login, R.id.editText1, "1234");
		Screens.click(login, R.id.button1);
		assertEquals("Please enter correct password", Screens.toast());
		Screens.type(login, R.id.editText1, "5678");
		Screens.click(login, R.id.button1);
		assertNotNull(login.findViewById(R.id.tgl_btn));
	}

	@Test
	public void helpShowsItsTextAndBackReturnsToTheMainMenu() throws Exception {
		Screens.click(Screens.mainMenu().getWindow().getDecorView(), R.id.btn_help);
		HelpActivity help = (HelpActivity) Screens.next();
		assertTrue(((TextView) help.findViewById(R.id.helpcontent)).getText().toString().startsWith("Welcome"));
		// Back on the help screen is expected to start the main menu, which next() then follows.
		help.onBackPressed();
		assertNotNull(Screens.next().findViewById(R.id.tgl_btn));
	}

	@Test
	public void privacyButtonShowsThePolicy() throws Exception {
		Screens.click(Screens.mainMenu().getWindow().getDecorView(), R.id.btn_privacy);
		WebView web = (WebView) Screens.next().findViewById(R.id.privacyweb);
		assertEquals("file:///android_asset/privacypolicy.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void shareOpensTheChooserWithTheStoreLink() throws Exception {
		Screens.click(Screens.mainMenu().getWindow().getDecorView(), R.id.btn_share);
		// The share button starts another activity first, and that activity opens the chooser
		// whose wrapped intent holds the text.
		Screens.next();
		Intent chooser = shadowOf(Screens.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));
	}

	@Test
	public void exitDialogKeepsRatesOrLeaves() throws Exception {
		MainMenuActivity menu = Screens.mainMenu();
		// The back key on the menu opens the exit dialog rather than closing the menu.
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		View root = dialog.getWindow().getDecorView();
		Screens.click(root, R.id.exit_cancel);
		assertFalse(dialog.isShowing());
		assertFalse(menu.isFinishing());
		// The dialog's views stay reachable after cancel dismisses it, so rate and exit are still
		// clicked through the same root.
		Screens.click(root, R.id.rateus);
		assertEquals(STORE, shadowOf(Screens.app()).getNextStartedActivity().getDataString());
		Screens.click(root, R.id.exit);
		assertTrue(menu.isFinishing());
	}
}
