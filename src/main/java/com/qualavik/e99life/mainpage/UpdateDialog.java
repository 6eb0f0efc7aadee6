/*
 * Builds the version update dialog in the same Builder style as MyDialog, with a second message
 * line for the update notes. Setters only store values; create inflates updateversiondailog, fills
 * the title and both messages, and binds the two buttons through MyDialog.Builder.bind. So, as in
 * MyDialog, an unset button text hides that button and a click runs its listener and then
 * dismisses.
 */
package com.qualavik.e99life.mainpage;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qualavik.e99life.R;

//升级提示框：版本说明(message)与更新内容(message2)
public class UpdateDialog extends Dialog {

	public UpdateDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title, message, message2, positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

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

		public Builder setMessage2(String message2) {
			this.message2 = message2;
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

		public Dialog create() {
			// The dialog exists before binding because the handlers bind attaches capture it.
			final UpdateDialog dialog = new UpdateDialog(context, R.style.Dialog);
			// Title and messages left unset are null, which TextView.setText shows as empty text.
			View layout = LayoutInflater.from(context).inflate(R.layout.updateversiondailog, null);
			((TextView) layout.findViewById(R.id.title)).setText(title);
			((TextView) layout.findViewById(R.id.message)).setText(message);
			((TextView) layout.findViewById(R.id.message2)).setText(message2);
			// BUTTON_POSITIVE and BUTTON_NEGATIVE are the which values the listeners receive for
			// these two buttons.
			MyDialog.Builder.bind(dialog, (Button) layout.findViewById(R.id.positiveButton), positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			MyDialog.Builder.bind(dialog, (Button) layout.findViewById(R.id.negativeButton), negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
