/*
 * Requests points of interest near the stored location for the service brand chosen on the
 * previous screen, and parses the response into PoiList objects. onCreate creates the result list
 * and then calls getServices. getServices reads the coordinates from KeyValues and the
 * "selectedService" extra, builds the request parameters and hands them to a webService subclass.
 * Its success callback decodes the body with Gson into a PoiSearch and turns each element of its
 * poilist array into a PoiList appended to poiListArrayList.
 */
package tr.com.obvatra.mototrack;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import tr.com.obvatra.mototrack.constants.KeyValues;
import tr.com.obvatra.mototrack.util.PoiList;
import tr.com.obvatra.mototrack.util.PoiSearch;
import tr.com.obvatra.mototrack.webservices.EndPoints;
import tr.com.obvatra.mototrack.webservices.webService;

public class GetNearestService extends Activity {

	private String strlatitude;
	private String strlongitude;
	PoiList poiList;
	/**
	 * Created in onCreate before getServices runs, so the success callback always has a list to
	 * append to.
	 */
	ArrayList<PoiList> poiListArrayList = null;
	public final String key = "YOUR_API_KEY";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		poiListArrayList = new ArrayList<PoiList>();
		getServices();
	}

	private void getServices() {

		double latitude = KeyValues.locationLat;
		double longitude = KeyValues.locationLong;

		Log.e("locationLat", "locationLat" + KeyValues.locationLat);
		Log.e("locationLong", "locationLong" + KeyValues.locationLong);

		strlatitude = String.valueOf(latitude);
		strlongitude = String.valueOf(longitude);
		// getExtras() is used without a null check, so the activity must be started with the
		// "selectedService" extra, as ServiceListView does.
		final String selected_item = getIntent().getExtras().getString("selectedService");
		// The category sent to the service is the brand plus a suffix; for example "FORD" becomes
		// "FORD_SERVIS".
		String indexToCompare = selected_item + "_SERVIS";
		String url = EndPoints.GET_NEAREST_SERVICES;
		webService wsGetServices = new webService(url) {
			@Override
			public void success(String result) {
				try {
					if (result != null) {

						JsonArray poilistJA;
						Gson gson = new Gson();
						PoiSearch poiSearch = gson.fromJson(result,
								PoiSearch.class);
						// A null PoiSearch sends the body to a second parse as Error; otherwise
						// each array element is parsed on its own into a PoiList.
						if (poiSearch == null) {
							Error e = gson.fromJson(result, Error.class);
						} else {
							poilistJA = poiSearch.getPoilist();
							if (poilistJA.size() > 0) {
								for (int i = 0; i < poilistJA.size(); i++) {
									poiList = gson.fromJson(poilistJA.get(i),
											PoiList.class);
									poiListArrayList.add(poiList);
									ArrayList<Double> latitudeList = new ArrayList<Double>();
									ArrayList<Double> longitudeList = new ArrayList<Double>();
									for (int j = 0; j < poiListArrayList.size(); j++) {
										latitudeList.add(poiListArrayList
												.get(j).getLatitude());
										longitudeList.add(poiListArrayList
												.get(j).getLongitude());
									}
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		// Parameters are collected in order and sent in a single call; the Category value depends
		// on the extra read above.
		try {
			nameValuePairs.add(new BasicNameValuePair("Key", key));
			nameValuePairs.add(new BasicNameValuePair("Cmd", "PoiSearch"));
			nameValuePairs.add(new BasicNameValuePair("Typ", "JSON"));
			nameValuePairs.add(new BasicNameValuePair("Latitude",
					strlatitude));
			nameValuePairs.add(new BasicNameValuePair("Longitude",
					strlongitude));
			nameValuePairs.add(new BasicNameValuePair("Radius", "8000"));
			nameValuePairs
					.add(new BasicNameValuePair("Category", indexToCompare));

			wsGetServices.callWebService(nameValuePairs);

		} catch (Exception e3) {
			e3.printStackTrace();
		}
	}
}
