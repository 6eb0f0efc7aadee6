/*
 * Shows the fee_list1 layout as a plain screen, with nothing else set up.
 */
package com.qualavik.e99life;

import android.app.Activity;
import android.os.Bundle;

public class FeeList1Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fee_list1);
        
	}

}
