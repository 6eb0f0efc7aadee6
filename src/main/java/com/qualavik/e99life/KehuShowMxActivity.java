/*
 * Lets the user pick a house through three chained spinners and hands it back to the calling
 * screen. onCreate takes the community key manger from the intent and calls full_ed1, which asks
 * the Get_wuye_list service for level one. Choosing an item on each spinner fetches the next
 * level, keyed by the texts chosen above it. Each fetch waits on a CountDownLatch until the Soap
 * call it started is done. run_ok returns the joined address texts, the OnlyID kept in house_id
 * for the chosen level-three row, and the community fields; the title-bar button opens
 * CommunitySearch, whose result swaps the community and reloads from level one.
 */
package com.qualavik.e99life;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.qualavik.e99life.mainpage.CommunitySearch;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class KehuShowMxActivity  extends Activity{
	/**
	 * Static, so these values outlive the activity and are shared by every instance; onCreate
	 * overwrites manger only when the intent has extras, and it clears mangerid and mangername.
	 */
	private static String manger="";
	private static String mangerid="";
	private static String mangername="";
	/**
	 * OnlyID of each level-three row, in the same order as the texts on spinner fee_m_ed3; run_ok
	 * indexes it by that spinner's selected position.
	 */
	private static ArrayList<String> house_id;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the one get_manger uses when it opens CommunitySearch.
		if ((requestCode==1) && (resultCode==RESULT_OK)){
	         Bundle bd=data.getExtras();
	         if (bd!=null){
	        	 manger=bd.getString("manger");
	        	 mangerid=bd.getString("mangerid");
	        	 // The picker sends the display name under "name"; it is kept as mangername and
	        	 // returned by run_ok under "mangername".
	        	 mangername=bd.getString("name");
	        	 // An empty address1 asks for level one of the new community, and the lower
	        	 // spinners refill from there through their selection listeners.
	        	 full_ed1("");
	        	}
		    }
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kehu_show_mx);
		Bundle bd = getIntent().getExtras();
		// Without extras, manger keeps whatever an earlier instance left in the static field.
		if (bd!=null){manger=bd.getString("manger");}
		mangerid="";
		mangername="";
		// Level one is loaded before house_id is created here; house_id is used only by full_ed3
		// and run_ok, which run from the level-two spinner's listener and from the confirm button.
		full_ed1("");
		house_id=new ArrayList<String>();
		loadtitle();
	}
	
	/**
	 * Loads level one of the address tree (tag "1") for the current manger. When nothing comes
	 * back, all three spinners are emptied, so no house of an earlier community stays on them.
	 */
	private void full_ed1(String address1){
		TextView ed0=(TextView)findViewById(R.id.fee_m_ed0);
		ed0.setText(manger);
		CountDownLatch latch = new CountDownLatch(1);
		Hashtable<String, String> csvmap = new Hashtable<String, String>();
		csvmap.put("manger", manger);
		csvmap.put("tag", "1");	
		csvmap.put("address1", address1);	
		// All three levels use the same service, Get_wuye_list; the tag field picks the level and
		// address1 carries the text chosen at the level above.
		Soap soapaction=new Soap(KehuShowMxActivity.this,"Get_wuye_list", CommonClass.soapStringFromHashTable(csvmap), latch);
		soapaction.start();
		try {
			// Waits until the Soap request counts the latch down; if the wait is interrupted, the
			// trace is printed and the result is read anyway.
			latch.await();
		}catch (InterruptedException e) {
			e.printStackTrace();
		}	
		// Each row's "addr" becomes one spinner entry, in row order.
		List<Hashtable<String, String>> getResults1 =CommonClass.getRowsFromSparseArray(soapaction.getresult()); 
		ArrayList<String> text=new ArrayList<String>();
		for (int i=0;i<getResults1.size();i++){
			Hashtable<String, String> row1 = getResults1.get(i);
			text.add(row1.get("addr"));
		}
		if (getResults1.size()>0){
	 		Spinner spinner=(Spinner)findViewById(R.id.fee_m_ed1);
	   		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.yu_spinner_item, text.toArray(new String[text.size()]));
	  		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	  		spinner.setAdapter(adapter);
	  		// Setting an adapter makes the spinner select its first item, so this listener loads
	  		// level two for that item without a tap.
	  		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
				@Override
				public void onItemSelected(AdapterView<?> parent,View view, int position, long id) {
					// get_addr(1) is the level-one text alone.
					full_ed2(get_addr(1));
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {}});
		}else{
			((Spinner)findViewById(R.id.fee_m_ed1)).setAdapter(null);
			((Spinner)findViewById(R.id.fee_m_ed2)).setAdapter(null);
			((Spinner)findViewById(R.id.fee_m_ed3)).setAdapter(null);
		}
	}	
	
	/**
	 * Level two (tag "2"), keyed by the level-one text that is currently selected. With no rows,
	 * spinners two and three are emptied.
	 */
	private void full_ed2(String address1){
		CountDownLatch latch = new CountDownLatch(1);
		Hashtable<String, String> csvmap = new Hashtable<String, String>();
		csvmap.put("manger", manger);
		csvmap.put("tag", "2");	
		// address1 is the level-one text alone, as passed from full_ed1's listener.
		csvmap.put("address1", address1);	
		Soap soapaction=new Soap(KehuShowMxActivity.this,"Get_wuye_list", CommonClass.soapStringFromHashTable(csvmap), latch);
		soapaction.start();
		try {
			latch.await();
		}catch (InterruptedException e) {
			e.printStackTrace();
		}	
		List<Hashtable<String, String>> getResults1 =CommonClass.getRowsFromSparseArray(soapaction.getresult()); 
		ArrayList<String> text=new ArrayList<String>();
		for (int i=0;i<getResults1.size();i++){
			Hashtable<String, String> row1 = getResults1.get(i);
			text.add(row1.get("addr"));
		}
		if (getResults1.size()>0){
		 		Spinner spinner=(Spinner)findViewById(R.id.fee_m_ed2);
		   		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.yu_spinner_item, text.toArray(new String[text.size()]));
		  		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		  		spinner.setAdapter(adapter);
		  		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
					@Override
					public void onItemSelected(AdapterView<?> parent,View view, int position, long id) {
						// get_addr(2) joins the level-one and level-two texts with no separator,
						// so "A" and "B" are sent to level three as "AB".
						full_ed3(get_addr(2));
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {}});
			}else{
				((Spinner)findViewById(R.id.fee_m_ed2)).setAdapter(null);
				((Spinner)findViewById(R.id.fee_m_ed3)).setAdapter(null);
			}
	}
	

	/**
	 * Level three (tag "3"). Each row's OnlyID is kept in house_id at the same index as its text
	 * in the spinner; with no rows both are emptied.
	 */
	private void full_ed3(String address1){
		CountDownLatch latch = new CountDownLatch(1);
		Hashtable<String, String> csvmap = new Hashtable<String, String>();
		csvmap.put("manger", manger);
		csvmap.put("tag", "3");	
		csvmap.put("address1", address1);
		Soap soapaction=new Soap(KehuShowMxActivity.this,"Get_wuye_list", CommonClass.soapStringFromHashTable(csvmap), latch);
		soapaction.start();
		try {
			latch.await();
		}catch (InterruptedException e) {
			e.printStackTrace();
		}	
		List<Hashtable<String, String>> getResults1 =CommonClass.getRowsFromSparseArray(soapaction.getresult()); 
		ArrayList<String> text=new ArrayList<String>();   
		// Cleared before the rows are read, so house_id matches the entries now on fee_m_ed3 and
		// stays empty when no rows come back.
		house_id.clear();
		for (int i=0;i<getResults1.size();i++){
			Hashtable<String, String> row1 = getResults1.get(i);
			text.add(row1.get("addr"));
			// Worked: rows with addr 101 and 102 and OnlyID 7 and 9 give spinner entries 101 and
			// 102 and house_id 7 and 9; choosing 102 makes run_ok return houseid 9.
			house_id.add(row1.get("OnlyID"));
		}
		if (getResults1.size()>0){
	 		Spinner spinner=(Spinner)findViewById(R.id.fee_m_ed3);
	   		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.yu_spinner_item, text.toArray(new String[text.size()]));
	  		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	  		spinner.setAdapter(adapter);
		}else{
			((Spinner)findViewById(R.id.fee_m_ed3)).setAdapter(null);
		}
	}	

	
	/**
	 * Concatenates the selected texts of spinners one up to tag with no separator; tag 3 with
	 * selections "A", "B" and "C" gives "ABC". Each spinner up to tag must hold a selection, since
	 * getSelectedItem() is null on a spinner with no adapter.
	 */
	private String get_addr(int tag){
		String addr="";
		if (tag>=1){
			Spinner spinner=(Spinner)findViewById(R.id.fee_m_ed1);
			addr+=spinner.getSelectedItem().toString();
		}
		if (tag>=2){
			Spinner spinner=(Spinner)findViewById(R.id.fee_m_ed2);
			addr+=spinner.getSelectedItem().toString();
		}
		if (tag>=3){
			Spinner spinner=(Spinner)findViewById(R.id.fee_m_ed3);
			addr+=spinner.getSelectedItem().toString();
		}
		return addr;
	}	
	
	/**
	 * Tag "111" goes to CommunitySearch, and request code 1 routes its result to onActivityResult.
	 */
	private void get_manger() {
		Intent intent=new Intent();  
		intent.putExtra("tag","111");
        intent.setClass(KehuShowMxActivity.this, CommunitySearch.class);       
        startActivityForResult(intent,1);
	}
    
	public void run_ok(View v) {		
		Spinner spinner=(Spinner)findViewById(R.id.fee_m_ed3);
		// With no house on the spinners there is nothing to hand back.
		if (spinner.getSelectedItem()==null){return;}
		// The house text is the joined selection of all three spinners, not only level three.
		String house=get_addr(3);
		// The same index works on house_id because full_ed3 filled it in step with the spinner
		// entries.
		String houseid=house_id.get(spinner.getSelectedItemPosition());
		Intent in=new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("manger",manger);
		bundle.putString("mangerid",mangerid);
		bundle.putString("mangername",mangername);
		bundle.putString("house",house);
		bundle.putString("houseid",houseid);
		in.putExtras(bundle);
		// The caller gets manger, mangerid, mangername, house and houseid; mangerid and mangername
		// stay empty unless a community was picked through the title-bar button.
		setResult(RESULT_OK,in);
		finish();		
	}
	
	/**
	 * The title bar's function button opens the community picker, and its back image closes the
	 * screen without setting a result.
	 */
	private void loadtitle(){
		RelativeLayout title=(RelativeLayout)this.findViewById(R.id.titlebar);
		TextView Title = (TextView)title.findViewById(R.id.bartitle);
		Button bt1=(Button)title.findViewById(R.id.funcbtn);
		bt1.setVisibility(View.VISIBLE);
		bt1.setText("切换小区");
		bt1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				get_manger();
			}});
		ImageView barback=(ImageView)title.findViewById(R.id.barback);
		Title.setText("添加物业");
		barback.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}});
	}
}
