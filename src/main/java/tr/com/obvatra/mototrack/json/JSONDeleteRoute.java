/*
 * Deletes one route by sending a DELETE request whose query carries the token and route id given
 * at construction. Success means only that some JSON reply came back: handleDeleteResult receives
 * true for any non-null reply and false otherwise, and the reply's contents are not checked.
 */
package tr.com.obvatra.mototrack.json;

import android.os.AsyncTask;

import org.json.JSONObject;

public class JSONDeleteRoute extends AsyncTask<Void, Void, Boolean> {
	private String routeId;
	private String token;
	
	public JSONDeleteRoute(String token, String routeId) {
		this.routeId = routeId;
		this.token = token;
	}
	
	@Override
	protected Boolean doInBackground(Void... arg0) {
		JSONObject json = JSONfunctions
                .getJSONfromURL("http://tracking.example/ws/services/route?token="+this.token+"&routeId="+this.routeId,"DELETE");

	    if(json != null)
	    {
	    	return true;
	    }
	    else
	    {	    	
	    	return false;
	    } 
	}
	@Override  
	protected void onPostExecute(Boolean result) 
	{  
		handleDeleteResult(result);    
	}
	
	/*Called with the result of deleting the selected route*/
	public void handleDeleteResult(Boolean result){}

}
