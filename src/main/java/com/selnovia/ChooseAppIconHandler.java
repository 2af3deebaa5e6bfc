/*
 * Applies icons loaded elsewhere to rows of the app list: arg1 holds the adapter position and obj
 * the drawable to show.
 */
package com.selnovia;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

final class ChooseAppIconHandler extends Handler {
	final ChooseAppActivity activity;
	
	ChooseAppIconHandler(ChooseAppActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		// Any failure, such as a null child for a position past the last visible row, is silently
		// ignored.
		try
		{
			 // map the adapter position to the visible child row
			 int first = activity.appList.getFirstVisiblePosition();
			 int pos = msg.arg1;
			 
			 // Rows above the first visible one have no child view; e.g. first 10 and pos 12 gives
			 // child 2.
			 if ((pos - first) >= 0 )
			 {
				 View view = activity.appList.getChildAt(pos - first);
			 
			 	 AppItemHolder holder = (AppItemHolder) view.getTag();
			 
			 	 Drawable dr = (Drawable) msg.obj;
			 	 holder.imageView.setBackgroundDrawable(dr);
			 }
		}
		catch(Exception e)
		{
			
		}
	}
}
