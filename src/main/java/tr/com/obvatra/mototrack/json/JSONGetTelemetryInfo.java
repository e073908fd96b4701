/*
 * Fetches telemetry with a GET request to the constructor's URL and copies seven string fields of
 * each entry under the reply's "telemetry" value into a map: io_label, io_param_name, io_value,
 * lbs_location, mobile, the position time and alias. "telemetry" may be an array or a single
 * object, tried in that order. setTelemetryInfo receives the list on the UI thread, empty if no
 * reply came.
 */
package tr.com.obvatra.mototrack.json;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.com.obvatra.mototrack.constants.KeyValues;

public class JSONGetTelemetryInfo extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {
	/**
	 * Reassigned to a new map for each entry, so earlier list entries keep their own values.
	 */
	private HashMap<String, String> hashMapTelemetryList;
	private String url;
	
	public JSONGetTelemetryInfo(String url) {
		this.url = url;
	}
	@Override
	protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {
	    ArrayList<HashMap<String, String>> telemetryInfo = new ArrayList<HashMap<String, String>>();

		JSONObject json = JSONfunctions
                .getJSONfromURL(url,"GET");

	    if(json != null)
	    {
			JSONObject jsonObj;
			JSONArray jsonArr;
			try {
				jsonArr = json.getJSONArray("telemetry");
		    	for (int i = 0; i < jsonArr.length(); i++) {
					hashMapTelemetryList = new HashMap<String, String>();
					jsonObj = jsonArr.getJSONObject(i);
					hashMapTelemetryList.put(KeyValues.io_label, jsonObj.getString(KeyValues.io_label));
					// Logs each label and value at error level; the single-object branch below
					// does not log.
					Log.e("io_label", ""+jsonObj.getString(KeyValues.io_label));
					hashMapTelemetryList.put(KeyValues.io_param_name, jsonObj.getString(KeyValues.io_param_name));
					hashMapTelemetryList.put(KeyValues.io_value, jsonObj.getString(KeyValues.io_value));
					Log.e("io_value", ""+jsonObj.getString(KeyValues.io_value));
					hashMapTelemetryList.put(KeyValues.lbs_location, jsonObj.getString(KeyValues.lbs_location));
					hashMapTelemetryList.put(KeyValues.mobile, jsonObj.getString(KeyValues.mobile));
					// The reply field pos_time_stamp is named directly here rather than through
					// KeyValues. The map key KeyValues.posTimestamp and the JSON name are
					// therefore set independently, and changing one does not change the other.
					hashMapTelemetryList.put(KeyValues.posTimestamp, jsonObj.getString("pos_time_stamp"));
					hashMapTelemetryList.put(KeyValues.alias, jsonObj.getString(KeyValues.alias));
					telemetryInfo.add(hashMapTelemetryList);
				}
			} catch (JSONException e1) {
				try {
					jsonObj = json.getJSONObject("telemetry");
					hashMapTelemetryList = new HashMap<String, String>();
					hashMapTelemetryList.put(KeyValues.io_label, jsonObj.getString(KeyValues.io_label));
					hashMapTelemetryList.put(KeyValues.io_param_name, jsonObj.getString(KeyValues.io_param_name));
					hashMapTelemetryList.put(KeyValues.io_value, jsonObj.getString(KeyValues.io_value));
					hashMapTelemetryList.put(KeyValues.lbs_location, jsonObj.getString(KeyValues.lbs_location));
					hashMapTelemetryList.put(KeyValues.mobile, jsonObj.getString(KeyValues.mobile));
					hashMapTelemetryList.put(KeyValues.posTimestamp, jsonObj.getString("pos_time_stamp"));
					hashMapTelemetryList.put(KeyValues.alias, jsonObj.getString(KeyValues.alias));
					telemetryInfo.add(hashMapTelemetryList);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
	    }
		return telemetryInfo;
	}
	@Override  
	protected void onPostExecute(ArrayList<HashMap<String, String>> result) 
	{  
		setTelemetryInfo(result);
		super.onPostExecute(result); 
		    
	}
	
	/*Called with the telemetry info*/
	public void setTelemetryInfo(ArrayList<HashMap<String, String>> result){}

}
