/*
 * Acts on mailto and tel links from text, starting the mail app or, after a confirmation dialog, a
 * phone call from the given context.
 */
package cn.com.belterix.clover.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.com.belterix.clover.R;

/**
 * 文本中邮件、电话链接的处理
 */
public class LinkHelper {

	private Context context;

	public LinkHelper(Context context) {
		this.context = context;
	}

	public void sendEmail(String mailto) {
		context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(mailto)));
	}

	/**
	 * 确认后拨打tel链接的号码
	 */
	public void showTelDialog(final String tel) {
		// substring(4) strips the "tel:" prefix, so tel:12345 shows 12345; ACTION_CALL dials
		// directly and needs the CALL_PHONE permission.
		new AlertDialog.Builder(context).setMessage(context.getString(R.string.call_confirm, tel.substring(4)))
				.setPositiveButton(R.string.call, (dialog, which) -> context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(tel))))
				.setNegativeButton(R.string.cancel, null).show();
	}
}
