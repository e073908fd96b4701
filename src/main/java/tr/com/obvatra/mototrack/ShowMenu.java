/*
 * The main menu screen: it keeps the screen on, starts push registration with stored credentials,
 * opens the other screens from its buttons, offers a logout confirmation, and toggles two server
 * alarms, towing and movement-started, for the current mobile. The alarm button is driven by
 * controller, which starts at 1. At 1 a click sends two set requests with distance 500 and fixed
 * coordinates; at 0 it sends two delete requests. Only the second callback in each pair changes
 * controller, and it does so by an exact match on the reply text. The mobile id comes from
 * getMobileId, which falls back to the shared KeyValues.mobileListNew.
 */
package tr.com.obvatra.mototrack;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import tr.com.obvatra.mototrack.constants.KeyValues;
import tr.com.obvatra.mototrack.json.JSONDeleteAlarm;
import tr.com.obvatra.mototrack.json.JSONSetAlarm;
import tr.com.obvatra.mototrack.util.GetTokenAndSharedPrefs;
import tr.com.obvatra.mototrack.webservices.EndPoints;

public class ShowMenu extends Activity {

	/** Call Widget */
	Button btnBilgi ,btnAyarlar, btnSaklanan;
	Button btnGecmisRota;
	Button btnSingleMap, btnAlarm; // Map Button
	Button btnLogout;
	/**
	 * Mirrors the alarm state visually; it is only set, never read.
	 */
	private CheckBox cbAlarm;

	/** Variable for set alarm */
	private int controller = 1;
	private String token;
	/**
	 * Reassigned before each of the four requests; each request object receives the string at
	 * construction and Java strings are immutable, so later reassignment does not change an
	 * earlier request.
	 */
	private String url;
	/**
	 * Holds the most recent reply text from any alarm callback.
	 */
	private String errorDescription = null; // http post result
	/**
	 * While this is null, getMobileId falls back to the shared list.
	 */
	private String mobile_0 = null;
	/**
	 * Both are set once in onCreate from 0.0, so the requests carry "0.0" for longitude and
	 * latitude.
	 */
	private String strLon;
	private String strLat;

