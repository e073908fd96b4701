/*
 * Sends a POI search for its Category (OTOMOTIV here; GetNearestHospital and GetNearestPatrol
 * set their own) to the GET_NEAREST_HOSPITALS endpoint and turns the
 * JSON reply into PoiList objects collected in poiListArrayList. onCreate creates the list and
 * fires the request. The results arrive later through webService's success callback, which parses
 * the reply with Gson.
 */
package tr.com.obvatra.mototrack;

import android.app.Activity;
import android.os.Bundle;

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

public class GetNearestAutomotive extends Activity {
	
	public final String key = "YOUR_POI_SERVICE_KEY";
	PoiList poiList;
	ArrayList<PoiList> poiListArrayList;
	private String strlatitude;
	private String strlongitude;
	String Category = "OTOMOTIV";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		    super.onCreate(savedInstanceState);
		    // The list must exist before the request is sent, because the success callback appends
		    // to it.
		    poiListArrayList=new ArrayList<PoiList>();
		    getNearestPlaces();
	}
	
	private void getNearestPlaces() {
		
		// The search centre is the stored current location.
		double latitude = KeyValues.locationLat;
		double longitude = KeyValues.locationLong;
		
		strlatitude = String.valueOf(latitude);
		strlongitude = String.valueOf(longitude);

		String url = EndPoints.GET_NEAREST_HOSPITALS;
		
		webService wsGetServices = new webService(url)
		{
			@Override
			public void success(String result){
				try
				{
					PoiSearch poiSearch;

					if(result != null)
					{
						Gson gson = new Gson();
						poiSearch = gson.fromJson(result, PoiSearch.class);

						// Gson returns null for an empty reply. In that case the text is parsed as
						// Error and the result is discarded.
						if(poiSearch == null)
						{
							Error error = gson.fromJson(result, Error.class);
						}
						else
						{
							JsonArray poilistJA = poiSearch.getPoilist();							
							if(poilistJA.size()>0)
							{
								// Each element becomes a PoiList and is appended. The coordinate
								// lists are rebuilt from every item so far on each pass and are
								// local, so they are dropped when the loop ends.
								for(int i=0;i<poilistJA.size();i++)
								{	
									poiList = gson.fromJson(poilistJA.get(i),PoiList.class);
									poiListArrayList.add(poiList);

									ArrayList<Double> latitudeList = new ArrayList<Double>();
									ArrayList<Double> longitudeList = new ArrayList<Double>();
									
									for(int j=0;j<poiListArrayList.size();j++)
									{
										latitudeList.add(poiListArrayList.get(j).getLatitude());
										longitudeList.add(poiListArrayList.get(j).getLongitude());									
									}									
								}
							}	

						}
					}
				}
				catch(Exception e){
					// Any parsing failure, such as a NullPointerException when the reply has no
					// poilist, is printed and ignored, leaving whatever items were already added.
					e.printStackTrace();
				}
			}
		};

		// The search parameters are sent as name/value pairs with a fixed radius of "1000" and the
		// category chosen above.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		try 
		{
			nameValuePairs.add(new BasicNameValuePair("Key", key));
			nameValuePairs.add(new BasicNameValuePair("Cmd", "PoiSearch"));
			nameValuePairs.add(new BasicNameValuePair("Typ", "JSON"));
			nameValuePairs.add(new BasicNameValuePair("Latitude", strlatitude));
			nameValuePairs.add(new BasicNameValuePair("Longitude", strlongitude));
			nameValuePairs.add(new BasicNameValuePair("Radius", "1000"));
			nameValuePairs.add(new BasicNameValuePair("Category", Category));
			// Any exception thrown while building or sending the request is printed and not
			// rethrown.
			wsGetServices.callWebService(nameValuePairs);
			
		}		
		catch (Exception e) 
		{
			e.printStackTrace();
		}			

	}
	
	

}
