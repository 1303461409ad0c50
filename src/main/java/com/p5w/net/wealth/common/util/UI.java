/*
 * Shows dialogs and toasts and routes dialog button presses back to the calling screen through
 * ActionActivity callbacks. Overloads that take a string resource id resolve it with getString and
 * pass it to the string versions. The type code and optional tag let one screen's processDialogOK
 * and processDialogCancel tell several dialogs apart. shareShow fills a ShareData and opens a
 * ShareDialog limited to four share targets.
 */
package com.p5w.net.wealth.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.baidu.frontia.api.FrontiaAuthorization.MediaType;
import com.p5w.net.wealth.module.util.ShareData;
import com.p5w.net.wealth.module.util.ShareDialog;
import com.p5w.net.wealth.ui.ActionActivity;

import java.util.HashMap;

/**
 * 界面提示：信息框、错误框、确认框、短提示与分享框
 */
public class UI {

	public static void showInfo(Context context, int msgId) {
		showInfo(context, context.getString(msgId));
	}

	public static void showInfo(Context context, String msg) {
		// -1 means no callback, so OK only closes the dialog.
		showInfo(context, msg, -1);
	}

	/** 信息框; type不为-1时, 点确定后回调界面的processDialogOK(type, null) */
	public static void showInfo(final Context context, String msg, final int type) {
		new AlertDialog.Builder(context).setMessage(msg)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The callback also needs the context to be an ActionActivity. Any other
						// context gets no call even with a type, and the tag passed is always null
						// here.
						if (type != -1 && context instanceof ActionActivity) {
							((ActionActivity) context).processDialogOK(type, null);
						}
					}
				}).show();
	}

	public static void showInfo(Context context, int msgId, int type) {
		showInfo(context, context.getString(msgId), type);
	}

	public static void showError(Context context, int msgId) {
		showError(context, context.getString(msgId));
	}

	public static void showError(Context context, String msg) {
		// A null listener on the button just dismisses the dialog.
		new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage(msg).setPositiveButton(android.R.string.ok, null).show();
	}

	public static void showToast(Context context, int msgId) {
		showToast(context, context.getString(msgId));
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showOKCancel(ActionActivity activity, int type, int titleId, int msgId) {
		// Same as the five-argument form with a null tag.
		showOKCancel(activity, type, activity.getString(titleId), activity.getString(msgId), null);
	}

	public static void showOKCancel(ActionActivity activity, int type, int titleId, int msgId, Object tag) {
		showOKCancel(activity, type, activity.getString(titleId), activity.getString(msgId), tag);
	}

	/** 确认框: 确定回调processDialogOK, 取消回调processDialogCancel, 都带上type与tag */
	public static void showOKCancel(final ActionActivity activity, final int type, String title, String msg,
			final Object tag) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Both buttons echo the same type and tag, so the screen learns which
						// dialog and which item the answer belongs to.
						activity.processDialogOK(type, tag);
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.processDialogCancel(type, tag);
					}
				}).show();
	}

	/** 分享框 */
	public static void shareShow(Activity activity, String title, String content, String imageUrl, String url) {
		ShareData data = new ShareData();
		data.title = title;
		data.content = content;
		data.imageUrl = imageUrl;
		data.url = url;
		// Fixed values: every share from here is a text share with an empty extra-key map and
		// editing turned off.
		data.shareType = "Text";
		data.keys = new HashMap<String, Object>();
		data.enableEdit = false;
		ShareDialog dialog = new ShareDialog(activity);
		dialog.setShareScope(new MediaType[] { MediaType.WEIXIN_FRIEND, MediaType.WEIXIN_TIMELINE,
				MediaType.SINAWEIBO, MediaType.SMS });
		dialog.setShareData(data);
		dialog.show();
	}
}
