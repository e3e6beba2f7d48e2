/*
 * Hosts the app's entry screen and picks, at creation, one of four paths: a signup layout, a login
 * layout handed to PasswordManager, a detour through UsagePermissionCheck on API 21 and up, or the
 * main menu directly when the intent carries a "share" or "back" extra. The main menu wires four
 * buttons, a toggle that stores the activation flag and arms an alarm, and an optional share
 * chooser. A privacy-policy dialog appears until acceptance is stored in the "privacypolicy"
 * preferences; otherwise ads are started at once. A broadcast matching PasswordManager's
 * wrong-password filter finishes the activity, and the static running flag is true from onCreate
 * until onDestroy.
 */
package app.setting.security;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.setting.security.ad.Ad_Manager;
import app.setting.security.utility.AlarmBroadcastReceiver;
import app.setting.security.utility.SharePreferance;

public class MainMenuActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener {
	Button btn_change, btn_help, btn_share, btn_privacy;
	ToggleButton tgl_btn;
	/**
	 * isShare comes from the "share" extra and, while true, stops onPause from finishing the
	 * activity; bypass skips login and goes straight to the main menu.
	 */
	public boolean isShare = false, bypass = false;

	/**
	 * Set only once a signup, login or main-menu layout is shown; onResume uses it to decide
	 * whether ads are visible, so during the permission detour ads stay hidden.
	 */
	public boolean mainmenuShow = false;
	public static boolean running = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bypass = false;
		// Registered before any branch because onDestroy always unregisters it, and unregistering
		// a receiver that was never registered throws.
		registerReceiver(finishActivities,
				PasswordManager.getInstance(MainMenuActivity.this).wrongPswdIntentFilter);
		// "share" carries a boolean, while "back" only has to be present (PasswordChange sends
		// "yes"); either one bypasses login. If reading the extras throws, only isShare is reset,
		// and bypass keeps any value already set.
		try {
			if (getIntent().hasExtra("share")) {
				isShare = getIntent().getExtras().getBoolean("share");
				bypass = true;
			}
			if (getIntent().hasExtra("back")) {
				bypass = true;
			}
		} catch (Exception ex) {
			isShare = false;
		}
		// Without bypass, a registered user gets the login screen, and an unregistered one gets
		// signup. On Lollipop and later, the login screen appears only when the intent has
		// "checkpermission"; otherwise control first passes to UsagePermissionCheck.
		if (!bypass) {
			if (SharePreferance.getInstance(MainMenuActivity.this)	.fetchIsRegisteredUser()) {
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				{
					if(getIntent().hasExtra("checkpermission")) 
					{
						setContentView(R.layout.login);
						mainmenuShow = true;
						PasswordManager.getInstance(this).displayLoginActivity(this);
						if(!isPrivacyChecked()) showPrivacyDialog(); else Ad_Manager.getAdInstance(MainMenuActivity.this).start_Ads();
					}
					else
					{
						// No layout is set on this path and isShare is false, so onPause finishes
						// this activity once the check screen covers it; the flags keep the check
						// screen out of history and recents.
						Intent permissionCheck=new Intent(this, UsagePermissionCheck.class);
					    permissionCheck.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					    startActivity(permissionCheck);
					}
				}
				else
				{
					mainmenuShow = true;
					setContentView(R.layout.login);
					PasswordManager.getInstance(this).displayLoginActivity(this);
					if(!isPrivacyChecked()) showPrivacyDialog(); else Ad_Manager.getAdInstance(MainMenuActivity.this).start_Ads();
				}

			} else {
				mainmenuShow = true;
				setContentView(R.layout.registration);
				if(!isPrivacyChecked()) showPrivacyDialog(); else Ad_Manager.getAdInstance(MainMenuActivity.this).start_Ads();
				PasswordManager.getInstance(this).displaySignupScreen(this);
			}
		} else {
			mainmenuShow = true;
			showMainActivity();
		}
		running = true;
	}

	/**
	 * Builds the main menu. It is called from onCreate on the bypass path, after which the share
	 * chooser opens if isShare is set.
	 */
	public void showMainActivity() {
		setContentView(R.layout.mainmenu);
		if(!isPrivacyChecked()) showPrivacyDialog(); else Ad_Manager.getAdInstance(MainMenuActivity.this).start_Ads();
		new Splash_Call_Activity().showSlider(MainMenuActivity.this);
		Typeface tfb = Typeface.createFromAsset(getAssets(), "proxima_novabold.ttf");
		TextView title = (TextView) findViewById(R.id.menu_title);
		title.setTypeface(tfb);
		tgl_btn = (ToggleButton) findViewById(R.id.tgl_btn);
		btn_help = (Button) findViewById(R.id.btn_help);
		btn_share = (Button) findViewById(R.id.btn_share);
		btn_change = (Button) findViewById(R.id.btn_change_pass);
		btn_privacy = (Button) findViewById(R.id.btn_privacy);
		btn_help.setOnTouchListener(this);
		btn_share.setOnTouchListener(this);
		btn_change.setOnTouchListener(this);
		btn_privacy.setOnTouchListener(this);
		btn_help.setOnClickListener(this);
		btn_change.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		btn_privacy.setOnClickListener(this);

		// The stored flag is written back with the value just read, so the toggle mirrors the
		// saved activation state.
		if (SharePreferance.getInstance(this).fetchIs_AppActivated()) {
			tgl_btn.setChecked(true);
			SharePreferance.getInstance(this).setIs_AppActivated(true);
		} else {
			tgl_btn.setChecked(false);
			SharePreferance.getInstance(this).setIs_AppActivated(false);
		}
		// The listener is attached after the initial setChecked, so restoring the saved state
		// never fires it and never re-arms the alarm. Only switching on calls ActivateAlarm;
		// switching off just stores false.
		tgl_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				tgl_btn.setChecked(isChecked);
				if (!isChecked) {
					SharePreferance.getInstance(MainMenuActivity.this).setIs_AppActivated(false);
				} else {
					SharePreferance.getInstance(MainMenuActivity.this).setIs_AppActivated(true);
					AlarmBroadcastReceiver alarm = new AlarmBroadcastReceiver();
					alarm.ActivateAlarm(MainMenuActivity.this);
				}
			}
		});
		// The chooser is started with request code 333; onActivityResult clears isShare on that
		// code, so the next onPause finishes the activity again.
		if (isShare) {
			String url = "https://play.google.com/store/apps/details?id=app.setting.security";
			Intent shareIn = new Intent(Intent.ACTION_SEND);
			shareIn.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			shareIn.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
			shareIn.setType("text/plain");
			shareIn.putExtra(Intent.EXTRA_TEXT,"Hey checkout 'Setting Security' from here \n" + url);
			startActivityForResult(Intent.createChooser(shareIn, "Select"), 333);
		}
		Ad_Manager.getAdInstance(MainMenuActivity.this).showAdsNow();
	}

	/**
	 * Help, privacy and change-password open with NO_HISTORY, so they leave no back-stack entry.
	 * Share relaunches this activity with "share" set to true, which bypasses login and opens the
	 * chooser from showMainActivity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_help:
			Intent help = new Intent(MainMenuActivity.this, HelpActivity.class);
			help.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(help);
			break;

		case R.id.btn_share:
			Intent share = new Intent(getApplicationContext(),MainMenuActivity.class);
			share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			share.putExtra("share", true);
			startActivity(share);
			break;
		case R.id.btn_privacy:
			Intent privacy = new Intent(MainMenuActivity.this, PrivacyActivity.class);
			privacy.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(privacy);
			break;

		case R.id.btn_change_pass:
			Intent changePassword = new Intent(MainMenuActivity.this, PasswordChange.class);
			changePassword.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(changePassword);
			break;
		}
	}

	/**
	 * Unless a share is in progress, the activity finishes whenever it leaves the foreground, so
	 * coming back runs onCreate and the login flow again.
	 */
	@Override
	protected void onPause() {
		Ad_Manager.getAdInstance(MainMenuActivity.this).isBackground(true);
		Ad_Manager.getAdInstance(MainMenuActivity.this).showAds(false);
		if (!isShare) {
			finish();
		}
		super.onPause();
	}

	/**
	 * Ads are shown only when a real screen is up; in both cases isBackground is cleared.
	 * PasswordManager.onResume receives 1 here and -1 in onDestroy, while PasswordChange passes 3.
	 */
	@Override
	protected void onResume() {
		if(mainmenuShow)
		{
			Ad_Manager.getAdInstance(MainMenuActivity.this).isBackground(false);
			Ad_Manager.getAdInstance(MainMenuActivity.this).showAds(true);
		}
		else
		{
			Ad_Manager.getAdInstance(MainMenuActivity.this).isBackground(false);
			Ad_Manager.getAdInstance(MainMenuActivity.this).showAds(false);
		}
		 Ad_Manager.getAdInstance(MainMenuActivity.this).showAdsNow();
		PasswordManager.getInstance(MainMenuActivity.this).onResume(MainMenuActivity.this, 1);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		PasswordManager.getInstance(MainMenuActivity.this).onResume(MainMenuActivity.this, -1);
		unregisterReceiver(finishActivities);
		running = false;
		super.onDestroy();
	}

	/**
	 * Closes this screen when a broadcast matching PasswordManager's wrong-password filter
	 * arrives.
	 */
	BroadcastReceiver finishActivities = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			MainMenuActivity.this.finish();
		}
	};

	/**
	 * Back opens an exit dialog instead of the default action and clears isShare, so a later
	 * onPause finishes the activity. Exit stops ads and finishes, rate opens the store page
	 * through ACTION_VIEW, and cancel only dismisses. Other keys fall through to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) { 
    		if(isShare)
    		{
    			isShare = false;
    		}
            final Dialog dialog = new Dialog(this, R.style.customDialog);
            dialog.setContentView(R.layout.exitdialog);
			TextView title=(TextView)dialog.findViewById(R.id.body);
			title.setText("Are you sure you want to exit this application ?");
            Button exit = (Button) dialog.findViewById(R.id.exit); 
            exit.setOnClickListener(new android.view.View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				Ad_Manager.getAdInstance(MainMenuActivity.this).stopAdsNow();
    				finish();
    				dialog.dismiss();
    			}
    		});
    		Button rate=(Button)dialog.findViewById(R.id.rateus);
    		rate.setOnClickListener(new android.view.View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				Intent in=new Intent(Intent.ACTION_VIEW);
    				in.setData(Uri.parse("https://play.google.com/store/apps/details?id=app.setting.security"));
    				startActivity(in);
    			}
    		});
            Button cancel = (Button) dialog.findViewById(R.id.exit_cancel); 
            cancel.setOnClickListener(new android.view.View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				dialog.dismiss();
    			}
    		});
            dialog.show();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
	
	/**
	 * ACTION_DOWN swaps in the hover background, and every other action (move, up, cancel)
	 * restores the normal one. Returning view.onTouchEvent lets the click still reach onClick.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			switch (view.getId()) {
			case R.id.btn_help:
				btn_help.setBackgroundResource(R.drawable.help_button_hover);
				break;
			case R.id.btn_share:
				btn_share.setBackgroundResource(R.drawable.share_button_hover);
				break;
			case R.id.btn_privacy:
				btn_privacy.setBackgroundResource(R.drawable.privacy_hover);
				break;
			case R.id.btn_change_pass:
				btn_change.setBackgroundResource(R.drawable.chage_pass_hover);
				break;
			}
		} else {

			switch (view.getId()) {
			case R.id.btn_help:
				btn_help.setBackgroundResource(R.drawable.help_button);
				break;
			case R.id.btn_share:
				btn_share.setBackgroundResource(R.drawable.share_btn);
				break;
			case R.id.btn_privacy:
				btn_privacy.setBackgroundResource(R.drawable.privacy);
				break;
			case R.id.btn_change_pass:
				btn_change.setBackgroundResource(R.drawable.change_password);
				break;
			}
		}
		return view.onTouchEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 333) {
			isShare = false;
		}
	}
	/**
	 * Shows the bundled privacy policy in a dialog that neither touch-outside nor cancel can
	 * close. One second after it opens, the scroll view scrolls to 20 px below its top. The button
	 * reads "Back" if acceptance is already stored. Pressing it starts ads, stores acceptance,
	 * dismisses the dialog and calls onResume directly to reapply ad visibility.
	 */
	private void showPrivacyDialog(){
		Dialog dialog=new Dialog(MainMenuActivity.this);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.privacy_dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		WebView webview=(WebView)dialog.findViewById(R.id.privacyweb);
		webview.loadUrl("file:///android_asset/privacypolicy.html");
		final ScrollView sv = (ScrollView)dialog.findViewById(R.id.privacy_scroll);
		final Handler handler = new Handler();  
	    handler.postDelayed(new Runnable() {  
	       @Override  
	       public void run() {
	    	   sv.smoothScrollTo(0, sv.getTop()+20);
	       }  
	    }, 1000);   
		final Button accept=(Button)dialog.findViewById(R.id.privacyaccept);
		
		if(isPrivacyChecked()){
			accept.setText("Back");
		}
		accept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Ad_Manager.getAdInstance(MainMenuActivity.this).start_Ads();
				setPrivacyChecked();
				dialog.dismiss();
				onResume();
			}
		});
		// The dialog consumes Back on both press and release, and calls the activity's
		// onBackPressed only on release.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog1, int keyCode, KeyEvent event) {
				 boolean handled = false;
				 if (keyCode == KeyEvent.KEYCODE_BACK) {
					 if (event.getAction() == KeyEvent.ACTION_UP)
						 onBackPressed();
					 handled = true;
			        }
			        return handled;
			    }
		});
		final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		// The dialog takes the full width and 35% of the display height, so a 1920 px display
		// gives int(1920 * 0.35) = 672 px.
		lp.height = (int)(getWindowManager().getDefaultDisplay().getHeight()*0.35f);
		dialog.show();
		dialog.getWindow().setAttributes(lp);		
		dialog.show();
	}
	
	/**
	 * Returns the stored acceptance, or false when the key is absent, in which case it also writes
	 * false so the key exists afterwards; commit writes synchronously.
	 */
	private boolean isPrivacyChecked(){
		String ACCEPTED = "accepted";
		boolean accepted = false;
		SharedPreferences sp = getSharedPreferences("privacypolicy", Context.MODE_PRIVATE);
		if (sp.contains(ACCEPTED)) {
			accepted = sp.getBoolean(ACCEPTED, false);
		} else {
			SharedPreferences.Editor edit = sp.edit();
			edit.putBoolean(ACCEPTED, false);
			edit.commit();
		}
		return accepted;
	}
	
	/**
	 * Stores acceptance under the same file and key that isPrivacyChecked reads, so later checks
	 * return true.
	 */
	private void setPrivacyChecked(){
		String ACCEPTED = "accepted";
		SharedPreferences sp = getSharedPreferences("privacypolicy", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean(ACCEPTED, true);
		edit.commit();
	}
}