	/**
	 * Returns mobile_0 when it is set, otherwise the "mobile" value of the first map in
	 * KeyValues.mobileListNew; get(0) on an empty list throws IndexOutOfBoundsException.
	 */
	public String getMobileId() {

		if (mobile_0 == null) {
			return KeyValues.mobileListNew.get(0).get("mobile");
		}else{

			return mobile_0;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/** Calling ShowMenu UI */
		setContentView(R.layout.main_menu);
		// The screen stays on while this window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		token = GetTokenAndSharedPrefs.getDefaults("token", this);

		/** Push Service Login Section */
		String pushUserName = GetTokenAndSharedPrefs.getDefaults(
				"userNamePush", this);
		String pushPassword = GetTokenAndSharedPrefs.getDefaults(
				"userPasswordPush", this);
		// Built from the "userNamePush" and "userPasswordPush" preferences, and registration is
		// started again on every onCreate.
		PushManager push = new PushManager(this, pushUserName, pushPassword);
		push.registerInBackground();

		// String.valueOf(0.0) gives "0.0", which becomes the latitude and longitude parameters
		// below.
		double latitude = 0.0;
		double longitude = 0.0;

		strLon = String.valueOf(longitude);
		strLat = String.valueOf(latitude);


		/** Calling Widget from main_menu.xml */
		btnBilgi = (Button) findViewById(R.id.BilgiButton);
		btnBilgi.setClickable(true);

		cbAlarm = (CheckBox) findViewById(R.id.alarmCheck);
		// Starts unchecked, matching the initial controller value of 1.
		cbAlarm.setChecked(false);

		/** ButtonClickListener */
		btnBilgi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(ShowMenu.this, BilgiMenu.class);
				startActivity(i); // open information menu
			}
		});

		btnSaklanan = (Button) findViewById(R.id.MainParkur);
		btnSaklanan.setClickable(true);

		btnSaklanan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(ShowMenu.this, SaklananParkurlarm.class);
				startActivity(i); // open saved tracks
			}
		});

		btnAyarlar = (Button) findViewById(R.id.AyarlarButton);
		btnAyarlar.setClickable(true);
		btnAyarlar.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent i = new Intent(ShowMenu.this, SettingsMenu.class);
				startActivity(i); // open settings menu
			}
		});

		/** OnClickListener for ÖnceKi Rotalarım Button */
		btnGecmisRota = (Button) findViewById(R.id.GecmisRotalarim);
		btnGecmisRota.setClickable(true);
		btnGecmisRota.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent i = new Intent(ShowMenu.this, DatePicker.class);
				startActivity(i);
			}
		});

		/** Logout from the application with using "Logout Button" */
		btnLogout = (Button) findViewById(R.id.logout);
		btnLogout.setClickable(true);
		btnLogout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ShowMenu.this.logout();
			}// End of onClick method
		});

		/** OnClickListener for Map Button in Menu */
		btnSingleMap = (Button) findViewById(R.id.KonumuGoster);
		btnSingleMap.setClickable(true);
		btnSingleMap.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(ShowMenu.this, SingleMap.class);
				startActivity(i);
			}// End of onClick method
		});

		/** Alarm Settings *//* TowingalarmListenerOnChecked */
		btnAlarm = (Button) findViewById(R.id.AlarmButton);
		btnAlarm.setClickable(true);
		btnAlarm.setText("Alarm Kapalı");
		btnAlarm.setOnClickListener(new View.OnClickListener() {

			// The background, checkbox and label change right away, before any reply arrives.
			// Because controller changes only in the second callback, a second click before that
			// reply runs the same branch again.
			public void onClick(View v) {
				
				/** Requesting alarms */
				if (controller == 0) {
					btnAlarm.setBackgroundResource(R.drawable.main_alarmbutton_default);
					cbAlarm.setChecked(false);
					btnAlarm.setText("Alarm Kapalı");

		            /** Removed Towing Alarm */
					url = EndPoints.SET_ALARM + "token=" + token + "&alarmType=TOWING&mobile=" + getMobileId();

					// The delete requests use the same SET_ALARM endpoint as the set requests but
					// carry no distance or coordinates; JSONDeleteAlarm performs the call.
					Log.e("DeleteTowing", "DeleteTowing:  " + url);

		            JSONDeleteAlarm jsonDeleteAlarm = new JSONDeleteAlarm(url) {
		                @Override
		                public void setAlarmInfo(String alarmInfo) {
		                	// The first delete's reply is only recorded and does not change
		                	// controller.
		                	errorDescription = alarmInfo;
		                    super.setAlarmInfo(alarmInfo);
		                }
		            };
		            jsonDeleteAlarm.execute();

		            /** Removed Movement Started Alarm */
					url = EndPoints.SET_ALARM + "token=" + token + "&alarmType=MOVEMENT_STARTED&mobile=" + getMobileId();

					Log.e("DeleteMOVEMENT_STARTED", "DeleteMOVEMENT_STARTED:  " + url);


					JSONDeleteAlarm jsonDeleteAlarm2 = new JSONDeleteAlarm(url) {
		                @Override
		                public void setAlarmInfo(String alarmInfo) {
		                	errorDescription = alarmInfo;
		                	Toast.makeText(ShowMenu.this, errorDescription, Toast.LENGTH_SHORT).show();
		                	
		                 // Only the exact text "Alarm removed." moves controller to 1; any other
		                 // reply keeps it at 0, so the next click tries deleting again.
		                 if(errorDescription.equals("Alarm removed.")){
		                		controller = 1;
		                	}else{
		                		controller = 0;
		                	}
		                    super.setAlarmInfo(alarmInfo);
		                }
		            };
		            jsonDeleteAlarm2.execute();
				} else if (controller == 1) {
					btnAlarm.setBackgroundResource(R.drawable.main_alarmbutton_active);
					cbAlarm.setChecked(true);
					btnAlarm.setText("Alarm Açık");

					/** Set Towing Alarm */
					url = EndPoints.SET_ALARM + "distance=500&token=" + token + "&longitude="
							+ strLon + "&latitude=" + strLat + "&alarmType=TOWING&mobile="
							+ getMobileId();

					// For a token T and mobile M, this URL is SET_ALARM +
					// "distance=500&token=T&longitude=0.0&latitude=0.0&alarmType=TOWING&mobile=M".
					Log.e("SetTowing", "SetTowing:  " + url);

		            JSONSetAlarm jsonSetAlarm = new JSONSetAlarm(url) {
		                @Override
		                public void setAlarmInfo(String alarmInfo) {
		                	// This callback only shows and records the towing reply; the
		                	// movement-started reply below decides controller.
		                	errorDescription = alarmInfo;
		                	Toast.makeText(ShowMenu.this, errorDescription, Toast.LENGTH_SHORT).show();

		                    super.setAlarmInfo(alarmInfo);
		                }
		            };
		            jsonSetAlarm.execute();

					/** Set Movement started Alarm */
					url = EndPoints.SET_ALARM + "distance=500&token=" + token + "&longitude="
							+ strLon + "&latitude=" + strLat + "&alarmType=MOVEMENT_STARTED&mobile="
							+ getMobileId();

					Log.e("SetMOVEMENT_STARTED", "SetMOVEMENT_STARTED:  " + url);

		            JSONSetAlarm jsonSetAlarm2 = new JSONSetAlarm(url) {
		                @Override
		                public void setAlarmInfo(String alarmInfo) {
		                	errorDescription = alarmInfo;
		                	Toast.makeText(ShowMenu.this, errorDescription, Toast.LENGTH_SHORT).show();
		                	
		                	// Only the exact text "Alarm inserted." moves controller to 0;
		                	// anything else keeps it at 1, so the next click tries setting again.
		                	if(errorDescription.equals("Alarm inserted.")){
		                		controller = 0;
		                	}else{
		                		controller = 1;
		                	}
		                    super.setAlarmInfo(alarmInfo);
		                }
		            };
		            jsonSetAlarm2.execute();
				}
			}
		});
	}

	/** Logout method for Logout */
		private void logout() {
			/** Deactive Remember me */
			AlertDialog.Builder dlgAlert 	= new AlertDialog.Builder(this);

           // Choosing the positive button stores "false" under "rememberMeCheckBox" and starts
           // MainActivity; this activity is not finished here.
           dlgAlert.setMessage("Uygulamadan çıkmak istediğinize emin misiniz?");
           dlgAlert.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
                    /** Open MainActivity Form */
         		   	GetTokenAndSharedPrefs.setDefaults("rememberMeCheckBox", "false", ShowMenu.this);

         		    Intent i = new Intent(ShowMenu.this, MainActivity.class);
         		    startActivity(i);
              		        }
              		    });

           // A null listener lets the negative button simply close the dialog, and cancelable lets
           // back or an outside tap close it too.
           dlgAlert.setNegativeButton("Hayır", null);
           dlgAlert.setCancelable(true);

           dlgAlert.create().show();

		}// End of logout Method
	}
