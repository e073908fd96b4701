/*
 * Login screen that collects a username and password, keeps a remember-me flag and exchanges the
 * credentials for a token. On the login button, JSONRegister runs. Its setToken callback starts a
 * JSONGetMobiles request for the vehicle list, pauses two seconds and then checks the token for
 * known error strings. It either shows an alert, or saves the token and credentials in shared
 * preferences and opens ShowMenu. The remember-me state lives both in the isCheck field and in the
 * "rememberMeCheckBox" preference, and the three toggle handlers update the two together.
 */
package tr.com.obvatra.mototrack;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import tr.com.obvatra.mototrack.constants.KeyValues;
import tr.com.obvatra.mototrack.json.JSONGetMobiles;
import tr.com.obvatra.mototrack.json.JSONRegister;
import tr.com.obvatra.mototrack.util.ConfigureFont;
import tr.com.obvatra.mototrack.util.GetTokenAndSharedPrefs;
import tr.com.obvatra.mototrack.webservices.EndPoints;

public class MainActivity extends Activity implements View.OnClickListener {

	EditText etUsername, etPassword;
	Button btnLogin;
	CheckBox cbLoginRememberMeTick;
	/**
	 * Mirrors the checkbox state and decides which way the row and label handlers toggle; it
	 * starts false to match the box left unchecked in onCreate.
	 */
	private boolean isCheck = false;
	TextView tvRemember;
	private String Username, Password;
	private ProgressBar pbShowVehicles;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);

		pbShowVehicles = (ProgressBar) findViewById(R.id.pbShowVehicles);
		pbShowVehicles.setVisibility(View.INVISIBLE);

		cbLoginRememberMeTick = (CheckBox) findViewById(R.id.cbLoginRememberMeTick);
		etUsername = (EditText) findViewById(R.id.etUserName);
		etPassword = (EditText) findViewById(R.id.etUserPassword);
		etUsername.clearFocus();
		etPassword.clearFocus();
		// The input type and the transformation method together mask the typed password
		// characters.
		etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		etPassword.setTransformationMethod(PasswordTransformationMethod
				.getInstance());

		LinearLayout llRememberMe = (LinearLayout) findViewById(R.id.llRememberMe);
		llRememberMe.setOnClickListener(this);
		cbLoginRememberMeTick.setOnClickListener(this);
		cbLoginRememberMeTick.setChecked(false);
		btnLogin = (Button) findViewById(R.id.btnLogIn);
		btnLogin.setClickable(true);
		btnLogin.setOnClickListener(this);
		configureFonts();

		// A null "logOut" preference means the login path, which stores "false", has never run; in
		// that case the fields and the checkbox are reset to empty and unchecked.
		String logOut = GetTokenAndSharedPrefs.getDefaults("logOut", this);

		if (logOut == null) {
			etUsername.setText("");
			etPassword.setText("");
			cbLoginRememberMeTick.setChecked(false);
		}

	}

	private void configureFonts() {
		Typeface tf = ConfigureFont.get(this, "Roboto-Light.ttf");

		tf = ConfigureFont.get(this, "Roboto-Thin.ttf");
		etUsername.setTypeface(tf);
		etPassword.setTypeface(tf);

		tf = ConfigureFont.get(this, "Roboto-Bold.ttf");
		btnLogin.setTypeface(tf);
	}

	public void onClick(View v) {
		switch (v.getId()) {

		// Tapping the surrounding row flips the state based on isCheck rather than on the
		// checkbox, then stores the new value as "true" or "false".
		case R.id.llRememberMe:
			if (isCheck) {
				cbLoginRememberMeTick.setChecked(false);
				isCheck = false;
				GetTokenAndSharedPrefs.setDefaults("rememberMeCheckBox",
						"false", this);
			} else {
				cbLoginRememberMeTick.setChecked(true);
				isCheck = true;
				GetTokenAndSharedPrefs.setDefaults("rememberMeCheckBox",
						"true", this);
			}
			break;

		// The checkbox has already toggled itself on click, so its current state is read and
		// copied into isCheck and the preference.
		case R.id.cbLoginRememberMeTick:
			if (cbLoginRememberMeTick.isChecked()) {
				GetTokenAndSharedPrefs.setDefaults("rememberMeCheckBox",
						"true", this);
				isCheck = true;
			} else {
				GetTokenAndSharedPrefs
						.setDefaults("rememberMeCheckBox", "false", this);
				isCheck = false;
			}
			break;

		// Same toggle logic as the row handler.
		case R.id.tvRememberMe:

			if (isCheck) {
				cbLoginRememberMeTick.setChecked(false);
				isCheck = false;
				GetTokenAndSharedPrefs.setDefaults("rememberMeCheckBox",
						"false", this);
			} else {
				cbLoginRememberMeTick.setChecked(true);
				isCheck = true;
				GetTokenAndSharedPrefs.setDefaults("rememberMeCheckBox",
						"true", this);
			}
			break;

		case R.id.btnLogIn:
			pbShowVehicles.setVisibility(View.VISIBLE);
			Log.e("******", "**************");
			Username = etUsername.getText().toString();
			Password = etPassword.getText().toString();

			// If either field is empty, an alert is shown and the progress bar is hidden again; no
			// request is sent.
			if (Username == null || Username.equals("") || Password == null
					|| Password.equals("")) {
				AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this,
						R.style.CustomDialogTheme);
				dlgAlert.setMessage("Lütfen Kullanıcı Adı ve Şifrenizi Giriniz.");
				dlgAlert.setPositiveButton("OK", null);
				dlgAlert.setCancelable(true);
				dlgAlert.create().show();
				pbShowVehicles.setVisibility(View.INVISIBLE);

			} else {
				pbShowVehicles.setVisibility(View.VISIBLE);
				Log.e("----------", "---------------");

				// Writing "false" here makes the "logOut" preference non-null, so later onCreate
				// calls no longer clear the fields.
				GetTokenAndSharedPrefs.setDefaults("logOut", "false", this);
				JSONRegister jsonRegister = new JSONRegister(Username, Password) {
					@Override
					public void setToken(String token) {

						// The vehicle list query uses the token returned by registration and asks
						// for results ordered by ALIAS ascending.
						String url = EndPoints.GET_MOBILES + "token=" + token
								+ "&orderParam=ALIAS&ordering=ASC";

						JSONGetMobiles jsonMobileList = new JSONGetMobiles(url) {
							@Override
							public void setMobileList(
									ArrayList<HashMap<String, String>> mobileList) {
								// The shared list is reset first, so an empty response leaves an
								// empty list rather than the previous one. A one-element response
								// is copied into the fresh list, while a larger one replaces it
								// with the received list itself.
								KeyValues.mobileListNew = new ArrayList<HashMap<String, String>>();
								if (!mobileList.isEmpty()) {
									if (mobileList.size() == 1) {
										KeyValues.mobileListNew.add(mobileList
												.get(0));
									} else {
										KeyValues.mobileListNew = mobileList;
									}
									Log.d("Name: ", mobileList.get(0).get(
											"mobile"));
									Log.d("Id: ", mobileList.get(0).get(
											"alias"));
									super.setMobileList(mobileList);
								} else {
									KeyValues.mobileListNew = new ArrayList<HashMap<String, String>>();
								}

							}
						};

						jsonMobileList.execute();
						try {
							// The token checks below run only after this 2000 ms pause, on
							// whatever thread calls setToken.
							Thread.sleep(2000);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						pbShowVehicles.setVisibility(View.VISIBLE);
						// The token string decides the outcome: "SERVER_ERROR" means the server
						// could not be reached, the "Registration failed" text and "null" mean
						// rejected credentials, and anything else is treated as a valid token.
						if (token.equals("SERVER_ERROR")) {

							AlertDialog.Builder dlgAlert = new AlertDialog.Builder(
									MainActivity.this);
							dlgAlert.setMessage("Sunucuya Bağlanılamıyor, Tekrar Deneyiniz");
							dlgAlert.setPositiveButton("Tamam", null);
							dlgAlert.setCancelable(true);
							dlgAlert.create().show();

							pbShowVehicles.setVisibility(View.INVISIBLE);
						} else {
							if (token
									.equals("Registration failed! Input parameters are missing!")) {
								AlertDialog.Builder dlgAlert = new AlertDialog.Builder(
										MainActivity.this);
								dlgAlert.setMessage("Kullanıcı Adı veya Şifre Yanlış, Tekrar Deneyiniz");
								dlgAlert.setPositiveButton("Tamam", null);
								dlgAlert.setCancelable(true);
								dlgAlert.create().show();

								pbShowVehicles.setVisibility(View.INVISIBLE);
							} else if (token.equals("null") || token == null) {

								AlertDialog.Builder dlgAlert = new AlertDialog.Builder(
										MainActivity.this);
								dlgAlert.setMessage("Kullanıcı Adı veya şifre Yanlış, Tekrar Deneyin");
								dlgAlert.setPositiveButton("OK", null);
								dlgAlert.setCancelable(true);
								dlgAlert.create().show();
								pbShowVehicles.setVisibility(View.INVISIBLE);
							} else {
								// The token and both credentials are stored under these keys
								// whether or not remember-me is ticked; checkBoxIsChecked then
								// decides the extra keys.
								GetTokenAndSharedPrefs.setDefaults("token", token,
										MainActivity.this);
								GetTokenAndSharedPrefs.setDefaults("userNamePush",
										Username, MainActivity.this);
								GetTokenAndSharedPrefs.setDefaults(
										"userPasswordPush", Password,
										MainActivity.this);
								checkBoxIsChecked();
								GetTokenAndSharedPrefs.setDefaults("MobileListFromWhere",
										"1", MainActivity.this);
								Log.e("Splash Screeeen", GetTokenAndSharedPrefs.getDefaults(
										"MobileListFromWhere", MainActivity.this));
								Intent i = new Intent(MainActivity.this,
										ShowMenu.class);
								startActivity(i);
								pbShowVehicles.setVisibility(View.INVISIBLE);
								// Finishing removes the login screen, so pressing back from
								// ShowMenu does not return here.
								finish();
							}
							// Reached for every token except "SERVER_ERROR".
							super.setToken(token);
						}
					}
				};
				jsonRegister.execute();
			}
			break;
		}
	}

	/**
	 * Writes the remember-me preference from the checkbox at login time. The "userName" and
	 * "userPassword" keys are written only when the box is ticked, and an unticked box leaves
	 * earlier saved values as they were.
	 */
	private void checkBoxIsChecked() {
		if (cbLoginRememberMeTick.isChecked()) {
			GetTokenAndSharedPrefs
					.setDefaults("rememberMeCheckBox", "true", this);
			GetTokenAndSharedPrefs.setDefaults("userName", Username,
					this);
			GetTokenAndSharedPrefs.setDefaults("userPassword",
					Password, this);
			Log.e("userName",
					GetTokenAndSharedPrefs.getDefaults("userName",
							this));
		} else {
			GetTokenAndSharedPrefs
					.setDefaults("rememberMeCheckBox", "false", this);
		}
	}

}
