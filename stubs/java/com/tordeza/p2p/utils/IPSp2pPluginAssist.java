/*
 * Stand-in for the IPS p2p payment plugin, a payment gateway that can't be had here. It moves no
 * money: every request (100 open account, 101 recharge, 102 withdraw, 104 buy) is answered unpaid,
 * and the answer returns to the calling screen through onNewIntent, as the real plugin does.
 * Tests alone may install another Answer.
 */
package com.tordeza.p2p.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class IPSp2pPluginAssist {

	/** Builds the extras the plugin hands back for a request. */
	public interface Answer {
		Bundle answer(int type, Bundle request);
	}

	/** Not paid: status "0" (10 is success), error code ending in "F" other than MG00000F, no card. */
	public static final Answer UNPAID = new Answer() {
		@Override
		public Bundle answer(int type, Bundle request) {
			Bundle b = new Bundle(request);
			b.putString("pStatus", "0");
			b.putString("pErrCode", "MG00001F");
			b.putString("pErrMsg", "payment plugin not available");
			b.putString("pCardStatus", "N");
			return b;
		}
	};

	private static Answer answer = UNPAID;

	public static void setAnswer(Answer a) {
		answer = a;
	}

	public static Bundle lastRequest;
	public static int lastType;

	public static void start2IPSp2pPlugin(int type, Activity activity, Bundle info) {
		lastType = type;
		lastRequest = info;
		Intent back = new Intent(activity, activity.getClass());
		back.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		back.putExtras(answer.answer(type, info));
		activity.startActivity(back);
	}
}
