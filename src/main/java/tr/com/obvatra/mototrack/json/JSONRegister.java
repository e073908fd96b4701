/*
 * Registers a user with a GET request built from EndPoints.REGISTER plus the URL-encoded user name
 * and password and fixed company and language parameters, then reads "token" from the reply.
 * setToken receives the token, the string SERVER_ERROR when no reply came, or null when the reply
 * has no token.
 */
package tr.com.obvatra.mototrack.json;

import android.net.Uri;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import tr.com.obvatra.mototrack.webservices.EndPoints;

public class JSONRegister extends AsyncTask<Void, Void, String> {
	private String userName;
	private String password;
	public JSONRegister(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}
	@Override
	protected String doInBackground(Void... params) {
		// Removes literal "%20" sequences before encoding, so "ab%20cd" is sent as "abcd".
		password=password.replace("%20", "");

		String url= EndPoints.REGISTER+"username="+Uri.encode(userName)+"&company=Sample+Company&language=TR&password="+Uri.encode(password);
		JSONObject json = null;
		json = JSONfunctions.getJSONfromURL(url,"GET");
		String token=null;
		if (json==null) {
			token="SERVER_ERROR";
		} else {
			try {
				token = json.getString("token");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return token;
	}
	@Override  
	protected void onPostExecute(String result) {  
		setToken(result);
		super.onPostExecute(result); 
	}
	
	/*Called with the user token, or SERVER_ERROR when the server gave no response*/
	public void setToken(String result){}

}
