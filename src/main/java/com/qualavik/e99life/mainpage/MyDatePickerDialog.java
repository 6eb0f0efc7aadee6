/*
 * Shows a DatePicker in a styled Dialog and reports the chosen date to the caller's
 * OnDateSetListener only when the positive button is pressed; the negative button just closes it.
 */
package com.qualavik.e99life.mainpage;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import com.qualavik.e99life.R;

//日期选择框；minDate为0时不限最早日期
public class MyDatePickerDialog extends Dialog {

	public interface OnDateSetListener {
		void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
	}

	/**
	 * month is zero-based as DatePicker uses it, so the profile test's updateDate(1993, 1, 3) is
	 * saved as 1993-02-03.
	 */
	public MyDatePickerDialog(Context context, final OnDateSetListener listener, int year, int month, int day, long minDate) {
		super(context, R.style.Dialog);
		setContentView(R.layout.mydatepickerdialog);
		final DatePicker picker = (DatePicker) findViewById(R.id.datePicker);
		// Zero skips setMinDate and leaves the picker's own lower bound in place.
		if (minDate != 0)
			picker.setMinDate(minDate);
		picker.updateDate(year, month, day);
		findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clearing focus commits a value still being typed into the picker's fields before
				// the year, month and day are read.
				picker.clearFocus();
				listener.onDateSet(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
				dismiss();
			}
		});
		findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void myShow() {
		show();
	}
}
