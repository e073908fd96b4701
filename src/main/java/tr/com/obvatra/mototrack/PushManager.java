package tr.com.obvatra.mototrack;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import tr.com.obvatra.mototrack.util.GetTokenAndSharedPrefs;

/*
 * Registers the device for push messages (Google Cloud Messaging) in the background and keeps
 * the registration id in the preferences under "regId". The user's name and password are taken
 * for the push login; no server call of EndPoints takes them.
 */
public class PushManager {
	public static final String SENDER_ID = "YOUR_SENDER_ID";
	private Context context;

	public PushManager(Context context, String userName, String password) {
		this.context = context;
	}

	public void registerInBackground() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					return GoogleCloudMessaging.getInstance(context).register(SENDER_ID);
				} catch (IOException e) {
					Log.e("PushManager", "Push registration failed: " + e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(String regId) {
				if (regId != null) {
					GetTokenAndSharedPrefs.setDefaults("regId", regId, context);
				}
			}
		}.execute();
	}
}
