/*
 * Lists the logged-in user's saved routes and opens ShowRoute for the tapped one. Each onStart
 * fetches the routes through JSONGetRoutes, using the stored token. The callback refills the
 * static names and routes lists in matching order. On the first result it builds the adapter and
 * click listener; on later results it only notifies the adapter. An empty result shows an alert
 * whose button closes the activity.
 */
package tr.com.obvatra.mototrack;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import tr.com.obvatra.mototrack.constants.KeyValues;
import tr.com.obvatra.mototrack.json.JSONGetRoutes;
import tr.com.obvatra.mototrack.util.GetTokenAndSharedPrefs;
import tr.com.obvatra.mototrack.util.ParkurAdapter;
import tr.com.obvatra.mototrack.webservices.EndPoints;

public class SaklananParkurlarm extends Activity {
	/**
	 * Static, so the lists outlive the activity instance; routes.get(i) is the id that belongs to
	 * names.get(i), and the click handler relies on that pairing.
	 */
	private static ArrayList<String> routes = new ArrayList<String>();
	private static ArrayList<String> names = new ArrayList<String>();
	private ParkurAdapter adapter;
	ListView list;
	private static ArrayList<Object> paramlist_poly;
	/**
	 * Guards the one-time setup of the adapter and listener, which later onStart calls reuse.
	 */
	private boolean isInitialDisplay = true;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.saklanan_parkur);
	}

	@Override
	protected void onStart() {
		super.onStart();
		getAllRoutes();
	}

	private void getAllRoutes() {
		final String token = GetTokenAndSharedPrefs.getDefaults("token", this);
		System.out.println(token);

		String url = EndPoints.GET_ROUTES + "token=" + token;

		JSONGetRoutes jsonRouteList = new JSONGetRoutes(url) {
			@Override
			public void setRouteList(
					ArrayList<HashMap<String, String>> routeList) {

				// Both lists are cleared in place rather than replaced, because the adapter holds
				// this same names object and must see the new contents.
				names.clear();
				routes.clear();

				KeyValues.routeListNew = new ArrayList<HashMap<String, String>>();

				// For each non-empty result, every entry's id goes into paramlist_poly and routes,
				// and its name goes into names at the same index.
				if (!routeList.isEmpty()) {
					paramlist_poly = new ArrayList<Object>();
					KeyValues.routeListNew = routeList;
					for (int i = 0; i < routeList.size(); i++) {
						paramlist_poly.add(routeList.get(i).get("id"));

						HashMap<String, String> m = routeList.get(i);
						String id = m.get("id");
						String name = m.get("name");
						routes.add(id);
						names.add(name);

					}
				} else {
					KeyValues.routeListNew = new ArrayList<HashMap<String, String>>();

					AlertDialog.Builder dlgAlert = new AlertDialog.Builder(
							SaklananParkurlarm.this);
					dlgAlert.setMessage("Saklanan parkur bilgisi bulunmamaktadır.");
					dlgAlert.setPositiveButton("Tamam",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									SaklananParkurlarm.this.finish();
								}
							});
					dlgAlert.setCancelable(true);
					dlgAlert.create().show();

				}

				// On first display the adapter wraps names; later fetches refresh it from the same
				// list through notifyDataSetChanged.
				if (isInitialDisplay) {
					isInitialDisplay = false;
					adapter = new ParkurAdapter(SaklananParkurlarm.this, names);
					list = (ListView) findViewById(R.id.list);
					list.setAdapter(adapter);
					list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Toast.makeText(SaklananParkurlarm.this,
									"You Clicked at " + names.get(position),
									Toast.LENGTH_SHORT).show();

							Intent i = new Intent(SaklananParkurlarm.this,
									ShowRoute.class);
							// The tapped position indexes routes directly; for example the third
							// row sends routes.get(2) as "selectedRoute".
							i.putExtra("selectedRoute",
									routes.get(position));
							startActivity(i);
						}
					});
				} else {
					adapter.notifyDataSetChanged();
				}
			}
		};

		jsonRouteList.execute();
	}
}
