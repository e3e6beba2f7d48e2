/*
 * Shows a short toast with the given text in the given context.
 */
package app.setting.security.utility;

import android.content.Context;
import android.widget.Toast;

public class AppUtility {

	public static void showPrompt(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
