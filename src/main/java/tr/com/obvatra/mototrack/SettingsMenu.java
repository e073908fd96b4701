/*
 * A settings screen that sends a password change to the server and saves profile details to shared
 * preferences. onCreate reads the stored token, binds the form fields and a spinner filled from
 * the fixed brand list, and wires two clickable layouts. The password handler compares the two
 * fields and, only when they match, starts a change request built from the token and the encoded
 * new password. The information handler writes the four text fields and the last spinner choice to
 * preferences. onItemSelected keeps the static NAracMarkasi current so the information handler can
 * read it at click time.
 */
package tr.com.obvatra.mototrack;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import tr.com.obvatra.mototrack.json.JSONChangePassword;
import tr.com.obvatra.mototrack.util.GetTokenAndSharedPrefs;
import tr.com.obvatra.mototrack.webservices.EndPoints;

public class SettingsMenu extends Activity implements AdapterView.OnItemSelectedListener {
    /**
     * Brand names shown in the spinner in this order, so a spinner position indexes straight into
     * this array through the adapter; the stored value is the name itself, not the position.
     */
    private static String[] Services = { "DACIA", "LADA", "MITSUBISHI", "DOD", "SMART", "CHRYSLER", "LASSA", "SSANGYONG", "TOYOTA", "OTOKOC", "VOLKSWAGEN", "RENAULT", "MAZDA", 
			"OTOKAR", "ALFAROMEO", "LANDROVER", "FORD", "LANCIA", "MERCEDES-BENZ", "AUDI", "VOLVO", "SUBARU", "TATA", "GEELY", "JAGUAR", "HYUNDAI", "PEUGEOT", "OPEL", "NISSAN", 
			"TURKTRAKTOR", "SAAB", "PROTON", "SUZUKI", "KRONE", "BOSCHCAR", "SKODA", "DAEWOO", "CHERY", "CITROEN", "HONDA", "THERMOKING", "MEILLER", "KIA", "SEAT", "IVECO", 
			"ISUZU", "DAF", "BENTLEY", "FIAT", "MINI", "JEEP", "DAIHATSU", "PORSCHE", "BMW", "SCANIA", "CHEVROLET", "BMC", "MAN", "TOFAS", "DFMSUCCE" };

	public Spinner SAracMarkasi;
	/**
	 * Static, so it is shared by every instance of this screen; it stays null until onItemSelected
	 * first runs, and the information handler stores whatever it holds when clicked.
	 */
	public static String NAracMarkasi;

    /**
     * Static and filled once per onCreate from the "token" preference; the password request always
     * uses the token that was stored when the screen opened.
     */
    public static String token;
    
