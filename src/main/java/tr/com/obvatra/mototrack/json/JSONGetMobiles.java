/*
 * Fetches mobiles with a GET request to the constructor's URL and copies nine string fields of
 * each entry under the reply's "mobile" value into a map keyed by the same KeyValues names, such
 * as alias, posSpeed and posLatitude. An array is read entry by entry; when "mobile" holds one
 * object instead, the catch branch reads that object. setMobileList receives the list on the UI
 * thread, empty when there is no reply.
 */
package tr.com.obvatra.mototrack.json;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.com.obvatra.mototrack.constants.KeyValues;

public class JSONGetMobiles extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {
	private String url;
	
	public JSONGetMobiles(String url) {
		this.url = url;
	}
	
	@Override
	protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {
		HashMap<String, String> hashMapMobileList;
	    // Created up front so every path returns a list; with a null reply it stays empty rather
	    // than null.
	    ArrayList<HashMap<String, String>> mobileList = new ArrayList<HashMap<String, String>>();

		JSONObject json = JSONfunctions
                .getJSONfromURL(url,"GET");

	    if(json != null)
	    {
			JSONObject jsonObj;
			JSONArray jsonArr;
			try {
				jsonArr = json.getJSONArray("mobile");
		    	// Entries keep the server's order; index i of the list matches index i of the
		    	// array unless an entry fails.
		    	for (int i = 0; i < jsonArr.length(); i++) {
					hashMapMobileList = new HashMap<String, String>();
					jsonObj = jsonArr.getJSONObject(i);
					hashMapMobileList.put(KeyValues.mobile, jsonObj.getString(KeyValues.mobile));
					hashMapMobileList.put(KeyValues.alias, jsonObj.getString(KeyValues.alias));
					hashMapMobileList.put(KeyValues.kontakDurumu, jsonObj.getString(KeyValues.kontakDurumu));
					hashMapMobileList.put(KeyValues.posSpeed, jsonObj.getString(KeyValues.posSpeed));
					hashMapMobileList.put(KeyValues.posTimestampStrtime, jsonObj.getString(KeyValues.posTimestampStrtime));
					hashMapMobileList.put(KeyValues.posLatitude, jsonObj.getString(KeyValues.posLatitude));
					hashMapMobileList.put(KeyValues.posLongitude, jsonObj.getString(KeyValues.posLongitude));
					hashMapMobileList.put(KeyValues.addr2, jsonObj.getString(KeyValues.addr2));
					hashMapMobileList.put(KeyValues.addr1, jsonObj.getString(KeyValues.addr1));
					mobileList.add(hashMapMobileList);
				}
			} catch (JSONException e1) {
				try {
					jsonObj = json.getJSONObject("mobile");
					hashMapMobileList = new HashMap<String, String>();
					
					hashMapMobileList.put(KeyValues.mobile, jsonObj.getString(KeyValues.mobile));
					hashMapMobileList.put(KeyValues.alias, jsonObj.getString(KeyValues.alias));
					hashMapMobileList.put(KeyValues.kontakDurumu, jsonObj.getString(KeyValues.kontakDurumu));
					hashMapMobileList.put(KeyValues.posSpeed, jsonObj.getString(KeyValues.posSpeed));
					hashMapMobileList.put(KeyValues.posTimestampStrtime, jsonObj.getString(KeyValues.posTimestampStrtime));
					hashMapMobileList.put(KeyValues.posLatitude, jsonObj.getString(KeyValues.posLatitude));
					hashMapMobileList.put(KeyValues.posLongitude, jsonObj.getString(KeyValues.posLongitude));
					hashMapMobileList.put(KeyValues.addr2, jsonObj.getString(KeyValues.addr2));
					hashMapMobileList.put(KeyValues.addr1, jsonObj.getString(KeyValues.addr1));
					mobileList.add(hashMapMobileList);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
	    }

		return mobileList;
	}
	@Override  
	protected void onPostExecute(ArrayList<HashMap<String, String>> result) 
	{  
		setMobileList(result);
		super.onPostExecute(result); 
		    
	}
	
	/*Called with the list of mobiles*/
	public void setMobileList(ArrayList<HashMap<String, String>> result){}

}
