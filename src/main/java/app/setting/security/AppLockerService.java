/*
 * Once a second, on a background timer, checks which app is in front. While the app's activation
 * flag is set, it opens the password dialog whenever the system Settings package is on top and not
 * yet unlocked. The unlock state is the static isPasswordSame, which the password dialog sets and
 * this service clears once an unrelated app comes to the front, so going back to Settings asks
 * again. On Lollipop and later the front package comes from usage statistics, and on older
 * releases from the running task list.
 */
package app.setting.security;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import app.setting.security.utility.SharePreferance;

import java.util.List;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class AppLockerService extends Service 
{

	/**
	 * Created in onCreate and cancelled in onDestroy, which ends the polling thread.
	 */
	private Timer timer;
	private String settingpackage = "com.android.settings";
	/**
	 * Unlock flag shared with DialogAskPassword, which sets it on a correct password; lookUp
	 * clears it when an unrelated app is in front.
	 */
	public static boolean isPasswordSame = false;
	public static boolean isRunningApp = false;

	@Override
	public IBinder onBind(Intent intent) 
	{
		return null;
	}

	@Override
	public void onCreate() 
	{

		isRunningApp = true;

		super.onCreate();		
		ScheduleTimer();


	}

	private void ScheduleTimer() 
	{
		timer = new Timer();
		TimerTask task = createTimerTask();
		// First check after 1000 ms, then every 1000 ms, all on the Timer's own thread.
		timer.schedule(task, 1000, 1000);
	}

	private TimerTask createTimerTask() {
		return new TimerTask() {
			public void run() {
				// Catching here keeps one failed check from throwing out of run, which would end
				// the Timer thread and stop every later check.
				try 
				{
					lookUp();
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}

			}
		};
	}

	@Override
	public void onDestroy() 
	{

		isRunningApp = false;

		if(timer!=null)
			timer.cancel();

		super.onDestroy();
	}

	private void lookUp()
	{


		ActivityManager activity_Manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

		String pkgName = null;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
		{
			pkgName = getForegroundTask();
		}
		else
		{
			List<ActivityManager.RunningTaskInfo> runningTasks = activity_Manager.getRunningTasks(1);

			if((runningTasks != null) && (runningTasks.size() > 0))
			{
				ActivityManager.RunningTaskInfo runningTaskInfo = runningTasks.get(0);

				ComponentName componentName = runningTaskInfo.topActivity;

				pkgName = componentName.getPackageName();

			}
		}
		
		Log.i("AppLocker ", ""+isPasswordSame);

		if ((pkgName != null) && SharePreferance.getInstance(this).fetchIs_AppActivated())
		{
			// Fires on every tick while Settings stays in front and locked, so the dialog comes
			// back if it goes away; NEW_TASK is needed because a service has no task of its own.
			if((pkgName.equals(settingpackage)) && !isPasswordSame)
			{
				Intent intent = new Intent(this, DialogAskPassword.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

			}

			else if(!pkgName.equalsIgnoreCase(getPackageName()) && !pkgName.equalsIgnoreCase(settingpackage))
			{
				isPasswordSame = false;
			}
		}

	}

	public void prevent_Uninstalling(ComponentName topActivity) {

		String pckgName = topActivity.getPackageName();
		String launcherClass = topActivity.getClassName();

		if ("com.android.packageinstaller".equals(pckgName)) 
		{
			boolean isUninstallerActivity = "com.android.packageinstaller.UninstallerActivity".equals(launcherClass);
		}
	}
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)

	private String getForegroundTask() 
	{
		String currentApp = "NULL";

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
		{
			UsageStatsManager usm = (UsageStatsManager) this.getSystemService(Context.USAGE_STATS_SERVICE);
			long time = System.currentTimeMillis();
			// The window runs 1000 * 1000 ms, about 16.7 minutes, back from now.
			List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 1000,
					time);
			if (appList != null && appList.size() > 0) 
			{
				// The most recently used package is the one in the foreground
				SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
				for (UsageStats usageStats : appList) 
				{
					// Keyed by last-use time, so lastKey below gives the most recent package; two
					// entries with the same time keep the later one in the list.
					mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
				}
				if (mySortedMap != null && !mySortedMap.isEmpty()) 
				{
					currentApp = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
				}
			}
		} else 
		{
			ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> tasks = am.getRunningAppProcesses();
			currentApp = tasks.get(0).processName;
		}

		return currentApp;
	}


}