    @Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings2);
		token = GetTokenAndSharedPrefs.getDefaults("token", this);
		/** Fields From settings2.xml */
		final EditText etNewPassword = (EditText) findViewById(R.id.etNewPassword);
		final EditText etNewPassword2 = (EditText) findViewById(R.id.etNewPassword2);
		
		final EditText etName = (EditText) findViewById(R.id.etName);
		final EditText etSurname = (EditText) findViewById(R.id.etSurname);
		final EditText etKullaniciAdi = (EditText) findViewById(R.id.etKullaniciAdi);
		final EditText etEmail = (EditText) findViewById(R.id.etEmail);
		// Kept in a field so onItemSelected can read the current selection without a view
		// lookup.
		SAracMarkasi = (Spinner) findViewById(R.id.SpnAracMarkasi);
		
		/** Read the stored name from Shared Preferences (result unused) */
		GetTokenAndSharedPrefs.getDefaults("Name", this);
		
		// Spinner Drop down elements
		ArrayAdapter<String> adapter_Services = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Services);
		// Drop down layout style - list view with radio button
		adapter_Services.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// attaching data adapter to spinner
		SAracMarkasi.setAdapter(adapter_Services);
		// Registering the activity itself routes every selection change to onItemSelected below.
		SAracMarkasi.setOnItemSelectedListener(this);

				
		
		// Both clickable areas are plain LinearLayouts with click listeners rather than buttons.
		LinearLayout ChangePassword = (LinearLayout) findViewById(R.id.llytPasswordBtn);
		LinearLayout InformationBtn = (LinearLayout) findViewById(R.id.llytInformationBtn);
		
		
		/** Changing Password */
		ChangePassword.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both fields are read at click time, so edits made after the screen opened are
				// used.
				String NPassword = etNewPassword.getText().toString();
				String NPassword2 = etNewPassword2.getText().toString();
				
				// The comparison is exact and case-sensitive; two empty fields also count as equal
				// and go on to the request.
				if(NPassword.equals(NPassword2)){
					// Encode the password so characters like '&', '+' or '#' stay inside the parameter
					String encodedPassword;
					try {
						// For example "a+b&c d" becomes "a%2Bb%26c+d"; UTF-8 is a charset every
						// Java platform must support, so the fallback below is not expected to
						// run.
						encodedPassword = URLEncoder.encode(NPassword, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						encodedPassword = NPassword;
					}
					// Nothing is inserted between EndPoints.CHANGE_PASSWORD and "token=", so that
					// constant has to supply the query separator itself.
					String url = EndPoints.CHANGE_PASSWORD + "token=" + token + "&newPassword=" + encodedPassword;

			        /**Execute JSON based Change Password */
					JSONChangePassword jsonChangePassword = new JSONChangePassword(url) {
			            @Override
			            public void setPasswordChangeResult(ArrayList<HashMap<String, String>> result) {
			            	if(!result.isEmpty()){
			            		// Only the first entry's data, errorDesc and status values are
			            		// logged.
			            		Log.d("Data: ", result.get(0).get("data"));
			            		Log.d("Error Description: ", result.get(0).get("errorDesc"));
			            		Log.d("Status: ", result.get(0).get("status"));
			            		GetTokenAndSharedPrefs.setDefaults("Password", NPassword2, SettingsMenu.this);
			                    // The parent handling runs only for a non-empty response.
			                    super.setPasswordChangeResult(result);
			            	}
			            }
			        };
			        jsonChangePassword.execute();
			        
				}else{
					// When the fields differ, no request is sent and only this long toast appears.
					CharSequence warningSet = "Lütfen yeni şifrenizi kontrol ederek tekrar deneyiniz.";
					int duration = Toast.LENGTH_LONG;
					final Toast warningMessage = Toast.makeText(getApplicationContext(), warningSet, duration);
					warningMessage.show();
				}
			}
		});
		
		/** Information */
		// (Arac Markasi, Kullanici bilgileri vb.)
		
		InformationBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String NName = etName.getText().toString();
				String NSurname = etSurname.getText().toString();
				String NKullaniciAdi = etKullaniciAdi.getText().toString();
				String NEmail = etEmail.getText().toString();
				
				// All five values are written on every click, whether or not they changed.
				GetTokenAndSharedPrefs.setDefaults("Name", NName, SettingsMenu.this);
				GetTokenAndSharedPrefs.setDefaults("Surname", NSurname, SettingsMenu.this);
				GetTokenAndSharedPrefs.setDefaults("Username", NKullaniciAdi, SettingsMenu.this);
				GetTokenAndSharedPrefs.setDefaults("Email", NEmail, SettingsMenu.this);
				// Holds null if the spinner has not reported a selection yet.
				GetTokenAndSharedPrefs.setDefaults("AracMarkasi", NAracMarkasi, SettingsMenu.this);
				
				// The confirmation toast is shown unconditionally, because no result from the
				// preference writes is checked.
				CharSequence warningSet = "Kayıt işleminiz başarıyla gerçekleştirilmiştir.";
				int duration = Toast.LENGTH_LONG;
				final Toast warningMessage = Toast.makeText(getApplicationContext(), warningSet, duration);
				warningMessage.show();
			}
		});

	}
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.ayarlar_actionbar, menu);
		// The title is set each time the options menu is created.
		setTitle("Ayarlar");
		return super.onCreateOptionsMenu(menu);
	}

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch(item.getItemId()) {
            // Finishing returns to whichever screen started this one, such as ShowMenu's settings
            // button; returning true marks the item as handled.
            case R.id.action_geri:
	            finish();
	            return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			SAracMarkasi.setSelection(position);
			// The selected item is the array entry at that position; for example, position 3 gives
			// "DOD".
			NAracMarkasi = (String) SAracMarkasi.getSelectedItem();
		}

		/**
		 * Left empty, so NAracMarkasi keeps its previous value when the selection is cleared.
		 */
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
}
