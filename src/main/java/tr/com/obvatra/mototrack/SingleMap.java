/*
 * Shows one tracked mobile on a WebView map built from a bundled HTML template, refreshes it on a
 * 30-second Handler timer, and follows the device's own position through fused location updates.
 * Location callbacks write the latest coordinates into the shared KeyValues.locationLat and
 * locationLong fields and rebuild map_share, which the template filler and the email sender read.
 * The GoogleApiClient is built and connected in onCreate. Location updates start in onConnected,
 * are re-requested in onResume and removed in onPause, and the client is disconnected in
 * onDestroy. A menu lets the user force a refresh, toggle between the mobile's view and the user's
 * view, or share the position by email.
 */
package tr.com.obvatra.mototrack;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;

import tr.com.obvatra.mototrack.constants.KeyValues;
import tr.com.obvatra.mototrack.location.FusedLocationReceiver;
import tr.com.obvatra.mototrack.location.FusedLocationService;

public class SingleMap extends Activity implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, LocationListener {

	/**
	 * Delay in milliseconds between timer refreshes (30000 is 30 seconds), also used by onResume
	 * to decide whether a refresh is overdue.
	 */
	private static final long TIMER_INTERVAL = 30000L;

	private GoogleApiClient mGoogleApiClient;
	private LocationRequest mLocationRequest;
	/**
	 * Latest fix from the fused provider; it stays null until onLocationChanged receives one,
	 * which gates the current-location menu action.
	 */
	private Location mLastLocation;
	/**
	 * Time of the last timer run; -1 means no run yet, so the first onResume always sees the
	 * interval as elapsed.
	 */
	private long lastUpdateTimeInMillis = -1;
	/**
	 * True while the WebView shows the mobile template and false while it shows the user template;
	 * flipped by the current-location menu item and reset by refresh.
	 */
	private boolean isDisplayingMobile = true;

