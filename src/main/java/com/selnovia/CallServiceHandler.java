/*
 * Handles call service messages: what 98 calls stopShan, and any other code writes a location
 * label to the float view, using the lookup result only when what is 1.
 */
package com.selnovia;

import android.os.Handler;
import android.os.Message;

final class CallServiceHandler extends Handler {
	final CallService service;

	CallServiceHandler(CallService service)
	{
		this.service = service;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 98)
		{
			service.stopShan();
		}
		else
		{
			// Default label, kept for every code other than 1 and 98.
			String str = "未知归属地";
	
			if (msg.what == 1)
			{
				final String number = msg.getData().getString("number");
				str = msg.getData().getString("result");
				
				//save record
				QueryActivity.saveNumberRecord(number.substring(0, 7), str);
				
				if (service.prefs.getBoolean("showYidong", false))
				{
					str += " " + PhoneLocator.getCarrier(number);
				}
			}
	
			LocationViewStyler.style(service.floatView, str);
			
		}
	}

}
