/*
 * Schedules itself to fire every minute and, on each alarm, starts AppLockerService while the lock
 * is switched on and the service reports it is not running.
 */
package app.setting.security.utility;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.setting.security.AppLockerService;

public class AlarmBroadcastReceiver extends BroadcastReceiver {
	public static boolean isPasswordMatched = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The isRunningApp check keeps each minute's alarm from restarting a service that is
		// already running.
		if (SharePreferance.getInstance(context).fetchIs_AppActivated() && !AppLockerService.isRunningApp) {
			context.startService(new Intent(context, AppLockerService.class));
		}
	}

	public void ActivateAlarm(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				new Intent(context, AlarmBroadcastReceiver.class), PendingIntent.FLAG_IMMUTABLE);
		// Fires first right away, then every 60 * 1000 = 60000 ms, and RTC_WAKEUP wakes the device
		// for it. Request code 0 and the same intent produce a matching PendingIntent, so a second
		// call replaces the earlier alarm.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 60 * 1000, pendingIntent);
	}
}
