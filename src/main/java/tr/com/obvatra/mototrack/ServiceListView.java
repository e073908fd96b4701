/*
 * Shows a fixed list of vehicle brand names and, on a tap, starts GetNearestService with the
 * chosen brand in the "selectedService" extra. The adapter gets a copy of the array in an
 * ArrayList, so list positions match array indices.
 */
package tr.com.obvatra.mototrack;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

public class ServiceListView extends ListActivity {

	private ListView listView;
	private ArrayAdapter<String> listAdapter;

	/**
	 * The order matters, because onListItemClick indexes this array by list position; the row
	 * shown and the brand sent stay aligned only while the adapter list is built from this array
	 * unchanged.
	 */
	private String[] Services = { "DACIA", "LADA", "MITSUBISHI", "DOD", "SMART",
			"CHRYSLER", "LASSA", "SSANGYONG", "TOYOTA", "OTOKOC",
			"VOLKSWAGEN", "RENAULT", "MAZDA", "OTOKAR", "ALFAROMEO",
			"LANDROVER", "FORD", "LANCIA", "MERCEDES-BENZ", "AUDI", "VOLVO",
			"SUBARU", "TATA", "GEELY", "JAGUAR", "HYUNDAI", "PEUGEOT", "OPEL",
			"NISSAN", "TURKTRAKTOR", "SAAB", "PROTON", "SUZUKI", "KRONE",
			"BOSCHCAR", "SKODA", "DAEWOO", "CHERY", "CITROEN", "HONDA",
			"THERMOKING", "MEILLER", "KIA", "SEAT", "IVECO", "ISUZU", "DAF",
			"BENTLEY", "FIAT", "MINI", "JEEP", "DAIHATSU", "PORSCHE", "BMW",
			"SCANIA", "CHEVROLET", "BMC", "MAN", "TOFAS", "DFMSUCCE" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.empty_background);
		listView = getListView();

		ArrayList<String> serviceList = new ArrayList<String>();
		serviceList.addAll(Arrays.asList(Services));
		listAdapter = new ArrayAdapter<String>(this, R.layout.adp_route_item,
				serviceList);
		listView.setAdapter(listAdapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent i = new Intent(this, GetNearestService.class);
		// For example, tapping the third row sends "MITSUBISHI".
		i.putExtra("selectedService", Services[position]);
		startActivity(i);
	}
}
