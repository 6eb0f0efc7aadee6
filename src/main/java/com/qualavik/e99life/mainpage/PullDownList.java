/*
 * Shows a drop-down list in a PopupWindow just below an anchor view, filled from rows whose
 * "textView" entry is each item's text. The constructor records the anchor's screen position and
 * size, then builds the window, the ListView and its adapter, which keeps the same list object as
 * the data field. Tapping a row writes its text into parentView, passes it to the DeleteData
 * listener if one is set, and closes the window. popupWindwShowing opens the window and dismiss
 * closes it.
 */
package com.qualavik.e99life.mainpage;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qualavik.e99life.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PullDownList {
	private View parentView = null;
	private Activity activity = null;
	public PopupWindow selectPopupWindow = null;
	public ListView listView = null;
	private PullDownListAdapter pullListAdapter = null;
	
	private DeleteData deleteData = null;
	
	ArrayList<HashMap<String,Object>> data = null;
	private int[] location = new int[2];
	private int width;
	private int height;
	
	/**
	 * 
	 * @param _activity
	 * 当前活动
	 * @param _parentView
	 * 呼出窗口的view
	 * @param _ShowlocationView
	 * 窗口所依托的控制项
	 * @param _data
	 * 控制对象内容
	 */
	public PullDownList(Activity _activity, View _parentView,View _ShowlocationView, ArrayList<HashMap<String,Object>> _data){
		this.activity = _activity;
		this.parentView = _parentView;
		// Position and size are read once, here, so the anchor must already be laid out; a later
		// move of the anchor is not reflected when the window is shown.
		_ShowlocationView.getLocationOnScreen(location);
		this.width = _ShowlocationView.getWidth();
		this.height = _ShowlocationView.getHeight();
		this.data = _data;
		initPopuWindow();		
	}
	
	private void initPopuWindow(){
		// 讀取布局文件
		View loginwindow = activity.getLayoutInflater().inflate(
				R.layout.popupwindow, null);
		// 换成自行定义的ListVew
		
		this.listView = (ListView) loginwindow
				.findViewById(R.id.popupwindow_pulldown);
		pullListAdapter = new PullDownListAdapter(activity, data);
		listView.setAdapter(pullListAdapter);
		// 创建popupwindow，设置宽高，focus，触屏，背景
		// 如果背景不设定的话，会出现点击外部无效的现象。

		selectPopupWindow = new PopupWindow(loginwindow, this.width, LayoutParams.WRAP_CONTENT, true);

		// Together with the focusable flag passed to the constructor, this lets a tap outside the
		// window close it.
		selectPopupWindow.setOutsideTouchable(true);
		selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		

		// The click position indexes data directly, which works because the adapter shows that
		// same list in the same order; parentView must be a TextView or the cast throws.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				((TextView)parentView).setText(data.get(position).get("textView").toString());
				// The listener is told after the text field is updated and before the window
				// closes.
				setSelected(data.get(position).get("textView").toString());
				selectPopupWindow.dismiss();
			}
		});
	}
	
	/**
	 * NO_GRAVITY makes x and y absolute screen coordinates, so the window's left edge lines up
	 * with the anchor just under its bottom: an anchor at (40, 300) with height 60 opens the
	 * window at (40, 360).
	 */
	public void popupWindwShowing(){
		selectPopupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY,
				this.location[0], this.location[1] + this.height);
	}
	
	public void dismiss(){
		selectPopupWindow.dismiss();
	}
	
	/**
	 * Both setters fill the same field, so one DeleteData object receives both the selection and
	 * the delete callbacks.
	 */
	public void setOnDeleteData(DeleteData _deleteData){
		this.deleteData = _deleteData;
	}
	
	public void setOnSelected(DeleteData _deleteData){
		this.deleteData = _deleteData;
	}
	
	//查询创建的PopupWindow内容
	class PullDownListAdapter extends BaseAdapter{

		/**
		 * The constructor replaces this empty list with the caller's list, so list changes made
		 * through the adapter also change the outer data field.
		 */
		private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		private Activity activity = null;

		public PullDownListAdapter(Activity _activity,
				ArrayList<HashMap<String, Object>> _list) {
			this.activity = _activity;
			this.list = _list;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when given and keeps the looked-up TextView in its tag, so the row
		 * layout is inflated and searched only for new views.
		 */
		public View getView(final int position, View convertView, ViewGroup parent){
			ViewHolder holder = null;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.mytextview,
						null);
				holder.textView = (TextView) convertView
						.findViewById(R.id.mytextview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The "textView" value is cast here and must be a CharSequence, while the click
			// handler only calls toString on it.
			holder.textView.setText((CharSequence) list.get(position).get("textView"));

			return convertView;
		}

		class ViewHolder {
			TextView textView;
			ImageView imageView;
		}
		
		/**
		 * Removes the row from the shared list, then notifies the ListView so the visible rows
		 * match the list.
		 */
		private void removeItem(int position) {  
			this.list.remove(position);  
			// 注意,每一次修改后,都要刷新一下整个ListView列表  
			this.notifyDataSetChanged(); 
	    }  
		
	}
	
	/**
	 * Callback for the caller: deletePosition takes a row index, selected takes the text of the
	 * chosen row.
	 */
	public interface DeleteData{
		public void deletePosition(int position);
		public void selected(String selected);
	}
	
	/**
	 * Does nothing when no listener has been registered.
	 */
	private void setSelected(String selected){
		if(deleteData!=null)
			deleteData.selected(selected);
	}
	
	private void setDelete(int position){
		if(deleteData!=null)
			deleteData.deletePosition(position);
	}
}
