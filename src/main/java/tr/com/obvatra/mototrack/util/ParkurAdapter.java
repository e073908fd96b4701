package tr.com.obvatra.mototrack.util;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import tr.com.obvatra.mototrack.R;

/* The saved-routes list: one row of adp_route_item for each route name */
public class ParkurAdapter extends ArrayAdapter<String> {

    public ParkurAdapter(Context context, ArrayList<String> names) {
        super(context, R.layout.adp_route_item, names);
    }
}
