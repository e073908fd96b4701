/*
 * Posts URL-encoded form parameters to one URL on a background thread and hands the response body
 * to success on the main thread. A caller builds it with the URL, optionally overrides success,
 * and then calls callWebService with the parameters. onPostExecute clears the busy flag before
 * dispatching. Any failure, including a status of 300 or above, reaches success as null.
 */
package tr.com.obvatra.mototrack.webservices;

import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public class webService extends AsyncTask<String, Void, String> {
    private static final String TAG = "WebService";
    String url;
    String postData;
    String postData2;
    boolean isActive=false;
    List<NameValuePair> nameValuePairs = null;

    public webService(String url)
    {
        this.url=url;
    }
    public void callWebService(List<NameValuePair> nameValuePairs)
    {
        try
        {
            Log.e(TAG, "callWebService: " + url );
            // An AsyncTask runs only once, so a second call while busy just logs. Once the task
            // has finished, calling execute on the same instance throws, and the catch below only
            // prints that.
            if(!isActive)
            {
                this.nameValuePairs = nameValuePairs;
                isActive=true;
                this.execute(url);
            }
            else
            {
                System.out.println("-----------------service busy------------------");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    @Override
    protected String doInBackground(String... url) {
        // Only the connection timeout is set, at 10000 ms. No socket read timeout is configured on
        // these params.
        int timeoutConnection = 10000;
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        HttpClient httpclient = new DefaultHttpClient(httpParameters);
        try {
            HttpPost httppost = new HttpPost(url[0]);
            BasicResponseHandler responseHandler = new BasicResponseHandler();
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
            // BasicResponseHandler returns the body as a string for statuses below 300 and throws
            // otherwise, and the generic catch turns that into null.
            return  (httpclient.execute(httppost, responseHandler));
        } catch (HttpHostConnectException connect_ex) {
            connect_ex.printStackTrace();
            return null;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    @Override
    protected void onPostExecute(String result)
    {
        isActive=false;
        try
        {
            success(result);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void success(String result )
    {
        //Override in child class
        Log.e(TAG, "success: " + result);
    }
}
