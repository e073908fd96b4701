/*
 * Collects a start date, an end date and a route name as text and passes them to GecmisRotalarim
 * as intent extras. On creation both date fields are filled with today's date, the start at
 * 00:00:00 and the end at 23:59:00, in the d-M-yyyy HH:mm:ss text that the receiving screen parses
 * with dd-MM-yyyy HH:mm:ss. Two DatePickerDialog listeners can overwrite the start or the end
 * field through the same formatting helpers.
 */
package tr.com.obvatra.mototrack;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import java.util.Calendar;

public class DatePicker extends Activity{

	EditText etBaslangic, etBitis, etRouteName;

	/**
	 * cDate and the c fields hold today's date, read once in onCreate. The s fields hold the start
	 * selection and the b fields the end selection; both are seeded from the c fields.
	 */
	Calendar cDate;
	int cDay, cMonth, cYear;
	int sDay, sMonth, sYear;
	int bDay, bMonth, bYear;
	String etDate, RouteName;
	
	Button btnBaslangic, btnBitis, btnTamam;

	/**
	 * These IDs select which dialog onCreateDialog builds.
	 */
	final int Date_Dialog_ID = 0;
	final int Date_Dialog_ID_bitis = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.date_time_picker);
		
		etBaslangic = (EditText) findViewById(R.id.etBaslangic);
		etBitis = (EditText) findViewById(R.id.etBitis);
		etRouteName = (EditText) findViewById(R.id.etRouteName);
		// RouteName captures only the field's text at creation. The name actually sent is read
		// again when Tamam is tapped.
		RouteName = etRouteName.getText().toString();
		
		btnBaslangic = (Button) findViewById(R.id.BaslangicButton);
		btnBaslangic.setClickable(true);
		btnBaslangic.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Focuses the start field and asks for the soft keyboard, so the start date is
				// typed by hand.
				etBaslangic.requestFocus();
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(etBaslangic, InputMethodManager.SHOW_IMPLICIT);
			}
			
		});
		
		btnBitis = (Button) findViewById(R.id.BitisButton);
		btnBitis.setClickable(true);
		btnBitis.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				showDialog(Date_Dialog_ID_bitis);
			}
			
		});
		
		btnTamam = (Button) findViewById(R.id.TamamButton);
		btnTamam.setClickable(true);
		btnTamam.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

				Intent i = new Intent(DatePicker.this,GecmisRotalarim.class);

				// The three extra keys must match the keys GecmisRotalarim reads. String.valueOf
				// on the Editable gives its current text.
				i.putExtra("baslangic_tarihi",String.valueOf(etBaslangic.getText()));
				i.putExtra("bitis_tarihi",String.valueOf(etBitis.getText()));
				i.putExtra("route_name",String.valueOf(etRouteName.getText()));
				startActivity(i);
				
			}
			
		});
		
		cDate = Calendar.getInstance();
		cDay = cDate.get(Calendar.DAY_OF_MONTH);
		cMonth = cDate.get(Calendar.MONTH);
		cYear = cDate.get(Calendar.YEAR);
		
		sDay = cDay;
		sMonth = cMonth;
		sYear = cYear;
		
		bDay = cDay;
		bMonth = cMonth;
		bYear = cYear;

		// Calendar months start at 0. Day 5 with month index 2 is shown as "5-3-<year> 00:00:00".
		updateDateDisplay(sYear, sMonth, sDay);
		updateDateDisplay_bitis(bYear, bMonth, bDay);
	
	}


	/**
	 * Stores the picked start values and rewrites the start field in the same text form.
	 */
	private DatePickerDialog.OnDateSetListener onDateSet = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(android.widget.DatePicker view, int anaYear, int anaMonth, int anaDay) {
			
			System.out.println("2");
			sYear = anaYear;
			sMonth = anaMonth;
			sDay = anaDay;
			
			updateDateDisplay(sYear, sMonth, sDay);
		}		
	};
	
	private DatePickerDialog.OnDateSetListener onDateSet_bitis = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(android.widget.DatePicker view, int anaYear, int anaMonth, int anaDay) {
			
			System.out.println("2");
			bYear = anaYear;
			bMonth = anaMonth;
			bDay = anaDay;
			
			updateDateDisplay_bitis(bYear, bMonth, bDay);
		}		
	};
	
	@Override
	protected Dialog onCreateDialog(int id) {
		
		switch(id){
		
		case Date_Dialog_ID:
			
			// Both dialogs open on today's date, not on the current s or b selection.
			return new DatePickerDialog(this, onDateSet, cYear, cMonth, cDay);
			
		case Date_Dialog_ID_bitis:
			
			return new DatePickerDialog(this, onDateSet_bitis, cYear, cMonth, cDay);
			
		}
		return null;
	}
	
	private void updateDateDisplay(int year, int month, int date) {
		
		etBaslangic.setText(new StringBuilder().append(date).append("-")
		.append((month + 1)).append("-").append(year).append(" 00:00:00"));
	}

	
	protected Dialog onCreateDialog_bitis(int id) {
		
		switch(id){
		
		case Date_Dialog_ID_bitis:
			// This variant opens at the current end selection held in the b fields.
			return new DatePickerDialog(this, onDateSet_bitis, bYear, bMonth, bDay);
			
		}
		return null;
	}
	
	private void updateDateDisplay_bitis(int year, int month, int date) {
		
		// The end time is 23:59:00, so a range on a single day covers that day up to its last
		// minute.
		etBitis.setText(new StringBuilder().append(date).append("-")
		.append((month + 1)).append("-").append(year).append(" 23:59:00"));
	}

	
}
