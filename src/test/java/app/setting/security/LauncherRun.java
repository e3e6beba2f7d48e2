/*
 * Starts each intent in turn, idles the main looper for 3 s so delayed posts such as the splash's
 * 2000 ms timer fire, and then follows the next activity the app asked for until none is left. The
 * last screen is drawn into a bitmap, and a showing dialog is drawn centred on top of it. The
 * texts are printed depth-first before the image is written as a PNG.
 */
package app.setting.security;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start, as the README runs it (kept out of the test run): taps the launcher icon, follows the
 * activities the app opens, prints the texts of the screen that stays and pictures it in target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherRun {

	@Test
	public void start() throws Exception {
		Intent intent = Screens.app().getPackageManager().getLaunchIntentForPackage("app.setting.security");
		Activity screen = null;
		while (intent != null) {
			screen = Screens.start(intent);
			// Three seconds is longer than the splash delay, so the splash's own start of the menu
			// is seen on this pass.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			intent = shadowOf(Screens.app()).getNextStartedActivity();
		}
		View decor = screen.getWindow().getDecorView();
		// Sized to the decor view as laid out by the activity setup.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		print(decor);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View dialogView = dialog.getWindow().getDecorView();
			System.out.println("Dialog over it:");
			print(dialogView);
			// Centres the dialog; for example, a 1080-pixel-wide screen and a 900-pixel-wide
			// dialog give an x offset of 90.
			canvas.translate((decor.getWidth() - dialogView.getWidth()) / 2f, (decor.getHeight() - dialogView.getHeight()) / 2f);
			dialogView.draw(canvas);
		}
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Pre-order walk printing every non-empty TextView, which includes Buttons and EditTexts
	 * because they extend TextView.
	 */
	private static void print(View view) {
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
