/*
 * Checks whether this app holds the usage stats ("Apps with usage access") permission and, if not,
 * guides the user to the system screen where it can be granted. onCreate reads the "setting" extra
 * into isSetting, and each onResume acts on that flag. When isSetting is false, onResume either
 * shows a warning dialog or, once the permission is granted, starts MainMenuActivity. When it is
 * true, onResume opens the usage access settings screen. onActivityResult clears the flag so the
 * next onResume checks again, and onPause finishes the activity whenever no settings visit is in
 * progress.
 */
package app.setting.security;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.setting.security.ad.Ad_Manager;

/**
 * Detects and suggests changing some Android device settings related with application behavior.
 */
public class UsagePermissionCheck extends Activity {
	/**
	 * Holds the warning dialog built in onResume so that onPause can dismiss it; it stays null
	 * until the permission is found missing.
	 */
	private Dialog alertDialog;
	 /**
	  * True while the usage access settings screen is being opened or shown. It makes onResume
	  * open that screen instead of checking, and stops onPause from finishing the activity.
	  */
	 public boolean isSetting=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.usagepermission);
		
		// A missing extra leaves isSetting false, and any failure while reading the extras also
		// falls back to false, so the permission check runs.
		try {
			if (getIntent().hasExtra("setting")) {
				isSetting = getIntent().getExtras().getBoolean("setting");
			}

		} catch (Exception e) {
			isSetting = false;
		}
		
	}
	
	/**
	 * Returns true when the usage stats app op for this package is anything other than
	 * MODE_ALLOWED; for example, MODE_DEFAULT and MODE_IGNORED both give true. If the package's
	 * own info can't be found it also returns true, so callers treat the permission as missing.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static boolean needPermissionForBlocking(Context context){        
	    boolean result=true;
	    try{
	    	PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
			AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
			int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
					applicationInfo.uid, applicationInfo.packageName);
			result = (mode != AppOpsManager.MODE_ALLOWED);

	    }catch(PackageManager.NameNotFoundException e){
	        return true;
	    }

	    return result; 
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Marks the ads as foreground and hidden while this screen is visible; onPause sets the
		// background flag back to true.
		Ad_Manager.getAdInstance(UsagePermissionCheck.this).isBackground(false);
		Ad_Manager.getAdInstance(UsagePermissionCheck.this).showAds(false);
		if(isSetting == false){
			if (needPermissionForBlocking(getApplicationContext())) {
				// The screen width is captured here and applied to the dialog window only after
				// show().
				int w = getWindowManager().getDefaultDisplay().getWidth();

				alertDialog = new Dialog(UsagePermissionCheck.this, R.style.customDialog);
				alertDialog.setContentView(R.layout.dialog_interface);
				alertDialog.setCancelable(false);
				alertDialog.setCanceledOnTouchOutside(false);

				TextView txt_title = (TextView) alertDialog.findViewById(R.id.dialog_title);
				txt_title.setText("Warning");

				TextView txt_body = (TextView) alertDialog.findViewById(R.id.dialog_body_text);
				txt_body.setText("This application required 'Apps with usage access' permission. So please allow this application for 'Apps with usage access' permission.\n");

				Button accept = (Button) alertDialog.findViewById(R.id.btn_pos);
				accept.setText("I proceed");

				accept.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// isSetting is set before startActivity so the onPause that follows
						// doesn't finish this activity. The launched instance receives
						// setting=true and opens the system settings screen in its onResume.
						isSetting = true;
						alertDialog.dismiss();
						Intent setting = new Intent(getApplicationContext(), UsagePermissionCheck.class);
						setting.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						setting.putExtra("setting", true);
						startActivity(setting);
					}
				});

				Button cancel = (Button) alertDialog.findViewById(R.id.btn_neg);
				cancel.setText("No I can't");
				cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Declining closes the dialog and finishes the activity without reaching
						// the main menu.
						alertDialog.dismiss();
						finish();
					}
				});

				alertDialog.show();

				// Width is five-sixths of the screen width with integer rounding: with w = 1080, w
				// / 6 = 180, so lp.width = 900.
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				lp.copyFrom(alertDialog.getWindow().getAttributes());
				lp.width = w - (w / 6);
				alertDialog.getWindow().setAttributes(lp);
			}else {
				// The permission is already allowed, so the main menu is started with a flag
				// telling it the check passed. The onPause that follows finishes this activity
				// because isSetting is false.
				Intent main = new Intent(UsagePermissionCheck.this, MainMenuActivity.class);
				main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				main.putExtra("checkpermission", true);
				startActivity(main);
			}
		}else{
			// Request code 333 links the return from the settings screen to onActivityResult.
			Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
			startActivityForResult(intent, 333);
		}
	}
	
	@Override
	protected void onPause() {
		Ad_Manager.getAdInstance(UsagePermissionCheck.this).isBackground(true);
		Ad_Manager.getAdInstance(UsagePermissionCheck.this).showAds(false);
		super.onPause();
		// Unless a settings visit is in progress, leaving this screen closes the dialog and
		// finishes the activity, so it doesn't stay behind the main menu or another app.
		if(isSetting == false){
			if(alertDialog != null){
				alertDialog.dismiss();
			}
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Android delivers this result before onResume, so resetting isSetting here makes the
		// following onResume check the permission again instead of reopening settings.
		if(requestCode==333){
			isSetting = false;
		}
	}
	
}
