/*
 * Sends a PUT request to the constructor's URL in the background and turns the reply's "data",
 * "errorDesc" and "status" strings into one map, stored under the matching KeyValues keys. The
 * list passed to setPasswordChangeResult holds that one map, or is empty when there is no reply or
 * a field cannot be read.
 */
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
		HashMap<String, String> hashMapResult;
	    // The list is created before the request so the callback gets an empty list, not null,
	    // when the request returns nothing.
	    ArrayList<HashMap<String, String>> resultList = new ArrayList<HashMap<String, String>>();

		JSONObject json = JSONfunctions
                .getJSONfromURL(url,"PUT");

	    if(json != null)
	    {
			JSONObject jsonObj;
			try {
				jsonObj = json;
				hashMapResult = new HashMap<String, String>();
				hashMapResult.put(KeyValues.data, jsonObj.getString("data"));
				hashMapResult.put(KeyValues.errorDesc, jsonObj.getString("errorDesc"));
				hashMapResult.put(KeyValues.status, jsonObj.getString("status"));
				// The map is added only after all three fields are read, so a reply missing
				// "status" yields no partial entry.
				resultList.add(hashMapResult);
			} catch (JSONException e1) {
				try {
					jsonObj = json.getJSONObject("");
					hashMapResult = new HashMap<String, String>();
					hashMapResult.put(KeyValues.data, jsonObj.getString("data"));
					hashMapResult.put(KeyValues.errorDesc, jsonObj.getString("errorDesc"));
					hashMapResult.put(KeyValues.status, jsonObj.getString("status"));
					resultList.add(hashMapResult);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
	    }

		return resultList;
	}
	@Override  
	protected void onPostExecute(ArrayList<HashMap<String, String>> result) 
	{  
		setPasswordChangeResult(result);
		super.onPostExecute(result); 
		    
	}
	
	/*Called with the result of the password change*/
	public void setPasswordChangeResult(ArrayList<HashMap<String, String>> result){}

}
