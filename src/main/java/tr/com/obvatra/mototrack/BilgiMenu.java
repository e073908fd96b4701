/*
 * Builds an information menu whose buttons either open an external app's store page after a yes/no
 * confirmation, or start the in-app service, hospital, fuel station and automotive lookup screens.
 * All buttons are found and wired once in onCreate. Each confirmation listener acts only when the
 * answer is yes. Every options menu item closes the screen.
 */
package tr.com.obvatra.mototrack;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import tr.com.obvatra.mototrack.util.AlertDialogMT;
import tr.com.obvatra.mototrack.util.AlertDialogMTAnswerSelectListener;

public class BilgiMenu extends Activity {
	
	Button btnTrafikBilgisi;
	Button btnInfoTrafik;
	Button btnInfoPro;
	Button btnService;
	Button btnHastane;
	Button btnBenzinci;
	Button btnOtomotiv;
	Button btnNav;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bilgi_menu);

		// btnTrafikBilgisi is looked up but gets no listener here, so tapping it does nothing from
		// this class.
		btnTrafikBilgisi=(Button)findViewById(R.id.btnTrafikBilgisi);
		
		btnInfoTrafik=(Button)findViewById(R.id.InfoTrafikButton);
		// setOnClickListener would also make the view clickable, so this call only makes that
		// explicit.
		btnInfoTrafik.setClickable(true);
		
		btnInfoTrafik.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// A new listener is built on every tap and handed to AlertDialogMT along with the
				// question text. The answer arrives as yesNo; only a true answer starts the
				// ACTION_VIEW intent, so answering no leaves the screen as it is.
				AlertDialogMTAnswerSelectListener selectorListener = new AlertDialogMTAnswerSelectListener()
				{
					@Override
					public void onDialogAnswerSelected(DialogInterface dialog, boolean yesNo) {
						if (yesNo)
						{
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=my.codeandroid.trafik&hl=tr"));
							// An ACTION_VIEW intent for an https link lets the system pick a store
							// app or a browser. If nothing can handle it, startActivity throws
							// ActivityNotFoundException.
							startActivity(browserIntent);
						}
						else
						{
							// do nothing
						}						
					}
				};
				// The title is left empty, so the message string alone carries the prompt.
				String title = "";
				String message = "InfoTrafik uygulamasına bağlantı kurmak istiyor musunuz?";
				AlertDialogMT.showWithButtonsYesNo(
						BilgiMenu.this,		
						title,				/* String title */
						message,			/* String message */
						selectorListener); /* AlertDialogMT Answer Select Listener */
			}
		});
		
		
		
		btnInfoPro=(Button)findViewById(R.id.InfoProButton);
		btnInfoPro.setClickable(true);
		btnInfoPro.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				AlertDialogMTAnswerSelectListener selectorListener = new AlertDialogMTAnswerSelectListener()
				{
					@Override
					public void onDialogAnswerSelected(DialogInterface dialog, boolean yesNo) {
						if (yesNo)
						{
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mireo.dontpanic.infotrafik&hl=tr"));
							startActivity(browserIntent);
						}
						else
						{
							// do nothing
						}						
					}
				};
				String title = "";
				String message = "InfoTrafik Pro uygulamasına bağlantı kurmak istiyor musunuz?";
				AlertDialogMT.showWithButtonsYesNo(
						BilgiMenu.this,		
						title,				/* String title */
						message,			/* String message */
						selectorListener); /* AlertDialogMT Answer Select Listener */
			}
		});
		
		
		
		// Uses the same confirm-then-open flow as the two buttons above; only the message text and
		// the target link differ.
		btnNav=(Button)findViewById(R.id.InfoNavButton);
		btnNav.setClickable(true);
		btnNav.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				AlertDialogMTAnswerSelectListener selectorListener = new AlertDialogMTAnswerSelectListener()
				{
					@Override
					public void onDialogAnswerSelected(DialogInterface dialog, boolean yesNo) {
						if (yesNo)
						{
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=Info%20Nav&c=apps&hl=tr"));
							startActivity(browserIntent);
						}
						else
						{
							// do nothing
						}						
					}
				};
				
				String title = "";
				String message = "Info Nav uygulamasına bağlantı kurmak istiyor musunuz?";
				AlertDialogMT.showWithButtonsYesNo(
						BilgiMenu.this,		
						title,				/* String title */
						message,			/* String message */
						selectorListener); /* AlertDialogMT Answer Select Listener */
			}
		});
		
		
		btnService=(Button)findViewById(R.id.ServiceButton);
		btnService.setClickable(true);
		btnService.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The in-app lookups open directly with explicit intents and no confirmation.
				// Pressing back in the new screen returns here.
				Intent i = new Intent(BilgiMenu.this,ServiceListView.class);
				startActivity(i);
			}
		});
		
		
		btnHastane=(Button)findViewById(R.id.HastaneButton);
		btnHastane.setClickable(true);
		btnHastane.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent i = new Intent(BilgiMenu.this,GetNearestHospital.class);
				startActivity(i);
			}
		});
		
		btnBenzinci=(Button)findViewById(R.id.BenzinciButton);
		btnBenzinci.setClickable(true);
		btnBenzinci.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent i = new Intent(BilgiMenu.this,GetNearestPatrol.class);
				startActivity(i);
			}
		});
		
		
		btnOtomotiv=(Button)findViewById(R.id.OtomotivButton);
		btnOtomotiv.setClickable(true);
		btnOtomotiv.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent i = new Intent(BilgiMenu.this,GetNearestAutomotive.class);
				startActivity(i);
			}
		});
		
		
				

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.bilgi_actionbar, menu);
		// The activity title is set each time the options menu is built, not in onCreate.
		setTitle("Bilgi");
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		  // Both the done item and any other item, including the home item, call finish(). The
		  // method always returns true, so the event counts as handled and super is never
		  // consulted.
		  switch (item.getItemId()) 
	        {
			case R.id.action_bitti:
	                 // go back to home
	                 finish();
	                 break;
	         default:
	            // user pressed back
	            finish();
	            break;
	        }
	        return true;
	}

}
