/*
 * Lets the user drag the service's floating view up and down or tap it to hide it. DOWN records
 * the start, MOVE becomes a drag once past a slop and moves the view within the screen, and UP or
 * CANCEL saves the new position or hides the view.
 */
package com.selnovia;

import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;

final class FloatWindowTouchListener implements View.OnTouchListener {
	final CallService service;
	//for touch event
	float touchSlop;
	float downY;
	boolean dragging;
	int startTop;		
	int viewHeight;
	
	FloatWindowTouchListener(CallService service)
	{
		this.service = service;
	}
	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		
		// Offset from the press point; only meaningful once DOWN has set downY.
		float top = motionEvent.getRawY() - downY;
		
		switch (motionEvent.getAction()) {
		
		// 按下
		case MotionEvent.ACTION_DOWN:
			downY = motionEvent.getRawY();
			viewHeight = view.getHeight();
			startTop = service.layoutParams.y;
			dragging = false;

			// for touch slop
			touchSlop=service.longerSide*0.01F;

			service.screenHeight = service.getResources().getDisplayMetrics().heightPixels;
			break;
			//つかむ
		case MotionEvent.ACTION_MOVE:

			if (downY >= 0.0)
			{
				if (dragging)
				{
					top+=startTop;
					if (top < 0.0f)
					{
						top = 0.0f;
					}
					
					// Keeps the whole view on screen, e.g. height 1920, extraInt 60 and view 200
					// cap top at 1660.
					top = top > service.screenHeight-service.extraInt-viewHeight 
							? service.screenHeight-service.extraInt-viewHeight : top;

					service.setTop((int)top);
				}
				else if (Math.abs(top) > touchSlop)
				{
					dragging=true;
				}
			}
			break;
			//上げる
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			
			if (downY >= 0.0f )
			{
				// Marks the gesture ended, so later MOVE or UP events are ignored until the next
				// DOWN.
				downY = -1.0f;
				
				if (dragging)
				{
					//save float start pos
					SharedPreferences.Editor editor= service.prefs.edit();
					editor.putInt("top", service.layoutParams.y);	
					editor.commit();
				}
				else
				{
					service.hideView();
				}
			}
			break;

		}

        // Consuming every event keeps the MOVE and UP stream coming to this listener.
        return true;

	}
	
}
