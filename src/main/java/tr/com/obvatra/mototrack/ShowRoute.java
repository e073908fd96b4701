/*
 * Shows one saved route in a WebView and lets the user delete or share it. onCreate loads an HTML
 * template from assets and substitutes the route id from the "selectedRoute" extra, the map centre
 * from KeyValues.locationLat and locationLong, and a zoom of 12, then renders the result with
 * JavaScript enabled. routeId keeps the id for the menu actions. Sharing sends a plain-text link
 * containing the id through a chooser. Deleting asks for confirmation, runs JSONDeleteRoute with
 * the stored token and shows a result dialog whose success button goes back.
 */
package tr.com.obvatra.mototrack;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import tr.com.obvatra.mototrack.constants.KeyValues;
import tr.com.obvatra.mototrack.json.JSONDeleteRoute;
import tr.com.obvatra.mototrack.util.GetTokenAndSharedPrefs;

public class ShowRoute extends Activity{
    /**
     * Set in onCreate and read later by shareRoute and deleteRoute.
     */
    private String routeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showroute);
        // Instantiate HTML
        StringBuilder buf = new StringBuilder();
        InputStream htmlStream = null;
        BufferedReader in = null;

        try {
            htmlStream = this.getAssets().open("showroute.html");
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            in = new BufferedReader(new InputStreamReader(htmlStream, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String str;

        try {
            // readLine strips line endings, so the template's lines are joined with no separator
            // into one string.
            while ((str = in.readLine()) != null) {
                buf.append(str);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Every placeholder is swapped with replaceAll, which treats the first argument as a regex
        // and gives '$' and '\' special meaning in the replacement text.
        String html = buf.toString();
        // Get route
        String route = getIntent().getExtras().getString("selectedRoute");
        // Set posted route
        html = html.replaceAll("@RouteId", route);
        routeId = route;
        // Set map longitude and latitude
        html = html.replaceAll("@MapCenterLatitude", String.valueOf(KeyValues.locationLat));
        // For example, a locationLat of 41.0 inserts "41.0"; the zoom is always "12".
        html = html.replaceAll("@MapCenterLongitude", String.valueOf(KeyValues.locationLong)).replaceAll("@ZoomLevel", "12");

        final WebView webMap = (WebView) findViewById(R.id.webMap);
        // set map settings
        WebSettings webSettings = webMap.getSettings();
        // Plugins and JavaScript are turned on before loadData, so any script in the template can
        // run when the page is rendered.
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptEnabled(true);
        //view
        webMap.loadData(html, "text/html", "UTF-8");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_showroute, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The value tells the framework whether the item was handled.
        boolean success = false;

        switch (item.getItemId()) {
            case R.id.action_deleteroute:
                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
                dlgAlert.setMessage("Bu rotayı silmek istediğinize emin misiniz?");
                dlgAlert.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteRoute();
                    }
                });

                dlgAlert.setNegativeButton("Hayır", null);
                dlgAlert.setCancelable(true);
                dlgAlert.create().show();
                // True is returned at once, while the deletion itself waits for the dialog's
                // positive button.
                success = true;
                break;
            case R.id.action_publishroute:
                shareRoute();
                success = true;
                break;
            default:
                success = super.onOptionsItemSelected(item);
                break;
        }

        return success;
    }

    private void shareRoute(){
        // The link is the fixed page address with routeId appended as its only parameter.
        String siteData = "http://www.maps.example/web/integrated/showroute.jsp?routeid="+ routeId;

        try
        {
            Intent email = new Intent(Intent.ACTION_SEND);
            email.setType("text/plain");
            email.putExtra(Intent.EXTRA_EMAIL, "");
            email.putExtra(Intent.EXTRA_SUBJECT, "Rota Bilgisi");
            email.putExtra(Intent.EXTRA_TEXT, siteData);
            startActivity(Intent.createChooser(email, "info@company.example"));
        }
        catch(Exception e)
        {
            // Any exception from building or launching the chooser is only printed, and the screen
            // stays as it is.
            e.printStackTrace();
        }
    }

    private void deleteRoute(){
        // The token is read at delete time, not when the screen opened.
        final String token = GetTokenAndSharedPrefs.getDefaults("token", this);
        JSONDeleteRoute deleteRoute = new JSONDeleteRoute(token, routeId){
            @Override
            public void handleDeleteResult(Boolean result) {
                // True shows the success dialog, whose button goes back; false shows the error
                // dialog and keeps the route on screen.
                if(result){
                    displaySuccess();
                }else{
                    displayError();
                }
            }
        };

        deleteRoute.execute();
    }

    private void goBack(){
        // Calls Activity's default back handling directly, which finishes this screen.
        super.onBackPressed();
    }

    private void displayError(){
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
        dlgAlert.setMessage("Rota silme işleminde hata oluştu!");
        // A null listener means the button only closes the dialog.
        dlgAlert.setPositiveButton("Tamam", null);
        dlgAlert.setCancelable(true);
        dlgAlert.create().show();
    }

    private void displaySuccess(){
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
        dlgAlert.setMessage("Rota başarıyla silindi.");
        // Going back happens only when this button is pressed; dismissing the dialog another way
        // leaves the screen open.
        dlgAlert.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                goBack();
            }
        });

        dlgAlert.setCancelable(true);
        dlgAlert.create().show();
    }
}
