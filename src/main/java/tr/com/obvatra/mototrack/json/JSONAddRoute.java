/*
 * Sends a PUT request to the URL given at construction on a background thread and reads the
 * "routeId" string from the JSON reply. The id, or null when there is no reply or no such field,
 * is handed to setRouteInfo on the UI thread.
 */
package tr.com.obvatra.mototrack.json;

import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONAddRoute extends AsyncTask<Void, Void, String> {
	private String url;
	public JSONAddRoute(String url) {
		this.url = url;
	}
	@Override
	protected String doInBackground(Void... params) {
		Log.i("routeID", url);
		JSONObject json = JSONfunctions.getJSONfromURL(url,"PUT");
		String routeId = null;
	    if(json != null)
	    {
	    	try {
				routeId=json.getString("routeId");
				Log.d("New route Id: ", routeId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    }
		return routeId;
	}
	@Override  
	protected void onPostExecute(String result) {  
		setRouteInfo(result);
		super.onPostExecute(result); 
	}
	
	/*This method to retrieve new route Id*/
	public void setRouteInfo(String result) {}
}
