/*
 * Robolectric tests for what MainMenuActivity does on start: the privacy dialog shown until
 * accepted, the sign-up checks, usage-access handling for a registered user, login, and the
 * forgot-password mail. Screens sets up saved state and follows the activities the app asks to
 * start. The mail test also runs a stub mail service as a child Java process and waits for its
 * port and for the toast.
 */
package app.setting.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import app.setting.security.utility.SharePreferance;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

	/**
	 * Starts the menu with no extras, as a first launch would.
	 */
	private MainMenuActivity firstRun() throws Exception {
		return (MainMenuActivity) Screens.start(new Intent(Screens.app(), MainMenuActivity.class));
	}

	@Test
	public void privacyDialogShowsOnFirstRunUntilAccepted() throws Exception {
		firstRun();
		Dialog privacy = ShadowDialog.getLatestDialog();
		assertTrue(privacy.isShowing());
		assertEquals("file:///android_asset/privacypolicy.html",
				shadowOf((WebView) privacy.findViewById(R.id.privacyweb)).getLastLoadedUrl());
		Screens.click(privacy.getWindow().getDecorView(), R.id.privacyaccept);
		assertFalse(privacy.isShowing());

		// Clears the recorded dialogs so the null check below proves the second start showed no
		// new dialog, because acceptance was saved.
		ShadowDialog.reset();
		firstRun();
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void signUpTellsEachMistakeThenRegisters() throws Exception {
		MainMenuActivity menu = firstRun();
		View root = menu.getWindow().getDecorView();
		// Each row gives the four fields and the toast expected; every row fixes the previous
		// row's mistake, so the checks are hit one after another in their order.
		String[][] cases = {
				{ "", "", "", "", "Please enter email" },
				{ "owner", "", "", "", "Please enter valid email" },
				{ "owner@example.com", "", "", "", "Please enter confirm email." },
				{ "owner@example.com", "other@example.com", "", "", "Email and confirm email are not same." },
				{ "owner@example.com", "owner@example.com", "", "", "Please enter password" },
				{ "owner@example.com", "owner@example.com", "123", "", "Password must be at least 4 character long" },
				{ "owner@example.com", "owner@example.com", "1234", "", "Please enter confirm password." },
				{ "owner@example.com", "owner@example.com", "1234", "1243", "Password and confirm password are not same." } };
		for (String[] c : cases) {
			Screens.type(root, R.id.EditText01, c[0]);
			Screens.type(root, R.id.EditText02, c[1]);
			Screens.type(root, R.id.EditText03, c[2]);
			Screens.type(root, R.id.EditText04, c[3]);
			Screens.click(root, R.id.button1);
			assertEquals(c[4], Screens.toast());
			// A rejected attempt must never set the registered flag.
			assertFalse(SharePreferance.getInstance(menu).fetchIsRegisteredUser());
		}
		// After the loop the fields still hold the last row, so only the confirm password needs
		// correcting.
		Screens.type(root, R.id.EditText04, "1234");
		Screens.click(root, R.id.button1);
		SharePreferance pref = SharePreferance.getInstance(menu);
		assertTrue(pref.fetchIsRegisteredUser());
		assertEquals("owner@example.com", pref.fetchEmailAddress());
		assertEquals("1234", pref.fetchAppPassword());
		// The toggle button's presence is used throughout as the sign that the main menu is
		// showing.
		assertNotNull(menu.findViewById(R.id.tgl_btn));
	}

	@Test
	public void registeredUserWithoutUsageAccessIsWarned() throws Exception {
		Screens.registered("1234");
		// Sets the usage-stats app-op to MODE_IGNORED for this app's uid, so the app sees no usage
		// access.
		shadowOf((AppOpsManager) Screens.app().getSystemService(Context.APP_OPS_SERVICE)).setMode(
				AppOpsManager.OPSTR_GET_USAGE_STATS, Screens.app().getApplicationInfo().uid, "app.setting.security",
				AppOpsManager.MODE_IGNORED);
		firstRun();
		UsagePermissionCheck check = (UsagePermissionCheck) Screens.next();
		View warning = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("Warning", ((TextView) warning.findViewById(R.id.dialog_title)).getText().toString());

		// The positive button starts one more activity, and following it leads to the usage-access
		// settings screen.
		Screens.click(warning, R.id.btn_pos);
		Screens.next();
		assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(Screens.app()).getNextStartedActivity().getAction());

		Screens.click(warning, R.id.btn_neg);
		assertTrue(check.isFinishing());
	}

	@Test
	public void registeredUserWithUsageAccessGoesToLogin() throws Exception {
		Screens.registered("1234");
		firstRun();
		// The first next() follows UsagePermissionCheck; with the mode left unchanged it opens the
		// menu again as the login screen.
		Screens.next();
		MainMenuActivity login = (MainMenuActivity) Screens.next();
		assertNotNull(login.findViewById(R.id.title_login));
	}

	@Test
	public void loginTellsEmptyAndWrongPasswordThenShowsMainMenu() throws Exception {
		Screens.registered("1234");
		MainMenuActivity login = Screens.login();
		View root = login.getWindow().getDecorView();
		Screens.click(root, R.id.button1);
		assertEquals("Please enter password", Screens.toast());
		Screens.type(root, R.id.editText1, "4321");
		Screens.click(root, R.id.button1);
		assertEquals("Please enter correct password", Screens.toast());
		assertEquals(null, login.findViewById(R.id.tgl_btn));
		Screens.type(root, R.id.editText1, "1234");
		Screens.click(root, R.id.button1);
		assertNotNull(login.findViewById(R.id.tgl_btn));
	}

	@Test
	public void forgotPasswordMailsThePasswordOrSaysTheServiceIsDown() throws Exception {
		Screens.registered("1234");
		View root = Screens.login().getWindow().getDecorView();
		// With no service listening yet, the first request fails and must give the failure toast.
		Screens.click(root, R.id.button2);
		assertEquals("Unable to send your password, please try again later", awaitToast());

		File mailbox = new File("target/test-mailbox.txt");
		// Deleted first so that mail left from an earlier run cannot satisfy the check.
		mailbox.delete();
		// Launches the stub service in a separate JVM on port 18089, writing the mail to the
		// mailbox file.
		Process service = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/mail/MailService.java",
				"18089", mailbox.getPath()).start();
		try {
			awaitPort(18089);
			Screens.click(root, R.id.button2);
			assertEquals("Your password has been sent to your registered email", awaitToast());
			String mail = new String(Files.readAllBytes(mailbox.toPath()));
			assertTrue(mail, mail.contains("To: owner@example.com") && mail.contains("password is: 1234"));
		} finally {
			// Destroyed in finally so the child process ends even when an assertion fails.
			service.destroy();
		}
	}

	/**
	 * Polls up to 200 times, 50 ms apart (10 s), idling the main looper so the posted
	 * runOnUiThread work runs. It stops once the latest toast text is a different object from the
	 * one seen first; on timeout it returns the old text and the caller's assertion fails.
	 */
	private static String awaitToast() throws InterruptedException {
		String before = Screens.toast();
		for (int i = 0; i < 200 && Screens.toast() == before; i++) {
			Thread.sleep(50);
			Screens.idle();
		}
		return Screens.toast();
	}

	/**
	 * Tries up to 300 connections, 100 ms apart (30 s), and returns quietly even if the port never
	 * opens, leaving the following click to fail.
	 */
	private static void awaitPort(int port) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			try (Socket socket = new Socket("localhost", port)) {
				return;
			} catch (Exception notYet) {
				Thread.sleep(100);
			}
		}
	}
}
