/*
 * Fetches nearby services with a GET request to the constructor's URL and turns each element of
 * the reply's "service" value into a map of eight strings: id, name, address, phone, subtype,
 * latitude, longitude and distance, under their KeyValues keys. "service" may be an array or a
 * lone object, and the array form is tried first. setServiceList gets the list on the UI thread.
 */
package tr.com.obvatra.mototrack.json;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.com.obvatra.mototrack.constants.KeyValues;

public class JSONGetNearestServices extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {
	private String url;
	
	public JSONGetNearestServices(String url) {
		this.url = url;
	}
	@Override
	protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {
		HashMap<String, String> hashMapServiceList;
	    // Starts empty, so a null reply or a reply without "service" hands an empty list to the
	    // callback.
	    ArrayList<HashMap<String, String>> serviceList = new ArrayList<HashMap<String, String>>();

		JSONObject json = JSONfunctions
                .getJSONfromURL(url,"GET");

	    if(json != null)
	    {
			JSONObject jsonObj;
			JSONArray jsonArr;
			try {
				// No sorting is done here; the list keeps the array's order, so the distance
				// values come back in whatever order the server sent.
				jsonArr = json.getJSONArray("service");
		    	for (int i = 0; i < jsonArr.length(); i++) {
					hashMapServiceList = new HashMap<String, String>();
					jsonObj = jsonArr.getJSONObject(i);
					hashMapServiceList.put(KeyValues.id, jsonObj.getString(KeyValues.id));
					hashMapServiceList.put(KeyValues.name, jsonObj.getString(KeyValues.name));
					hashMapServiceList.put(KeyValues.address, jsonObj.getString(KeyValues.address));
					hashMapServiceList.put(KeyValues.phone, jsonObj.getString(KeyValues.phone));
					hashMapServiceList.put(KeyValues.subtype, jsonObj.getString(KeyValues.subtype));
					hashMapServiceList.put(KeyValues.latitude, jsonObj.getString(KeyValues.latitude));
					hashMapServiceList.put(KeyValues.longitude, jsonObj.getString(KeyValues.longitude));
					hashMapServiceList.put(KeyValues.distance, jsonObj.getString(KeyValues.distance));
					serviceList.add(hashMapServiceList);
				}
			} catch (JSONException e1) {
				try {
					jsonObj = json.getJSONObject("service");
					hashMapServiceList = new HashMap<String, String>();
					hashMapServiceList.put(KeyValues.id, jsonObj.getString(KeyValues.id));
					hashMapServiceList.put(KeyValues.name, jsonObj.getString(KeyValues.name));
					hashMapServiceList.put(KeyValues.address, jsonObj.getString(KeyValues.address));
					hashMapServiceList.put(KeyValues.phone, jsonObj.getString(KeyValues.phone));
					hashMapServiceList.put(KeyValues.subtype, jsonObj.getString(KeyValues.subtype));
					hashMapServiceList.put(KeyValues.latitude, jsonObj.getString(KeyValues.latitude));
					hashMapServiceList.put(KeyValues.longitude, jsonObj.getString(KeyValues.longitude));
					hashMapServiceList.put(KeyValues.distance, jsonObj.getString(KeyValues.distance));
					serviceList.add(hashMapServiceList);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
	    }
		return serviceList;
	}
	@Override  
	protected void onPostExecute(ArrayList<HashMap<String, String>> result) 
	{  
		setServiceList(result);
		super.onPostExecute(result); 
		    
	}
	
	/*Called with the list of nearest services*/
	public void setServiceList(ArrayList<HashMap<String, String>> result){}

}
