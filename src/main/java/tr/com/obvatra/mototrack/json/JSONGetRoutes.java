/*
 * Fetches saved routes with a GET request to the constructor's URL and keeps only the id and name
 * of each, as a map under KeyValues.id and KeyValues.name. The "route" value is read as an array,
 * or as a single object when it is not one. setRouteList receives the list, empty when there is no
 * reply.
 */
package tr.com.obvatra.mototrack.json;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.com.obvatra.mototrack.constants.KeyValues;

public class JSONGetRoutes extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {
	private String url;
	
	public JSONGetRoutes(String url) {
		this.url = url;
	}
	@Override
	protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {
		HashMap<String, String> hashMapRouteList;
	    ArrayList<HashMap<String, String>> routeList = new ArrayList<HashMap<String, String>>();

		JSONObject json = JSONfunctions
                .getJSONfromURL(url,"GET");

	    if(json != null)
	    {
			JSONObject jsonObj;
			JSONArray jsonArr;
			try {
				jsonArr = json.getJSONArray("route");
		    	for (int i = 0; i < jsonArr.length(); i++) {
					hashMapRouteList = new HashMap<String, String>();
					jsonObj = jsonArr.getJSONObject(i);
					hashMapRouteList.put(KeyValues.id, jsonObj.getString(KeyValues.id));
					hashMapRouteList.put(KeyValues.name, jsonObj.getString(KeyValues.name));
					routeList.add(hashMapRouteList);
				}
			} catch (JSONException e1) {
				try {
					jsonObj = json.getJSONObject("route");
					hashMapRouteList = new HashMap<String, String>();
					hashMapRouteList.put(KeyValues.id, jsonObj.getString(KeyValues.id));
					hashMapRouteList.put(KeyValues.name, jsonObj.getString(KeyValues.name));
					routeList.add(hashMapRouteList);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
	    }
		return routeList;
	}
	@Override  
	protected void onPostExecute(ArrayList<HashMap<String, String>> result) 
	{  
		setRouteList(result);
		super.onPostExecute(result); 
		    
	}
	
	/*Called with the list of routes*/
	public void setRouteList(ArrayList<HashMap<String, String>> result){}

}
