/*
 * Fetches alarms with a GET request to the constructor's URL and turns each alarm object into a
 * map of eight string fields keyed by KeyValues names. The reply's "alarm" value may be an array
 * or a single object; the array is tried first and the object form is the fallback. The resulting
 * list goes to setAlarmList on the UI thread and is empty when there is no reply.
 */
package tr.com.obvatra.mototrack.json;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.com.obvatra.mototrack.constants.KeyValues;

public class JSONGetAlarm extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {
	/**
	 * Holds the map being filled; a new map is made for each alarm, so maps already in the list
	 * are not overwritten.
	 */
	private HashMap<String, String> hashMapAlarm;
	private String url;
	
	public JSONGetAlarm(String url) {
		this.url = url;
	}
	@Override
	protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {
		ArrayList<HashMap<String, String>> alarmList = new ArrayList<HashMap<String, String>>();

		JSONObject json = JSONfunctions
                .getJSONfromURL(url,"GET");

	    if(json != null)
	    {
			JSONObject jsonObj;
			JSONArray jsonArr;
			try {
				// If "alarm" is a single object, getJSONArray throws and control moves to the
				// catch, which reads it as one object; for example {"alarm":{...}} gives a list of
				// one map.
				jsonArr = json.getJSONArray("alarm");
		    	for (int i = 0; i < jsonArr.length(); i++) {
					hashMapAlarm = new HashMap<String, String>();
					jsonObj = jsonArr.getJSONObject(i);
					hashMapAlarm.put(KeyValues.active_flag, jsonObj.getString(KeyValues.active_flag));
					hashMapAlarm.put(KeyValues.alarm_type, jsonObj.getString(KeyValues.alarm_type));
					hashMapAlarm.put(KeyValues.distance, jsonObj.getString(KeyValues.distance));
					hashMapAlarm.put(KeyValues.exception_no, jsonObj.getString(KeyValues.exception_no));
					hashMapAlarm.put(KeyValues.notify_gsm_number, jsonObj.getString(KeyValues.notify_gsm_number));
					hashMapAlarm.put(KeyValues.time_stamp, jsonObj.getString(KeyValues.time_stamp));
					hashMapAlarm.put(KeyValues.xcoor, jsonObj.getString(KeyValues.xcoor));
					hashMapAlarm.put(KeyValues.ycoor, jsonObj.getString(KeyValues.ycoor));
					alarmList.add(hashMapAlarm);
				}
			} catch (JSONException e1) {
				try {
					jsonObj = json.getJSONObject("alarm");
					hashMapAlarm = new HashMap<String, String>();

					hashMapAlarm.put(KeyValues.active_flag, jsonObj.getString(KeyValues.active_flag));
					hashMapAlarm.put(KeyValues.alarm_type, jsonObj.getString(KeyValues.alarm_type));
					hashMapAlarm.put(KeyValues.distance, jsonObj.getString(KeyValues.distance));
					hashMapAlarm.put(KeyValues.exception_no, jsonObj.getString(KeyValues.exception_no));
					hashMapAlarm.put(KeyValues.notify_gsm_number, jsonObj.getString(KeyValues.notify_gsm_number));
					hashMapAlarm.put(KeyValues.time_stamp, jsonObj.getString(KeyValues.time_stamp));
					hashMapAlarm.put(KeyValues.xcoor, jsonObj.getString(KeyValues.xcoor));
					hashMapAlarm.put(KeyValues.ycoor, jsonObj.getString(KeyValues.ycoor));
					alarmList.add(hashMapAlarm);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
	    }
		return alarmList;
	}
	@Override  
	protected void onPostExecute(ArrayList<HashMap<String, String>> result) 
	{  
		setAlarmList(result);
		super.onPostExecute(result); 
		    
	}
	
	/*Called with the list of alarms*/
	public void setAlarmList(ArrayList<HashMap<String, String>> result){}


}