	private FusedLocationService fusedLocationService;
	/**
	 * Shareable link for the last known coordinates, sent as the email body; rebuilt whenever the
	 * KeyValues coordinates change.
	 */
	private String map_share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.singlemap_activity);

		/*
		 * Settings for Actionbar and Overflow menu
		 */

		getOverflowMenu();
		// Keeps the display on while this map is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Loads the map once right away, before any timer tick, using whatever coordinates
		// KeyValues already holds.
		showMobile();
		map_share = "http://maps.example/web/integrated/showpoint.jsp?latitude="
				+ String.valueOf(KeyValues.locationLat)
				+ "&longitude="
				+ String.valueOf(KeyValues.locationLong)
				+ "&zoomlevel=14";

		buildGoogleApiClient();

		// Connecting is asynchronous; location updates start only once onConnected is called.
		mGoogleApiClient.connect();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
			// If at least 30 seconds have passed since the last run, refresh after 1 second;
			// otherwise wait a full interval, not just the remainder. On the first resume the
			// difference is the current time plus 1, far over 30000, so the 1-second path is
			// taken. Removing callbacks first keeps a single pending run.
			if (System.currentTimeMillis() - this.lastUpdateTimeInMillis >= TIMER_INTERVAL) {
				this.timerHandler.removeCallbacks(this.timerRunnable);
				this.timerHandler.postDelayed(this.timerRunnable, 1000);
			} else {
				this.timerHandler.removeCallbacks(this.timerRunnable);
				this.timerHandler.postDelayed(this.timerRunnable, TIMER_INTERVAL);
			}

		// Restarts the updates stopped in onPause; while the client is not yet connected,
		// onConnected makes the request instead.
		if (mGoogleApiClient.isConnected()) {
			LocationServices.FusedLocationApi.requestLocationUpdates(
					mGoogleApiClient, mLocationRequest, this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		Log.d("TIMER", "removeCallbacks");
		// Stops the timer so no refresh runs in the background; onResume schedules it again.
		this.timerHandler.removeCallbacks(this.timerRunnable);

		if (mGoogleApiClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(
					mGoogleApiClient, this);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the client connected in onCreate.
		mGoogleApiClient.disconnect();
	}

	/*
	 * Timer Methods
	 */

	Handler timerHandler = new Handler();

	/**
	 * Each tick refreshes the map and records its time, which onResume compares against
	 * TIMER_INTERVAL. update() posts this runnable again itself, so the timer keeps running until
	 * onPause removes it.
	 */
	Runnable timerRunnable = new Runnable() {
		@Override
		public void run() {
			update();
			lastUpdateTimeInMillis = System.currentTimeMillis();
		}
	};

	/**
	 * Creates a new FusedLocationService each tick, replacing the previous one. Its callback
	 * copies the received location into KeyValues and map_share. The method then reloads the
	 * mobile map and schedules the next tick TIMER_INTERVAL later.
	 */
	private void update() {

		Log.d("TIMER", "update");
		fusedLocationService = new FusedLocationService(this, new FusedLocationReceiver() {
			
            public void onLocationChanged() {
                Location location = fusedLocationService.getLocation();
                Log.i("TAG", "Location: " + location.toString());
                KeyValues.locationLat = location.getLatitude();
                KeyValues.locationLong = location.getLongitude();
                map_share = "http://maps.example/web/integrated/showpoint.jsp?latitude="
						+ String.valueOf(KeyValues.locationLat)
						+ "&longitude="
						+ String.valueOf(KeyValues.locationLong)
						+ "&zoomlevel=14";
            }
        });
		
		showMobile();

		// Removing before posting leaves only one pending tick, even when a menu refresh has
		// posted another.
		this.timerHandler.removeCallbacks(this.timerRunnable);
		this.timerHandler.postDelayed(this.timerRunnable,
				TIMER_INTERVAL);

	}

	/*
	 * Show Mobile in Map
	 */

	private void showMobile() {

		// Reads the showmobile.html asset line by line into buf. Because readLine drops line
		// terminators, the template's lines are joined without newlines before the placeholders
		// are filled.
		BufferedReader in = null;
		StringBuilder buf = new StringBuilder();
		InputStream html = null;
		try {
			html = getAssets().open("showmobile.html");
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			in = new BufferedReader(new InputStreamReader(html, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		try {
			String str;
			while ((str = in.readLine()) != null) {
				buf.append(str);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The map is built for the first entry of KeyValues.mobileListNew, which the splash screen
		// fills after login; its "mobile" value replaces @MobileId.
		String id = KeyValues.mobileListNew.get(0).get("mobile");
		// replaceAll takes the first argument as a regular expression; these placeholder names
		// contain no special characters, so they match literally.
		String htmlString = buf.toString().replaceAll("@MobileId", id);
		htmlString = htmlString.replaceAll("@MapCenterLatitude",
				String.valueOf(KeyValues.locationLat));
		htmlString = htmlString.replaceAll("@MapCenterLongitude",
				String.valueOf(KeyValues.locationLong));
		// Zoom 8 here, against 13 in showUser, gives a wider view while the mobile is shown.
		htmlString = htmlString.replaceAll("@ZoomLevel", String.valueOf(8));

		WebView webView = (WebView) findViewById(R.id.webMap);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		// JavaScript is enabled so any script in the template can run.
		webView.getSettings().setJavaScriptEnabled(true);
		// loadData renders the filled string directly, with no base URL.
		webView.loadData(htmlString, "text/html", "UTF-8");
	}

	/*
	 * Show User in Map
	 */

	private void showUser() {

		// Same steps as showMobile, but with the showuser.html template and zoom level 13.
		BufferedReader in = null;
		StringBuilder buf = new StringBuilder();
		InputStream html = null;
		try {
			html = getAssets().open("showuser.html");
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			in = new BufferedReader(new InputStreamReader(html, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		try {
			String str;
			while ((str = in.readLine()) != null) {
				buf.append(str);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		String id = KeyValues.mobileListNew.get(0).get("mobile");
		String htmlString = buf.toString().replaceAll("@MobileId", id);
		htmlString = htmlString.replaceAll("@MapCenterLatitude",
				String.valueOf(KeyValues.locationLat));
		htmlString = htmlString.replaceAll("@MapCenterLongitude",
				String.valueOf(KeyValues.locationLong));
		htmlString = htmlString.replaceAll("@ZoomLevel", String.valueOf(13));

		WebView webView = (WebView) findViewById(R.id.webMap);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadData(htmlString, "text/html", "UTF-8");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.singlemap_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Refresh forces the mobile view and runs a timer tick after 100 ms; that tick then
		// reschedules the regular interval.
		case R.id.action_refresh:
			isDisplayingMobile = true;
			this.timerHandler.removeCallbacks(this.timerRunnable);
			this.timerHandler.postDelayed(this.timerRunnable, 100);
			break;
		case android.R.id.home:

			break;
		case R.id.action_currentLocation:
			// Switches between the user and mobile views only once a fix exists, and the flag
			// records the view now shown. Without a fix, a dialog offers to open the system
			// location settings.
			if (mLastLocation != null) {
				if (isDisplayingMobile) {
					showUser();
				} else {
					showMobile();
				}
				isDisplayingMobile = !isDisplayingMobile;
			} else {
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setMessage("Konumunuzu görebilmek için GPS açık olmalıdır. GPS açılsın mı?");
				dialog.setPositiveButton("Evet",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface paramDialogInterface,
									int paramInt) {
								Intent myIntent = new Intent(
										Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								startActivity(myIntent);
							}
						});
				// The negative button only closes the dialog.
				dialog.setNegativeButton("İptal",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface paramDialogInterface,
									int paramInt) {
								return;
							}
						});
				dialog.show();

			}
			break;
		case R.id.action_sentEmail:
			sendEmail();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		// Handled items, including the empty home case, return true so no further handling occurs.
		return true;
	}

	/*
	 * Force the overflow menu even on devices with a hardware menu key
	 */

	private void getOverflowMenu() {
		try {
			// Uses reflection to set ViewConfiguration's private sHasPermanentMenuKey flag to
			// false on this configuration. Any exception, such as a missing field, is only
			// printed.
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * Sending Locations With Mail
	 */

	private void sendEmail() {
		try {
			// Sends map_share as plain text through a chooser, with a fixed recipient and subject.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "info@company.example" });
			intent.putExtra(Intent.EXTRA_SUBJECT, "Konum Bilgilerim");
			intent.putExtra(Intent.EXTRA_TEXT, map_share);

			startActivity(Intent.createChooser(intent, "Konum Bilgilerim"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * CHECK IF GOOGLE PLAY SERVİCES IS AVAİLABLE //
	 */

	private boolean isGooglePlayServicesAvailable() {
		// Returns true only for SUCCESS; for any other status it shows the library's error dialog
		// for that status with request code 0.
		int status = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		if (status == ConnectionResult.SUCCESS) {
			return true;
		} else {
			GooglePlayServicesUtil.getErrorDialog(status, this, 0).show();
			return false;
		}
	}

	/*
	 * BUİLD GOOGLE API CLİENT /
	 */

	protected synchronized void buildGoogleApiClient() {
		// Registers this activity for connection callbacks and failures and adds the
		// LocationServices API; onCreate calls it once, before connect().
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(LocationServices.API)
				.build();
	}

	@Override
	public void onConnected(Bundle bundle) {
		// Asks for high-accuracy fixes about every 10 seconds, accepting them as often as every 5
		// seconds. The request is kept in a field so onResume can reuse it.
		mLocationRequest = new LocationRequest();
		mLocationRequest.setInterval(10000);
		mLocationRequest.setFastestInterval(5000);
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

		LocationServices.FusedLocationApi.requestLocationUpdates(
				mGoogleApiClient, mLocationRequest, this);

	}

	@Override
	public void onConnectionSuspended(int i) {
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
	}

	@Override
	public void onLocationChanged(Location location) {
		// Stores the fix and, when it is not null, writes its coordinates to KeyValues and
		// rebuilds the share link. The map is redrawn only on the next timer tick or menu action.
		mLastLocation = location;
		if (mLastLocation != null) {
			KeyValues.locationLat = mLastLocation.getLatitude();
			KeyValues.locationLong = mLastLocation.getLongitude();
			map_share = "http://maps.example/web/integrated/showpoint.jsp?latitude="
					+ String.valueOf(KeyValues.locationLat)
					+ "&longitude="
					+ String.valueOf(KeyValues.locationLong)
					+ "&zoomlevel=14";
		}
	}

}
