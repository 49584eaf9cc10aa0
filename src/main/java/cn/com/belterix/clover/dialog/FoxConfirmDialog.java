/*
 * Dialog built from the dialog_confirm layout that shows a resource title and message, with one
 * positive button whose text and click handler callers set afterwards.
 */
package cn.com.belterix.clover.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.belterix.clover.R;

/**
 * 标题、消息和一个确认按钮的对话框
 */
public class FoxConfirmDialog extends Dialog {

	private Button btnPositive;

	public FoxConfirmDialog(Context context, int titleRes, int messageRes) {
		super(context);
		setContentView(R.layout.dialog_confirm);
		setTitle(titleRes);
		((TextView) findViewById(R.id.dialog_confirm_message)).setText(messageRes);
		// Kept so that the setters can change the button after construction.
		btnPositive = (Button) findViewById(R.id.dialog_confirm_positive);
	}

	public void setOnPositiveButtonClickListener(final DialogInterface.OnClickListener listener) {
		btnPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reported as a standard positive click, passing this dialog and BUTTON_POSITIVE;
				// the dialog is not dismissed here, so the listener must close it if needed.
				listener.onClick(FoxConfirmDialog.this, BUTTON_POSITIVE);
			}
		});
	}

	public void setPositiveButtonText(int resId) {
		btnPositive.setText(resId);
	}
}
