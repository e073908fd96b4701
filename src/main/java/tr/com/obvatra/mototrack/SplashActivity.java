/*
 * Launch screen that records the screen size, checks for a network connection, and then closes,
 * opens the login screen, or signs in automatically with stored credentials. Auto sign-in runs in
 * RememberMeManager off the main thread. It fetches a token, stores it in preferences and loads
 * the account's mobile list into KeyValues.mobileListNew. It then opens ShowMenu on success or
 * MainActivity on failure. The splash finishes itself after opening either next screen; without a
 * network, it finishes only when the dialog's button is pressed.
 */
package tr.com.obvatra.mototrack;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.com.obvatra.mototrack.constants.KeyValues;
import tr.com.obvatra.mototrack.json.JSONfunctions;
import tr.com.obvatra.mototrack.util.GetTokenAndSharedPrefs;
import tr.com.obvatra.mototrack.webservices.EndPoints;

public class SplashActivity extends Activity {

	private Handler mHandler = new Handler(Looper.getMainLooper());
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.splash_screen);

		 /*
	     * Set current device's height and width to KeyValues.deviceHeight KeyValues.deviceWidth
	     * to be used when designing the views inside this application
	     */
		getScreenValues();
		
		 /*
	     * Checking if this app has an internet connection when it is opened
	     * Returns answer at seperate method
	     */
		boolean isConnectionAvailable = checkInternetConnection();
		
		 /*
	     * If it is not connected to the Internet, an alert dialog will be shown
	     * then the application will be closed
	     */
		if (!isConnectionAvailable){
			// Pressing the button finishes the activity, and no other screen is opened on this
			// path.
			AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
		    dlgAlert.setMessage("İnternet bağlatısı yok. Uygulama kapatılacaktır.");
			dlgAlert.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id)
			{
				finish();
			}
		    });
		    dlgAlert.setCancelable(true);
		    dlgAlert.create().show();
		}
		else{

			 /*
		     * Here application checks is there an remembered user
		     * If there is, it logs in with the stored credentials,
		     * else opens MainActivity to login to the system
		     */
			String isCheck = GetTokenAndSharedPrefs.getDefaults("rememberMeCheckBox", SplashActivity.this);
			// Auto sign-in runs when the stored flag exists and is anything other than "false"; a
			// missing preference counts as not remembered.
			if (isCheck != null && !isCheck.equals("false")) {
				String userName = GetTokenAndSharedPrefs.getDefaults("userName", SplashActivity.this);
				String userPassword = GetTokenAndSharedPrefs.getDefaults("userPassword", SplashActivity.this);
				// The network calls and the choice of next screen both happen in this AsyncTask,
				// not on the main thread.
				RememberMeManager manager = new RememberMeManager(userName, userPassword);
				manager.execute();
				
			} else {
				Intent intent = new Intent(SplashActivity.this,
						MainActivity.class);
				// Calling finish before startActivity still launches MainActivity; it only keeps
				// the splash off the back stack.
				finish();
				startActivity(intent);
			}
		}
	}
	
	/*
	 * Check Interrnet Connection Status Method
	 * 
	 */
	private boolean checkInternetConnection() {
		// Reports a connection only when an active network exists and is both available and
		// connected; no active network gives false.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(SplashActivity.CONNECTIVITY_SERVICE);
		Boolean isInternetPresent = false;
		if (cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected()) {
			isInternetPresent = true;

		} else {
			Log.v("Closed", "Internet Connection Not Present");
			isInternetPresent = false;
		}
		return isInternetPresent;
	}
	
	/*
	 * Getting Phones width and height values 
	 */
	@SuppressWarnings("deprecation")
	private void getScreenValues() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Pixel dimensions are saved in KeyValues for other screens to size their views.
		KeyValues.deviceWidth = metrics.widthPixels;
		KeyValues.deviceHeight = metrics.heightPixels;
	}

	private String getToken(String userName, String password) {
		String token = null;
		// Strips literal "%20" sequences from the password before encoding, so a stored "ab%20c"
		// is sent as "abc".
		password = password.replace("%20", "");
		// Appends the encoded username and password to EndPoints.REGISTER, with fixed company and
		// language parameters, for a GET request.
		String urlGetToken = EndPoints.REGISTER
				+ "username="
				+ Uri.encode(userName)
				+ "&company=Demo+Company&language=TR&password="
				+ Uri.encode(password);

		JSONObject jsonObject = JSONfunctions.getJSONfromURL(urlGetToken,
				"GET");

		// A null response becomes the SERVER_ERROR marker, while a response without a token field
		// leaves the result null; doInBackground treats both as failure.
		if (jsonObject == null) {
			token = "SERVER_ERROR";
		} else {
			try {
				token = jsonObject.getString("token");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return token;
	}
	
	private ArrayList<HashMap<String, String>> getMobileList(String token) {		
		
		// The token is appended without encoding, and the list is requested sorted by alias in
		// ascending order.
		String urlMobileList = EndPoints.GET_MOBILES + "token="
				+ token + "&orderParam=ALIAS&ordering=ASC";
		
		ArrayList<HashMap<String, String>> mobileList = new ArrayList<HashMap<String, String>>();
		
		JSONObject jsonObject = JSONfunctions.getJSONfromURL(urlMobileList,
				"GET");

		// A null response yields an empty list.
		if (jsonObject != null) {
			try {
				
				// getJSONArray throws when "mobile" is a single object, which sends control to the
				// catch below. Each element needs all nine keys; a missing key also throws, and
				// entries added before it stay in the list.
				JSONArray jsonArr = jsonObject.getJSONArray("mobile");
				for (int i = 0; i < jsonArr.length(); i++) {
					HashMap<String, String> hashMapMobileList = new HashMap<String, String>();
					JSONObject jsonObj = jsonArr.getJSONObject(i);

					hashMapMobileList.put("mobile", jsonObj.getString("mobile"));
					hashMapMobileList.put("alias", jsonObj.getString("alias"));
					hashMapMobileList.put("kontakDurumu",
							jsonObj.getString("kontakDurumu"));
					hashMapMobileList.put("posSpeed",
							jsonObj.getString("posSpeed"));
					hashMapMobileList.put("posTimestampStrtime",
							jsonObj.getString("posTimestampStrtime"));
					hashMapMobileList.put("posLatitude",
							jsonObj.getString("posLatitude"));
					hashMapMobileList.put("posLongitude",
							jsonObj.getString("posLongitude"));
					hashMapMobileList.put("addr2", jsonObj.getString("addr2"));
					hashMapMobileList.put("addr1", jsonObj.getString("addr1"));

					mobileList.add(hashMapMobileList);
				}
			} catch (JSONException e) {
				// A single mobile comes as an object instead of an array
				try {
					// When "mobile" is an array, this lookup throws as well, and the exception is
					// only printed.
					JSONObject jsonObject1 = jsonObject.getJSONObject("mobile");
					
					HashMap<String, String> hashMapMobileList = new HashMap<String, String>();
					hashMapMobileList.put("mobile", jsonObject1.getString("mobile"));
					hashMapMobileList.put("alias", jsonObject1.getString("alias"));
					hashMapMobileList.put("kontakDurumu",
							jsonObject1.getString("kontakDurumu"));
					hashMapMobileList.put("posSpeed",
							jsonObject1.getString("posSpeed"));
					hashMapMobileList.put("posTimestampStrtime",
							jsonObject1.getString("posTimestampStrtime"));
					hashMapMobileList.put("posLatitude",
							jsonObject1.getString("posLatitude"));
					hashMapMobileList.put("posLongitude",
							jsonObject1.getString("posLongitude"));
					hashMapMobileList.put("addr2", jsonObject1.getString("addr2"));
					hashMapMobileList.put("addr1", jsonObject1.getString("addr1"));

					mobileList.add(hashMapMobileList);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

		}
		return mobileList;

	}

	/**
	 * Runs login and list loading off the main thread and picks the next screen from the Boolean
	 * result.
	 */
	private class RememberMeManager extends AsyncTask<Void, Void, Boolean> {

		private String userName;
		private String password;

		public RememberMeManager(String userName, String password) {
			super();
			this.userName = userName;
			this.password = password;
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			String token = getToken(this.userName, this.password);
			// The literal string "null" is rejected as well, along with a missing token and the
			// SERVER_ERROR marker.
			if (token == null || token.equals("null") || token.equals("SERVER_ERROR")) {
				return false;
			} else {
				// Stored in preferences so later screens can reuse the token.
				GetTokenAndSharedPrefs.setDefaults("token", token,
						SplashActivity.this);
				ArrayList<HashMap<String, String>> mobileList = getMobileList(token);

				// Replaces the shared list on each login. An empty result leaves it empty, and
				// either branch of the size check leaves it with the same entries as mobileList.
				KeyValues.mobileListNew = new ArrayList<HashMap<String, String>>();
				
				if (!mobileList.isEmpty()) {
					if (mobileList.size() == 1) {
						KeyValues.mobileListNew.add(mobileList.get(0));
					} else {
						KeyValues.mobileListNew = mobileList;
					}
				} else {
					KeyValues.mobileListNew = new ArrayList<HashMap<String, String>>();
				}

				return true;
			}
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Boolean result) {
			// True opens ShowMenu, and false returns to MainActivity for manual login; the splash
			// finishes in both cases.
			if (result) {

				Intent intent = new Intent(SplashActivity.this, ShowMenu.class);
				startActivity(intent);
			}

			else {
				Intent intent = new Intent(SplashActivity.this,
						MainActivity.class);
				startActivity(intent);
			}
			finish();
		}

	}
	
	
}
