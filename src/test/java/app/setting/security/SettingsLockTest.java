/*
 * Robolectric tests for the settings lock: AppLockerService notices the settings app in front
 * through usage stats and starts DialogAskPassword, which accepts the saved password or sends the
 * user home. Each test starts with a registered user, the lock switched on and the static unlock
 * flag cleared. The usage entries use the real clock, and the waits for a started activity are
 * real sleeps of up to three seconds.
 */
package app.setting.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.setting.security.utility.SharePreferance;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

@RunWith(RobolectricTestRunner.class)
public class SettingsLockTest {
	private static final String SETTINGS = "com.android.settings";
	private ServiceController<AppLockerService> service;

	@Before
	public void registeredAndActive() {
		Screens.registered("1234");
		SharePreferance.getInstance(Screens.app()).setIs_AppActivated(true);
		// A static field, reset so an unlock from one test does not carry into the next.
		AppLockerService.isPasswordSame = false;
	}

	@After
	public void stopService() {
		// Destroying the service after each test stops it from watching usage stats while later
		// tests run.
		if (service != null) {
			service.destroy();
		}
	}

	/**
	 * Idles the main looper for 1 s first, then adds a daily usage entry whose times are all now,
	 * making this package the most recently used.
	 */
	private void inFront(String packageName) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		long now = System.currentTimeMillis();
		UsageStatsManager usm = (UsageStatsManager) Screens.app().getSystemService(Context.USAGE_STATS_SERVICE);
		shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder()
				.setPackageName(packageName).setFirstTimeStamp(now).setLastTimeStamp(now).setLastTimeUsed(now).build());
	}

	/** What the service starts within three seconds, or null; earlier starts are dropped. */
	private static Intent startedWithinThreeSeconds() throws InterruptedException {
		// The empty loop body is intended: it drains starts already queued, so only a start made
		// during the wait is returned.
		while (shadowOf(Screens.app()).getNextStartedActivity() != null) {
		}
		for (int i = 0; i < 30; i++) {
			Thread.sleep(100);
			Intent started = shadowOf(Screens.app()).getNextStartedActivity();
			if (started != null) {
				return started;
			}
		}
		return null;
	}

	private static View passwordDialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	private static DialogAskPassword askPassword() throws Exception {
		return (DialogAskPassword) Screens.start(new Intent(Screens.app(), DialogAskPassword.class));
	}

	@Test
	public void settingsInFrontOpensThePasswordDialogWhichClosesTheAppScreens() throws Exception {
		MainMenuActivity menu = Screens.mainMenu();
		inFront(SETTINGS);
		service = Robolectric.buildService(AppLockerService.class).create();
		Intent ask = startedWithinThreeSeconds();
		assertEquals(DialogAskPassword.class.getName(), ask.getComponent().getClassName());
		Screens.start(ask);
		Screens.idle();
		// Opening the password dialog is expected to close the app's own screens, here the main
		// menu.
		assertTrue(menu.isFinishing());
	}

	@Test
	public void rightPasswordUnlocksUntilAnotherAppComesInFront() throws Exception {
		inFront(SETTINGS);
		service = Robolectric.buildService(AppLockerService.class).create();
		DialogAskPassword ask = (DialogAskPassword) Screens.start(startedWithinThreeSeconds());
		Screens.type(passwordDialog(), R.id.editText1, "1234");
		Screens.click(passwordDialog(), R.id.button1);
		assertTrue(ask.isFinishing());
		// After the right password nothing new is started while settings stays in front.
		assertNull(startedWithinThreeSeconds());

		inFront("com.example.other");
		// Gives the service 1.5 s to see the other app before settings returns to the front and
		// the lock applies again.
		Thread.sleep(1500);
		inFront(SETTINGS);
		assertEquals(DialogAskPassword.class.getName(), startedWithinThreeSeconds().getComponent().getClassName());
	}

	@Test
	public void lockOffAsksNothing() throws Exception {
		SharePreferance.getInstance(Screens.app()).setIs_AppActivated(false);
		inFront(SETTINGS);
		service = Robolectric.buildService(AppLockerService.class).create();
		assertNull(startedWithinThreeSeconds());
	}

	@Test
	public void emptyAndWrongPasswordsAreTold() throws Exception {
		DialogAskPassword ask = askPassword();
		Screens.click(passwordDialog(), R.id.button1);
		assertEquals("Please enter password", Screens.toast());
		Screens.type(passwordDialog(), R.id.editText1, "4321");
		Screens.click(passwordDialog(), R.id.button1);
		assertEquals("Please enter correct password", Screens.toast());
		// A wrong or empty password keeps the dialog open and leaves the unlock flag false.
		assertFalse(ask.isFinishing());
		assertFalse(AppLockerService.isPasswordSame);
	}

	@Test
	public void cancelAndBackGoHome() throws Exception {
		DialogAskPassword ask = askPassword();
		Screens.click(passwordDialog(), R.id.button2);
		assertTrue(ask.isFinishing());
		assertTrue(shadowOf(Screens.app()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

		ask = askPassword();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// cancel() stands in for the back key and must also finish the screen and go home.
		dialog.cancel();
		Screens.idle();
		assertTrue(ask.isFinishing());
		assertTrue(shadowOf(Screens.app()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void alarmStartsTheServiceWhenActive() throws Exception {
		// Cleared first because the toggle flips the flag, so one click switches the lock on and
		// schedules the alarm.
		SharePreferance.getInstance(Screens.app()).setIs_AppActivated(false);
		MainMenuActivity menu = Screens.mainMenu();
		Screens.click(menu.getWindow().getDecorView(), R.id.tgl_btn);
		AlarmManager alarms = (AlarmManager) menu.getSystemService(Context.ALARM_SERVICE);
		// Fires the scheduled PendingIntent by hand; idling delivers the broadcast, and the
		// receiver should start AppLockerService.
		shadowOf(alarms).getNextScheduledAlarm().operation.send();
		Screens.idle();
		assertEquals(AppLockerService.class.getName(),
				shadowOf(Screens.app()).getNextStartedService().getComponent().getClassName());
	}
}
