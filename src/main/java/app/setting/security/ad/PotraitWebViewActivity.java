/*
 * Shows a full-screen, portrait-locked interstitial ad whose HTML arrives in the "data" extra,
 * with the "url" extra as its click target. A touch on the web view opens the click target in an
 * external viewer, falling back to defaultAd_ClickUrl when no url was passed, and closes the
 * activity. The close button just finishes it. When the intent has no extras, nothing is loaded
 * and no listeners are attached.
 */
package app.setting.security.ad;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import app.setting.security.R;

public class PotraitWebViewActivity extends Activity {
	private String url=null,data=null;
	private WebView web_View;
	public String defaultAd_ClickUrl="http://www.adsdefault.example";

	public OnTouchListener touch_Listener= new OnTouchListener() {
		public boolean onTouch(View view, MotionEvent event) {
			// Only ACTION_DOWN triggers the click. Returning true for every event consumes them
			// all, so the page itself never receives taps or scrolls.
			if (event.getAction()==MotionEvent.ACTION_DOWN) {
			    try{
			    	String _url = url;
			    	if(_url==null){
			    		_url=defaultAd_ClickUrl;
			    		}
			    Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(_url));
				startActivity(intent);
				finish();
			    }catch(Exception e){
			    	e.printStackTrace();
			    }
			}
			return true;
		}
	};
		public OnTouchListener closeListener = new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Finishes on the first touch event of any kind, then passes the event to the
				// button's own handling.
				PotraitWebViewActivity.this.finish();
				return v.onTouchEvent(event);
			}
		};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before content is set, so these steps come ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.vertical_layout);
		Bundle extras = getIntent().getExtras(); 
		if(extras !=null)
		{
			 url= extras.getString("url");
			 data= extras.getString("data");
			 web_View =(WebView)findViewById(R.id.webView_intertital);
			 web_View.setOnTouchListener(touch_Listener);
			
			// Loads the HTML string directly; with a null base URL, relative links in it have no
			// base to resolve against.
			web_View.loadDataWithBaseURL(null,data,"text/html","UTF-8",  null);
			configure_interstitalWebViews(web_View);
			Button close=(Button)findViewById(R.id.closebutton);
			close.setOnTouchListener(closeListener);
		}
	}		
	private void configure_interstitalWebViews(WebView webView) {
		WebSettings web_Settings = webView.getSettings();
		web_Settings.setSupportZoom(false);
		web_Settings.setJavaScriptEnabled(true);
		web_Settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Page navigations are handed to WViewClient only above KitKat; on older versions the
		// WebView keeps its default link handling.
		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT){
			webView.setWebViewClient(new WViewClient());
		}
		webView.setBackgroundColor(Color.TRANSPARENT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}
	/**
	 * Every URL the page navigates to is opened by an external ACTION_VIEW activity. Returning
	 * true stops the WebView from loading it itself, and unlike a touch, this leaves the activity
	 * open.
	 */
	private class WViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
			return true;
		}
	}
}
