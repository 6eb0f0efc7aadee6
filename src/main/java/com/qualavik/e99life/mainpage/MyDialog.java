/*
 * Builds two kinds of styled dialog through a Builder: create inflates mydailog with a title, a
 * message and up to two buttons, and listcreate inflates mylistdailog with a single-choice list
 * and a negative button. Setters only store values; nothing is inflated until create or listcreate
 * is called. Both share bind, which hides a button whose text was never set and otherwise runs the
 * listener with the button's which constant before dismissing. UpdateDialog's builder reuses the
 * same bind.
 */
package com.qualavik.e99life.mainpage;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.qualavik.e99life.R;

//自定义样式的提示框与单选列表框
public class MyDialog extends Dialog {

	public MyDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title, message, positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener, itemListener;
		private String[] items;
		/**
		 * Defaults to 0, so listcreate checks the first row unless setSingleChoiceItems gave
		 * another index.
		 */
		private int checkedItem;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public Builder setSingleChoiceItems(String[] items, int checkedItem, DialogInterface.OnClickListener listener) {
			this.items = items;
			this.checkedItem = checkedItem;
			itemListener = listener;
			return this;
		}

		public Dialog create() {
			// The dialog is made before the buttons are bound because each click handler captures
			// it to pass to the listener and to dismiss.
			final MyDialog dialog = new MyDialog(context, R.style.Dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.mydailog, null);
			((TextView) layout.findViewById(R.id.title)).setText(title);
			((TextView) layout.findViewById(R.id.message)).setText(message);
			bind(dialog, (Button) layout.findViewById(R.id.positiveButton), positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			bind(dialog, (Button) layout.findViewById(R.id.negativeButton), negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		public Dialog listcreate() {
			final MyDialog dialog = new MyDialog(context, R.style.Dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.mylistdailog, null);
			ListView lv = (ListView) layout.findViewById(R.id.lvListItem);
			lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			// Each string in items becomes one single_selection_list_item row, with ctvListItem as
			// the view that shows the text.
			lv.setAdapter(new ArrayAdapter<String>(context, R.layout.single_selection_list_item, R.id.ctvListItem, items));
			// Marked after the adapter is set so the index refers to the loaded rows.
			lv.setItemChecked(checkedItem, true);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A row click passes the row position as which but does not dismiss; closing
					// is left to the listener or the negative button.
					itemListener.onClick(dialog, position);
				}
			});
			bind(dialog, (Button) layout.findViewById(R.id.negativeButton), negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * Static and package-visible so UpdateDialog.Builder can share it. A null text hides the
		 * button with GONE and attaches nothing; with text set but a null listener the button
		 * still dismisses.
		 */
		static void bind(final Dialog dialog, Button button, String text, final DialogInterface.OnClickListener listener, final int which) {
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (listener != null)
						listener.onClick(dialog, which);
					// Dismiss runs after the listener, so the listener still gets the dialog while
					// it is open.
					dialog.dismiss();
				}
			});
		}
	}
}
