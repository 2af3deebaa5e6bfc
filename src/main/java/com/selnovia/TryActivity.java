/*
 * Shows a mock incoming-call screen on a dark background: a drawn round avatar, a label with a
 * random number starting with 134, and reject and accept pill buttons. Both buttons finish the
 * activity through FinishOnClickListener. After building the views, onCreate asks CallService to
 * show its window. Any pause finishes the screen and removes the service window when
 * CallService.trialMode is set; onDestroy clears the drawable callbacks and recycles the avatar
 * bitmap.
 */
package com.selnovia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Random;

public class TryActivity extends Activity
{    
    int statusBarHeight;
    
    /**
     * Kept as fields so onDestroy can detach them.
     */
    GradientDrawable acceptDrawable = new GradientDrawable(), rejectDrawable = new GradientDrawable();
    
    Bitmap circleBitmap;
    ImageView circleView;
    
    /**
     * backgroundColor also serves as the carving color when the avatar is drawn, so the cut-outs
     * blend with the screen.
     */
    int backgroundColor = 0xff0b3343, accentColor = 0xffced7da;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        int screenWidth, screenHeight;
        
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        
        statusBarHeight = 0;
        
        if(Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // statusBarHeight stays 0 below API 19, where the status bar is not translucent and
            // content already starts beneath it.
            statusBarHeight = AppUtils.getStatusBarHeight(this);
        }
        
        FrameLayout content = new FrameLayout(this);
        content.setBackgroundColor(backgroundColor);
        setContentView(content);
                
        // A 1920-pixel-tall screen gives a 268-pixel circle.
        int circleWidth = (int)(screenHeight * 0.14f);
        
