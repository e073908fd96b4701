/*
 * Shows a past route on a WebView map and lets the user save that time range as a named route.
 * onCreate reads the name and date extras, parses both dates, loads an HTML template from assets,
 * fills its @ placeholders with the first mobile's id, the dates in yyyyMMddHHmmss form and the
 * map centre, then loads the result. The save item reuses the parsed startDate and endDate, checks
 * the range length and the name, builds a query URL and runs JSONAddRoute, whose callback shows a
 * success or error dialog. Both dates must parse in onCreate, because formatting and the save
 * check both depend on them; when one does not, a toast says so and the screen closes.
 */
package tr.com.obvatra.mototrack;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import tr.com.obvatra.mototrack.constants.KeyValues;
import tr.com.obvatra.mototrack.json.JSONAddRoute;
import tr.com.obvatra.mototrack.util.GetTokenAndSharedPrefs;
import tr.com.obvatra.mototrack.util.Route;
import tr.com.obvatra.mototrack.webservices.EndPoints;

@SuppressLint("SimpleDateFormat")
public class GecmisRotalarim extends Activity {
	
	private String baslangic_tarihi;
	private String bitis_tarihi;
	private String route_name;
	private String route_id;
	private String token;
	private double latitude = 0;
	private double longitude = 0;
	private String url;
	private Date startDate, endDate;
	Route routeList;
	ArrayList<Route> routeListArrayList;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// listSize is fixed at 1, so the loop below adds a single pair of the 0 latitude and 0
		// longitude values.
		int listSize=1;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gecmisrotalarim);

		Bundle extras = getIntent().getExtras();

		// Runs before the options menu is built, so the overflow menu is shown.
		getOverflowMenu();

		route_name = extras.getString("route_name");
		baslangic_tarihi = extras.getString("baslangic_tarihi");
		bitis_tarihi = extras.getString("bitis_tarihi");
		
		// Enables the up arrow; its android.R.id.home click is handled by finish() in
		// onOptionsItemSelected.
		getActionBar().setDisplayHomeAsUpEnabled(true);

		//Keep screen up
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The token read from shared preferences is reused later in the save URL.
		token = GetTokenAndSharedPrefs.getDefaults("token",GecmisRotalarim.this);
		String routesUrl = EndPoints.GET_ROUTES+"token="+token;

		ArrayList<Double> latitudeList = new ArrayList<Double>();
		ArrayList<Double> longitudeList = new ArrayList<Double>();
		if(listSize!=0)
		{
			for(int i = 0;i < listSize;i++)
			{
				latitudeList.add(latitude);
				longitudeList.add(longitude);

			}
		}



		if(extras !=null){
			String baslangic_trh = extras.getString("baslangic_tarihi");
			String bitis_trh = extras.getString("bitis_tarihi");

			System.out.println("harita degeri baslangic "+baslangic_trh);
			System.out.println("harita degeri bitis "+bitis_trh);
			baslangic_tarihi = extras.getString("baslangic_tarihi");
			bitis_tarihi = extras.getString("bitis_tarihi");

		}

		// This pattern parses lenient input, so DatePicker's unpadded text such as "5-3-<year>
		// 00:00:00" parses. On a ParseException the user is asked to check the dates and the screen
		// closes.
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

		try {
			startDate = formatter.parse(baslangic_tarihi);
			endDate = formatter.parse(bitis_tarihi);

		} catch (ParseException e) {
			e.printStackTrace();
			Toast.makeText(this, "Lütfen tarihleri kontrol ederek tekrar deneyiniz.", Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		InputStream html = null;
		BufferedReader in = null;
		StringBuilder buf = new StringBuilder();
		
		// The template is read line by line. readLine drops line terminators, so the HTML is
		// joined into one line.
		try {
			html = getAssets().open("gecmisrotalar.html");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			in = new BufferedReader(new InputStreamReader(html, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String str;
		try {
			while ((str = in.readLine()) != null) {
				buf.append(str);
			}
		}catch (IOException e) {
			e.printStackTrace();
		}

		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Converts the dates for the template, so "5-3-<year> 00:00:00" becomes
		// "<year>0305000000".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String startDateStr = sdf.format(startDate);
		String endDateStr = sdf.format(endDate);

		String data = buf.toString();

		ArrayList<HashMap<String, String>> mobiles = KeyValues.mobileListNew;

		// Only the first entry of KeyValues.mobileListNew is used. An empty list makes get(0)
		// throw IndexOutOfBoundsException.
		String id = mobiles.get(0).get("mobile");

		// Fill the placeholders of the map template
		data = data.replaceAll("@MobileId", id);
		// replaceAll treats its first argument as a regex and its replacement as a pattern in
		// which $ and \ are special. The plain @ placeholders and the digit strings used here
		// contain neither.
		data = data.replaceAll("@StartDate", startDateStr);
		data = data.replaceAll("@EndDate", endDateStr);
		data = data.replaceAll("@MapCenterLatitude", String.valueOf(KeyValues.locationLat));
		data = data.replaceAll("@MapCenterLongitude", String.valueOf(KeyValues.locationLong));
		data = data.replaceAll("@ZoomLevel", String.valueOf(8));

		WebView webView = (WebView) findViewById(R.id.webMap);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setJavaScriptEnabled(true); 
		webView.loadData(data, "text/html", "UTF-8");

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	// Inflate the menu; this adds items to the action bar if it is present.
	getMenuInflater().inflate(R.menu.past_routes, menu);
	return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId())
		{
		case android.R.id.home:
			finish();
			return true;

		case R.id.action_save:

			// toDays truncates. A 00:00:00 to 23:59:00 range is 0 days and passes, while a gap of
			// 24 hours or more gives at least 1 and is refused. An end before the start gives a
			// value of 0 or less and also passes.
			final long diffInMillisec = endDate.getTime() - startDate.getTime(); 
			final long days = TimeUnit.MILLISECONDS.toDays(diffInMillisec);

			if(days>0)
			{
				AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(GecmisRotalarim.this,R.style.CustomDialogTheme);
				dlgAlert.setMessage("Rota kaydetmek için iki tarih aralığı en fazla bir gün olmalıdır!");
				dlgAlert.setPositiveButton("OK", null);
				dlgAlert.setCancelable(true);
				dlgAlert.create().show();
			}
			else if(route_name.isEmpty())
			{
				AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(GecmisRotalarim.this,R.style.CustomDialogTheme);
				dlgAlert.setMessage("Lütfen rota ismi seçiniz!");
				dlgAlert.setPositiveButton("OK", null);
				dlgAlert.setCancelable(true);
				dlgAlert.create().show();
			}
			else
			{
				String id = KeyValues.mobileListNew.get(0).get("mobile");

				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String startDateStr = formatter.format(startDate);
				String endDateStr = formatter.format(endDate);

				// In the dates only spaces and colons are percent-encoded, for example "10:30:00"
				// becomes "10%3A30%3A00". The name is encoded whole as it goes into the URL.
				startDateStr = startDateStr.replaceAll(" ", "%20");
				endDateStr = endDateStr.replaceAll(" ", "%20");
				startDateStr = startDateStr.replaceAll(":", "%3A");
				endDateStr = endDateStr.replaceAll(":", "%3A");

				url = EndPoints.ADD_ROUTE+"token="+token+"&name="+Uri.encode(route_name)+"&mobileId="+id+"&startDate="+startDateStr+"&endDate="+endDateStr+"&colorKey=SIYAH";
				JSONAddRoute addRoute = new JSONAddRoute(url)
				{
					// Receives the server's route id and keeps it in route_id after calling the
					// base setRouteInfo. Null or "-1" shows the error dialog; any other value
					// shows the success dialog.
					@Override
					public void setRouteInfo(String routeInfo) {
						route_id = routeInfo;
						super.setRouteInfo(routeInfo);

						if(route_id != null)
						{
							if(route_id.equals("-1"))
							{
								displayError();
							}
							else
							{
								displaySuccess();
							}
						}
						else
						{
							displayError();
						}

					}
				};
				// Starts the request; the result comes back only through setRouteInfo.
				addRoute.execute();
			}

			return true;

		default:
			// Any other item goes to the default Activity handling.
			return super.onOptionsItemSelected(item);



		}
	}
	
	private void displaySuccess() {

		AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(GecmisRotalarim.this,R.style.CustomDialogTheme);
		dlgAlert.setMessage("Rota başarıyla kaydedildi.");
		dlgAlert.setPositiveButton("OK", null);
		dlgAlert.setCancelable(true);
		dlgAlert.create().show();
	}
	private void displayError() {

		AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(GecmisRotalarim.this,R.style.CustomDialogTheme);
		dlgAlert.setMessage("Rota kaydetme işlemi başarısız oldu!");
		dlgAlert.setPositiveButton("OK", null);
		dlgAlert.setCancelable(true);
		dlgAlert.create().show();
	}

	// Forces the overflow menu to show even on devices with a hardware menu key
	private void getOverflowMenu() {

		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			// Sets the private static sHasPermanentMenuKey to false through reflection. If the
			// field is absent, getDeclaredField throws NoSuchFieldException instead of returning
			// null; the catch below prints it, so the menu falls back to the device's default
			// behaviour.
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if(menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
