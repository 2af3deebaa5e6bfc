/*
 * Turns call broadcasts into requests to CallService. Dialing and ringing send the cleaned number
 * so the overlay is shown, answering an incoming call tells the service to stop its alerts, and
 * going idle removes the overlay.
 */
package com.selnovia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

public class CallReceiver extends BroadcastReceiver {
	/**
	 * Keeps only digits and '+', so "+1 (234) 5" gives "+12345". Null input or input shorter than
	 * three characters returns "@", which callers then reject by its length.
	 */
	private static String extractDigits(String num)
	{
		if (num == null || num.length() < 3) {
			return "@";
		}
		String digits = "";
		for (int i = 0; i < num.length(); i++) {
			String ss = num.substring(i, i + 1);
			if ((ss.compareTo("0") >= 0) && (ss.compareTo("9") <= 0)) {
				digits += ss;
			} else if (ss.equals("+")) {
				digits += ss;
			}
		}
		return digits;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
			String number = extractDigits(intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER));
			if (number.length() >= 3) {
				CallService.requestShow(context, false, number, null, false);
			}
		} else {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			int callState = tm.getCallState();
			switch (callState)
			{
			case TelephonyManager.CALL_STATE_OFFHOOK:
				// 通话接通：仅来电时通知服务停止提醒
				if (CallService.callState == 2) {
					CallService.requestShow(context, true, null, null, true);
				}
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				// 挂机
				CallService.requestRemove(context);
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				// 来电
				String number = extractDigits(intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
				if (number.length() >= 3) {
					CallService.requestShow(context, true, number, null, false);
				}
				break;
			}
		}
	}
}
