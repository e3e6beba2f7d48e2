/*
 * Static helpers that make blocking HTTP requests to ad-related URLs, each sending
 * Splash_Call_Activity.AD_USERAGENT as its User-Agent. Images are fetched through
 * HttpURLConnection and decoded to a Bitmap. Text GET and form POST requests each use a new Apache
 * DefaultHttpClient, whose connection manager is shut down in a finally block. Every method
 * catches all exceptions, prints the stack trace and returns null instead of throwing, so callers
 * must handle null. The calls run network I/O on the calling thread, which Android rejects on the
 * main thread.
 */
package app.setting.security.ad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.setting.security.Splash_Call_Activity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class ConnectionHandler {

	/**
	 *  Function is used to get the ad's images from Url.
	 * @param imageURL(String)- address of the image.
	 * @return bmap(Bitmap)-after conversion.
	 */
	public static Bitmap get_AdsImagesFromUrl(String imageURL){
    	// Stays null when the connection fails or when BitmapFactory can't decode the bytes, since
    	// decodeStream returns null for undecodable data.
    	Bitmap bmap = null;
    	try{
    		URL my_imageURL = new URL(imageURL);
    		
    		HttpURLConnection con = (HttpURLConnection)my_imageURL.openConnection();
    		con.setRequestProperty("User-Agent", Splash_Call_Activity.AD_USERAGENT);
    		con.setDoInput(true);
    		con.connect();
    		InputStream inputStream = con.getInputStream();
    		bmap = BitmapFactory.decodeStream(inputStream);
    		inputStream.close();
    		con.disconnect();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return bmap;
    }
	
	/*
	 * This method reads the response body of a GET request to the given url.
	 */
	public static String getAppDataFrmUrl(String url) {
		// Remains null if the request or the read throws.
		String data = null;
		HttpClient client = new DefaultHttpClient();
		HttpGet http_get = new HttpGet(url);
		http_get.setHeader("User-Agent", Splash_Call_Activity.AD_USERAGENT);
		try{
			HttpResponse http_res = client.execute(http_get);
			InputStream is = http_res.getEntity().getContent();
			InputStreamReader inputStrReader = new InputStreamReader(is);
			BufferedReader buffered_Reader = new BufferedReader(inputStrReader);
			StringBuilder string_Builder = new StringBuilder();
			String bufferedStrChunk = null;
			// readLine drops line terminators, so a body of "a\nb" comes back as "ab".
			while ((bufferedStrChunk = buffered_Reader.readLine()) != null) {
				string_Builder.append(bufferedStrChunk);
			}
			buffered_Reader.close();
			data = string_Builder.toString();
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			// Runs on success and on failure, so the client's connections are always released.
			client.getConnectionManager().shutdown();
		}
		return data;
	}
	
	/**
	 * Issues the GET and opens the response body without reading it; the result is null on every
	 * path.
	 */
	public static String get_DataFrmUrl2(String url) {
		HttpClient http_Client = new DefaultHttpClient();
		HttpGet http_Get = new HttpGet(url);
		http_Get.setHeader("User-Agent", Splash_Call_Activity.AD_USERAGENT);
		try {
			HttpResponse http_Response = http_Client.execute(http_Get);
		http_Response.getEntity().getContent();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			http_Client.getConnectionManager().shutdown();
		}
		return null;
	}
	
	public static String sendAppPostData(String _url,HashMap<String,String> _param){
		HttpClient http_Client = new DefaultHttpClient();
		HttpPost http_Post = new HttpPost(_url);
		http_Post.setHeader("User-Agent", Splash_Call_Activity.AD_USERAGENT);
		try{
			// Capacity 2 is only a starting size, and the list grows to hold every map entry.
			// Pairs follow the HashMap's iteration order, not insertion order, and an empty map
			// gives an empty form body.
			List<NameValuePair> nameValues = new ArrayList<NameValuePair>(2);
			Set<String> _keys = _param.keySet();
			Iterator<String> _iterator = _keys.iterator();
			while (_iterator.hasNext()) {
				String _key = _iterator.next();
				nameValues.add(new BasicNameValuePair(_key, _param.get(_key)));
			}
			// UrlEncodedFormEntity encodes the pairs as key=value joined by &, so {a=1, b=x y}
			// becomes something like "a=1&b=x+y" in iteration order.
			http_Post.setEntity(new UrlEncodedFormEntity(nameValues));
			HttpResponse http_Response = http_Client.execute(http_Post);

			InputStream input_Stream = http_Response.getEntity().getContent();
			InputStreamReader inputStrReader = new InputStreamReader(input_Stream);
			BufferedReader bufferedReader = new BufferedReader(inputStrReader);
			String _line = null;
			StringBuilder string_Builder = new StringBuilder();
			// As in getAppDataFrmUrl, line breaks in the response are lost when lines are
			// concatenated.
			while ((_line = bufferedReader.readLine()) != null) {
				string_Builder.append(_line);
			}
			bufferedReader.close();
			// Although this returns from inside try, the finally shutdown still runs before the
			// value reaches the caller.
			return string_Builder.toString();
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			http_Client.getConnectionManager().shutdown();
		}
		return null;
	}

}
