/*
 * Checks under Robolectric that the app's launch intent opens the splash screen with its layout,
 * and that two seconds of main-looper time later it has started the main menu and is finishing.
 */
package app.setting.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherShowsSplashThenOpensMainMenu() throws Exception {
		Activity splash = Screens.start(Screens.app().getPackageManager().getLaunchIntentForPackage("app.setting.security"));
		assertTrue(splash instanceof Splash_Call_Activity);
		assertTrue(splash.findViewById(R.id.linearlayoutsplash) != null);
		// Runs any work the splash posted with a delay of up to two seconds; the checks below
		// expect the hand-off to happen within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(MainMenuActivity.class.getName(),
				shadowOf(Screens.app()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
