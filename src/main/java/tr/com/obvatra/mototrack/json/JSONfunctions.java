/*
 * Sends a bodyless PUT, GET or DELETE request to a URL and turns the response body into a
 * JSONObject. The request type is picked by exact string match. The whole body is read as text,
 * re-decoded and then parsed only when the status is below 500. Every failure path returns null
 * rather than throwing.
 */
package tr.com.obvatra.mototrack.json;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONfunctions {
 
  public static JSONObject getJSONfromURL(String url,String httpType){
 
   String result = "";
   JSONObject jObject = null;
 
   try {
        HttpClient httpclient = new DefaultHttpClient();
        HttpResponse response = null;
        if (httpType.equals("PUT")) {
            HttpPut httpPut = new HttpPut(url);
            response = httpclient.execute(httpPut);
            Log.e("httpput", "httpput: " + response);
        }
        else if(httpType.equals("GET")){
            HttpGet httpGet = new HttpGet(url);
            response = httpclient.execute(httpGet);
            Log.e("httpput", "httpput: " + response);
        }
        else if(httpType.equals("DELETE")){
            HttpDelete httpDelete = new HttpDelete(url);
            response = httpclient.execute(httpDelete);
            Log.e("httpput","httpput: "+response);
        }
        // Any httpType other than the three exact, case-sensitive strings leaves response null, so
        // this line throws and the generic catch below returns null.
        result = EntityUtils.toString(response.getEntity());

       Log.e("response", "response: " + result);
       // Re-decode the body, read as ISO-8859-1, as UTF-8
       result = new String(result.getBytes("ISO-8859-1"), "UTF-8");
       Log.e("response", "response:  " + result);

       StatusLine statusLine = response.getStatusLine();
       int statusCode = statusLine.getStatusCode();
       // Statuses of 500 and above return null without parsing, but 4xx bodies are still parsed,
       // so a JSON error body comes back as a normal object.
       if (statusCode >= 500) {
           // Error
           return jObject;
       }


      jObject = new JSONObject(result);
       Log.e("jsonobgj","jsonobgj: "+jObject);
  }catch(JSONException e){
      Log.e("log_tag", "Error parsing data "+e.toString());
  }catch(Exception e){
          Log.e("log_tag", "Error in http connection "+e.toString());
    }


    return jObject;
  }
 
}