        // circleBitmap is null on a fresh instance, so the avatar is drawn on each onCreate.
        if(circleBitmap == null) {
            circleBitmap = Bitmap.createBitmap(circleWidth, circleWidth, Bitmap.Config.ARGB_8888);
            
            // Fills an accent disc, then paints background over a same-size disc centred one
            // sixteenth of the width below the bitmap's bottom edge, and over a disc 0.44 of the
            // width wide near the top. Finally it strokes an accent ring inset by half the stroke
            // width, so the outline is not clipped at the edge.
            Canvas canvas = new Canvas(circleBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(accentColor);
            canvas.drawCircle(circleWidth / 2, circleWidth / 2, circleWidth / 2, paint);
            paint.setColor(backgroundColor);
            canvas.drawCircle(circleWidth / 2, circleWidth + circleWidth / 16, circleWidth / 2, paint);
            
            float smallCircleWidth = circleWidth * 0.44f;
            canvas.drawCircle(circleWidth / 2, smallCircleWidth * 0.95f, smallCircleWidth / 2, paint);
            
            paint.setStyle(Paint.Style.STROKE);
            float strokeWidth = circleWidth * 0.014f;
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(accentColor);
            canvas.drawCircle(circleWidth / 2, circleWidth / 2, circleWidth / 2 - strokeWidth / 2, paint);
        }
        
        circleView = new ImageView(this);
        circleView.setImageBitmap(circleBitmap);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(circleWidth, circleWidth);
        flp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        flp.topMargin = (int)(screenHeight * 0.09f + statusBarHeight);
        content.addView(circleView, flp);
        
        TextView acceptLabel = new TextView(this), rejectLabel = new TextView(this);
        
        float btnLeftMargin = screenWidth * 0.10f;
        float btnCenterMargin = screenWidth * 0.09f;
        
        // The int cast applies before halving; at width 1080 the margins 108 and 97.2 leave 766.8,
        // cast to 766, so each button is 383 wide.
        int btnWidth = (int)(screenWidth - btnLeftMargin * 2 - btnCenterMargin) / 2;
        int btnHeight = (int)(screenHeight * 0.07f);
        
        FrameLayout.LayoutParams flp1 = new FrameLayout.LayoutParams(btnWidth, btnHeight);
        FrameLayout.LayoutParams flp2 = new FrameLayout.LayoutParams(btnWidth, btnHeight);
        flp1.gravity = Gravity.BOTTOM | Gravity.LEFT;
        // Both buttons sit 0.58 of their height above the bottom; a 1920-pixel screen gives height
        // 134 and margin 77.
        flp1.bottomMargin = (int)(btnHeight * 0.58f);
        flp1.leftMargin = (int)btnLeftMargin;
        flp2.gravity = Gravity.BOTTOM | Gravity.LEFT;
        flp2.bottomMargin = (int)(btnHeight * 0.58f);
        // The accept button starts after the left margin, one button width and the centre gap.
        flp2.leftMargin = (int)(btnLeftMargin + btnWidth + btnCenterMargin);
        
        content.addView(rejectLabel, flp1);
        content.addView(acceptLabel, flp2);
        
        acceptLabel.setText("接听");
        rejectLabel.setText("拒绝");
        acceptLabel.setGravity(Gravity.CENTER);
        rejectLabel.setGravity(Gravity.CENTER);
        acceptLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnHeight * 0.31f);
        rejectLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnHeight * 0.31f);
        acceptLabel.setTextColor(0xffffffff);
        rejectLabel.setTextColor(0xffffffff);
        acceptLabel.getPaint().setFakeBoldText(true);
        rejectLabel.getPaint().setFakeBoldText(true);
        acceptLabel.setOnClickListener(new FinishOnClickListener(this));
        rejectLabel.setOnClickListener(new FinishOnClickListener(this));
        
        acceptDrawable.setShape(GradientDrawable.RECTANGLE);
        acceptDrawable.setColor(0xff00dd66);
        // A corner radius of half the height gives the buttons rounded pill ends.
        acceptDrawable.setCornerRadius(btnHeight / 2);
        
        acceptLabel.setBackgroundDrawable(acceptDrawable);
        
        rejectDrawable.setShape(GradientDrawable.RECTANGLE);
        rejectDrawable.setColor(0xffff4444);
        rejectDrawable.setCornerRadius(btnHeight / 2);
        
        rejectLabel.setBackgroundDrawable(rejectDrawable);
        
        TextView numberLabel = new TextView(this), runningNumber = new TextView(this);
        runningNumber.setTextScaleX(1.2f);
        
        float fontSize = screenHeight * 0.03f;
        
        flp1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        flp1.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        flp1.topMargin = (int)(screenHeight * 0.26f + statusBarHeight);
        flp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        flp2.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        // The number sits below the label by 1.2 percent of the screen height plus the label's
        // font size, so the two lines do not overlap.
        flp2.topMargin = (int)(screenHeight * 0.272f + fontSize + statusBarHeight);
        
        content.addView(numberLabel, flp1);
        content.addView(runningNumber, flp2);
        
        numberLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        runningNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight * 0.025f);
        numberLabel.setTextColor(accentColor);
        runningNumber.setTextColor(accentColor);
        
        Random r = new Random();
        
        String number = "134";
        
        // Appends eight random digits, giving an 11-digit number.
        for(int i = 0; i < 8; i++) number += r.nextInt(10);
        
        numberLabel.setText("陌生号码");
        runningNumber.setText(number);
        
        CallService.requestShow(getApplicationContext(), true, null, "cao", false);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        if(acceptDrawable != null) {
            // setCallback(null) detaches each drawable from the view it was drawing into.
            acceptDrawable.setCallback(null);
            acceptDrawable = null;
        }

        if(rejectDrawable != null) {
            rejectDrawable.setCallback(null);
            rejectDrawable = null;
        }
        
        if(circleBitmap != null) {
            circleBitmap.recycle();
            circleBitmap = null;
            // The ImageView's reference is cleared after recycling, so it no longer points at the
            // recycled bitmap.
            circleView.setImageBitmap(null);
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
        // Any pause, including a tap on either button or a switch to another app, ends the
        // preview; the service window is removed only when CallService.trialMode is set.
        finish();
        
        if(CallService.trialMode) CallService.requestRemove(this);
    }
}
