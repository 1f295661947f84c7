/*
 * Builds a themed dialog from a custom layout: the Builder collects title, message, button texts
 * and click listeners, and create() inflates R.layout.custom_dialog, fills its views and wires the
 * buttons through bindButton. The positive button is always bound; the negative one is bound only
 * when the builder's type is 1 and is hidden with GONE for any other value. Each setter returns
 * the builder, so calls chain before a single create().
 */
package com.brileto.game027p3;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * The game's own dialog: a title, a message and its buttons. Type 1 asks yes or no with both
 * buttons, type 0 is a notice with the positive button only.
 */
public class CustomDialog extends Dialog {

	/**
	 * The theme is passed straight to Dialog; create() always uses the platform Theme_Dialog.
	 */
	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private int type;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context, int type) {
			this.context = context;
			this.type = type;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context,
					android.R.style.Theme_Dialog);
			// Must run before setContentView below, since Android rejects window features
			// requested after content is set.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View layout = LayoutInflater.from(context).inflate(
					R.layout.custom_dialog, null);
			((TextView) layout.findViewById(R.id.title)).setText(title);
			((TextView) layout.findViewById(R.id.message)).setText(message);
			bindButton(dialog, (Button) layout.findViewById(R.id.positiveButton),
					positiveButtonText, R.string.ok, positiveButtonClickListener,
					DialogInterface.BUTTON_POSITIVE);
			Button negativeButton = (Button) layout
					.findViewById(R.id.negativeButton);
			// Only the value 1 shows the negative button; 0, 2 or any other type hides it, and
			// GONE also frees its layout space.
			if (type == 1) {
				bindButton(dialog, negativeButton, negativeButtonText,
						R.string.cancel, negativeButtonClickListener,
						DialogInterface.BUTTON_NEGATIVE);
			} else {
				negativeButton.setVisibility(View.GONE);
			}
			dialog.setContentView(layout);
			return dialog;
		}

		// An empty text shows the default word, so the button is never blank.
		private void bindButton(final CustomDialog dialog, Button button,
				String text, int defaultText,
				final DialogInterface.OnClickListener listener, final int which) {
			// A null text falls back the same way as an empty one, e.g. a positive button with no
			// text reads R.string.ok.
			if (text == null || text.length() == 0)
				button.setText(defaultText);
			else
				button.setText(text);
			// The click only forwards to the listener with this dialog and the button constant;
			// nothing here dismisses the dialog, so it stays open unless the listener closes it,
			// and a null listener makes the button do nothing.
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (listener != null)
						listener.onClick(dialog, which);
				}
			});
		}
	}
}
