package tr.com.obvatra.mototrack.json;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import tr.com.obvatra.mototrack.constants.KeyValues;

public class JSONChangePassword extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {
	private String url;
	
	public JSONChangePassword(String url) {
		this.url = url;
	}
	
	@Override
	protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {
		HashMap<String, String> hashMapMobileList;
	    ArrayList<HashMap<String, String>> routeList = new ArrayList<HashMap<String, String>>();

		JSONObject json = JSONfunctions
                .getJSONfromURL(url,"PUT");

	    if(json != null)
	    {
			JSONObject jsonObj;
			try {
				jsonObj = json;
				hashMapMobileList = new HashMap<String, String>();
				hashMapMobileList.put(KeyValues.data, jsonObj.getString("data"));
				hashMapMobileList.put(KeyValues.errorDesc, jsonObj.getString("errorDesc"));
				hashMapMobileList.put(KeyValues.status, jsonObj.getString("status"));
				routeList.add(hashMapMobileList);
			} catch (JSONException e1) {
				try {
					jsonObj = json.getJSONObject("");
					hashMapMobileList = new HashMap<String, String>();
					hashMapMobileList.put(KeyValues.data, jsonObj.getString("data"));
					hashMapMobileList.put(KeyValues.errorDesc, jsonObj.getString("errorDesc"));
					hashMapMobileList.put(KeyValues.status, jsonObj.getString("status"));
					routeList.add(hashMapMobileList);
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
	
	/*Called with the result of the password change*/
	public void setRouteList(ArrayList<HashMap<String, String>> result){}

}
