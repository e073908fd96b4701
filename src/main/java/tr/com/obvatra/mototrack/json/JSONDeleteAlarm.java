/*
 * Sends a DELETE request to the constructor's URL in the background and passes the reply's error
 * description, read under KeyValues.errorDesc, to setAlarmInfo on the UI thread. A missing reply
 * and a missing field both give null, so null alone does not tell the two apart.
 */
package tr.com.obvatra.mototrack.json;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import tr.com.obvatra.mototrack.constants.KeyValues;

public class JSONDeleteAlarm extends AsyncTask<Void, Void, String> {
	private String url;
	public JSONDeleteAlarm(String url) {
		this.url = url;
	}
	@Override
	protected String doInBackground(Void... params) {
		JSONObject json = JSONfunctions.getJSONfromURL(url,"DELETE");
		String errorDesc = null;
	    if(json != null)
	    {
	    	try {
				errorDesc=json.getString(KeyValues.errorDesc);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    }
		return errorDesc;
	}
	@Override  
	protected void onPostExecute(String result) 
	{  
		setAlarmInfo(result);
		super.onPostExecute(result); 
		    
	}
	
	/*Called with the error description returned for the deleted alarm*/
	public void setAlarmInfo(String result){}
}
