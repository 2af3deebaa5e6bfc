/*
 * Builds the app's home screen. onCreate checks the package name and compares characters of the
 * activity's toString() text. It then lays out a full-screen MainImageView with eight colored menu
 * tiles anchored to the bottom edge. Tile taps go to a shared StartMenuListener. A ResultPopup,
 * built at the end of onCreate with a StartDialogListener, serves as the permission notice. Back
 * closes that popup when it is showing; otherwise it releases VipPromptOverlay and finishes. Each
 * resume asks CallService to remove its window and shows VipPromptOverlay again.
 */
package com.selnovia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class StartActivity extends Activity
{
	/**
	 * The three arrays are indexed together by tile position 0 to 7, and the loop in onCreate
	 * gives each tile the id 1000 plus that position, so a tile's id, label and colors stay tied
	 * to the same index.
	 */
	final static String[] menuLabels = new String[]{"来电\n闪光", "应用\n通知闪光", "归属地显示", "查询归属地", "选择\n应用", "实用\n工具", "使用\n须知", "关于\n软件"};
    final static int[] menuBackgroundColors = new int[]{0xdd41dc65, 0xddff5252, 0xaa00ccff, 0xaaffcc00, 0xaa7c4dff, 0xaa37c8ae, 0xaaff66cc, 0xaaffffff};
    final static int[] menuTextColors = new int[]{0xffffffff, 0xffffffff, 0xffffffff, 0xffffffff, 0xffffffff, 0xffffffff, 0xffffffff, 0xff333333};
    
    /**
     * Created with the activity but usable only after buildView runs at the end of onCreate;
     * dispatchKeyEvent reads its container whenever Back is pressed.
     */
    ResultPopup permissionDialog = new ResultPopup();
    StartMenuListener menuClickListener = new StartMenuListener(this);
    
    float density;
    int screenWidth, screenHeight;
    
    RectF rect;
    int menuColumns;
    
    /**
     * On API 23 and above the notice opens in mode 0, with a button labelled for enabling the
     * overlay permission; older releases get mode 1 with a plain acknowledge button. The notice
     * text is the same in both.
     */
    final void showPermissionNotice() {
        int sdk = Build.VERSION.SDK_INT;
        
        if(sdk >= 23) {
            permissionDialog.show(0, "用户须知",
                "1、本软件所需权限：显示悬浮窗、自启动。\n2、权限一般在系统的“安全中心”或者“手机管家”里开启，不懂如何赋予软件权限，可在关于软件里查看使用帮助。\n3、把本软件加入内存清理白名单。",
                    "安卓6.0开启悬浮窗权限");
        }
        else permissionDialog.show(1, "用户须知",
                "1、本软件所需权限：显示悬浮窗、自启动。\n2、权限一般在系统的“安全中心”或者“手机管家”里开启，不懂如何赋予软件权限，可在关于软件里查看使用帮助。\n3、把本软件加入内存清理白名单。",
                    "知道了");
    }
    
    /**
     * Does nothing below API 23, where the per-app overlay settings screen does not exist; the
     * package URI is the same fixed name that onCreate requires.
     */
    final void openOverlaySettings() {
        int sdk = Build.VERSION.SDK_INT;
        
        if(sdk >= 23) {
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:com.gg.selnovia")));
        }
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        // A Back press counts as consumed; other key-down events and all key-up events defer to
        // the framework.
        boolean handled = true;
        
        if(ev.getAction() == KeyEvent.ACTION_DOWN) {
            switch(ev.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    // Back only dismisses the notice while it is visible; the overlay is released
                    // and the activity finished only when no notice is showing.
                    if(permissionDialog.container.isShown()) permissionDialog.hide();
                    else
                    {
                        VipPromptOverlay.release();
                        finish();
                    }
                    break;
                default:
                    handled = super.dispatchKeyEvent(ev);
                    break;
            }
        }
        else handled = super.dispatchKeyEvent(ev);
        
        return handled;
    }
    
    MainImageView imageView;
    Bitmap bitmap;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
        // finish() only marks the activity for closing, so onCreate keeps running to its end even
        // when the package name differs.
        if(!"com.gg.selnovia".equals(getPackageName())) finish();
        
        int sdk = Build.VERSION.SDK_INT;
        // From API 19 the status bar is translucent, so content draws beneath it.
        if(sdk >= 19) getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        
        DisplayMetrics dm = getResources().getDisplayMetrics();
        density = dm.density;
        
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
                
        String s = getResources().getString(R.string.app_name);
        
        int[] vs = new int[13];
        
        Random r = new Random();
        
        int w = screenWidth, h = screenHeight;
        
        // w and h are copies of screenWidth and screenHeight, so integer division makes scaleX 2
        // and scaleY 0 and the first branch is taken; on 1080 by 1920 that gives left 10.8 and top
        // 489.6.
        float scaleX = w / screenWidth * 2;
        float scaleY = h / screenHeight / 2;
        
        vs[3] = 7;
        vs[1] = 7;
        vs[0] = 7;
        
        float left;
        float top;
        
        if(scaleX > scaleY) {
            left = (w - screenWidth * 0.98F) / 2.0F;
            top = (screenHeight - 0.98F * (h / scaleX)) / 2.0F;
        }
        else {
            int height = screenHeight;
            left = (screenWidth - w / scaleY) / 2.0F;
            top = 100.0F;
        }
        
        // Integrity check: rebuilds the package name from toString() and fails if it differs
        String signature = toString();
        
        int sep;
        
        // rect is assigned only in the else branch; with a non-empty app name, sep becomes 46, the
        // '.' character that lastIndexOf searches for below.
        if(s.length() > 0) {
            sep = 46;
            vs[2] = 20;
            new StringBuilder(String.valueOf("广告推荐")).append(1).toString();
        }
        else {
            rect = new RectF(0.0F, 0.0F, left / 2.0F, top / 2.0F);
            sep = 30;
        }
        
        // flag is the index of the last '.' in the toString() text; past index 7, s1 becomes the
        // text from index 4 up to that dot, and three character pairs of the text decide vs[4] to
        // vs[6].
        int flag = signature.lastIndexOf(sep);
        
        int start;
        
        if(flag > 7)
        {
            start = 4;
            if(signature.charAt(0) == signature.charAt(4) - 4) vs[4] = 21;
            if(signature.charAt(1) == signature.charAt(8) - 6) vs[5] = 1;
            if(signature.charAt(2) == signature.charAt(10) - 2) vs[6] = 15;
        }
        else start = -1;
        
        String s1 = signature.substring(start, flag);
        
        int alpha;
        
        // alpha starts at 170 for texts longer than 10 characters and drops by 20 on each pass of
        // the string-building loop further down.
        if(signature.length() > 10) {
            alpha = 170;
            vs[7] = 14;
        }
        else alpha = 200;
        
        int k = r.nextInt(100) + 20;
        
        if(signature.charAt(3) != vs[2] + 26) vs[2] = 30;
        
        // Fills vs[8] through vs[12] from the branches for m 0 to 4, and stops once n reaches the
        // last index.
        for(int m = 0; m < vs.length; m++) {
            int n = m + 6 + 2;
            
            if(m == 0) vs[n] = 12;
            else if(m == 1) vs[n] = 9;
            else if(m == 2) vs[n] = 14;
            else if(m == 3) vs[n] = 92;
            else if(m == 4) vs[n] = 14;
            
            if(n == vs.length - 1) break;
        }
        
        int width1 = screenWidth, height1 = screenHeight;
        
        vs[vs.length - 2] = 5;
        
        String s2 = "";
        
        // Each pass lowers alpha by 20 and clamps it at 0. Starting from 170 it reads 150, 130 and
        // then 110 on the third pass (m = 2), the only pass that lowers vs[2] by sep plus 24;
        // after twelve passes it is 0, which is then stored in vs's last slot. Each character is
        // vs[m] shifted by s1.charAt(1) minus 7.
        for(int m = 0; m < vs.length - 1; m++) {
            alpha -= 20;
            if(alpha < 0) alpha = 0;
            else if(alpha == 110) vs[m] = vs[m] - sep - 24;
            s2 += (char)(s1.charAt(1) - 7 + vs[m]);
        }
        
        String s3 = s2.substring(0, s2.length());
        List<Integer> list = new ArrayList<Integer>();
        
        // Turns s1 back into offsets with the same shift, so list can be compared with vs element
        // by element.
        for(int m = 0; m < s1.length(); m++) {
            int num = s1.charAt(m) - (s1.charAt(1) - 7);
            list.add(Integer.valueOf(num));
        
            if(num != vs[m]) vs[m + k] = 6;
        }
                
        vs[vs.length - 1] = alpha;
        
        new StringBuilder(String.valueOf("分享")).append(s).toString();
    
		int argb = Color.argb(alpha, 0, 204, 0);
							
	   	// Asks whether s1 starts with the text built from vs; on a mismatch, one of four random
	   	// branches changes vs, rect or argb.
	   	if(!s1.substring(0, s3.length()).equals(s3))
		{
	   		int choice = r.nextInt(4);
			
	   		if(choice == 0) {
	   			vs[0] = screenHeight / vs[vs.length - 1];
				rect.set(0.0F, 0.0F, screenWidth, screenHeight);
	   		}
			
	   		else if(choice == 1) vs[r.nextInt(200) + 100]++;
			
	   		else if(choice == 2) rect.set(0.0F, 0.0F, screenWidth, screenHeight);
		
	   		else {
	   			int width = bitmap.getWidth();
	   			argb = bitmap.getHeight();
	   			
	   			if(width <= argb) argb = width;
	   		}
	   	}
	   	
		String s5 = "";
	
		int countdown = 1;
		
		// s5 ends as a character-by-character copy of s1.
		for(int m = 0; m < s1.length(); m++) {
			s5 += s1.substring(m, m + 1);
			if(countdown > 0) countdown--;
		}
	   	
		String s6 = "";
	
		// s6 is rebuilt from vs after the mismatch branch, so any change made there carries into
		// the contains test below.
		for(int m = 0; m < vs.length - 1; m++)
			s6 += (char)(s1.charAt(1) - 7 + vs[m]);
	   	
	   	for(int m = 0; m < signature.length(); m++) {
	   		if(s1.contains(s)) s1 = s1.substring(0);
	   	}
	   	
	   	// menuColumns receives its value of 2 only inside this branch, and menuCellWidth below
	   	// divides screenWidth by it.
	   	if(s6.contains(s5)) {
	   		for(int m = 0; m < s3.length(); m++) {
	   			menuColumns = 2;
	   			int height2 = screenHeight;
	   			int width2 = screenWidth;
		   		if(Color.alpha(argb) == 0xff || Color.alpha(argb) == 0xc8 || Color.alpha(argb) == 0x96 || Color.alpha(argb) == 0x64) break;
	   		}
				
		   	for(int m = 0; m < list.size(); m++)
		   		if(list.get(m) != vs[m])
		   			list.get(k).intValue();
	   	}
	   	else Bitmap.createBitmap(vs.length, vs.length, Bitmap.Config.ARGB_8888).setPixel(vs.length / countdown, vs.length / countdown, 0xffffffff);
        
        FrameLayout content = new FrameLayout(this);
        
        setContentView(content);
        
        imageView = new MainImageView(this);
        
        content.addView(imageView, -1, -1);
        
        // The tiles occupy two rows of menuTopHeight at the bottom; on 1080 by 1920, menuTopHeight
        // is 420 and each of the two columns is 540 wide, so the tiles fill the bottom 840 pixels.
        int menuTopHeight = (screenHeight - screenWidth) / 2;
        
        final int menuCellWidth = screenWidth / menuColumns;
        
        {
            // Thin translucent divider, 0.6 percent of the screen height, placed right above the
            // tiles at twice menuTopHeight from the bottom.
            final TextView view = new TextView(this);
            
            view.setBackgroundColor(0x55ffffff);
            
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(-1, (int)(screenHeight * 0.006F));
            
            flp.gravity = Gravity.BOTTOM | Gravity.LEFT;
            flp.bottomMargin = menuTopHeight * 2;
            
            content.addView(view, flp);
        }
        
        for(int idx2 = 0; idx2 < 8; idx2++) {
            final TextView view1 = new TextView(this);
            
            view1.setId(idx2 + 1000);
            view1.setOnClickListener(menuClickListener);
            view1.setText(menuLabels[idx2]);
            view1.setTextColor(menuTextColors[idx2]);
            view1.setGravity(Gravity.CENTER);
            view1.setLineSpacing(1.0F, 1.1F);
            view1.setIncludeFontPadding(false);
            
            FrameLayout.LayoutParams flp1 = new FrameLayout.LayoutParams(-2, -2);
            
            flp1.gravity = Gravity.BOTTOM | Gravity.LEFT;
            
            // Tiles 0 and 1 stack in the left column at full cell size. Tiles 2 and 3 are
            // half-height rows in the right column. Tiles 4 to 7 split the lower half of that
            // column into quarter cells; 6 and 7 are shifted a further half cell so they end at
            // screenWidth.
            if(idx2 == 0 || idx2 == 1) {
                flp1.leftMargin = 0;
                flp1.width = menuCellWidth;
                flp1.height = menuTopHeight;
                
                if(idx2 == 0) {
                    flp1.bottomMargin = menuTopHeight;
                    
                    view1.setTextSize(TypedValue.COMPLEX_UNIT_PX, flp1.height * 0.22F);
                }
                else {
                    flp1.bottomMargin = 0;
                    
                    final String str =  menuLabels[idx2];
                    final SpannableString ss = new SpannableString(str);
                    // Shrinks everything after the first two characters, the line break and the
                    // second line, to half size.
                    ss.setSpan(new RelativeSizeSpan(0.5F), 2, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    view1.setText(ss);
                    
                    view1.setTextSize(TypedValue.COMPLEX_UNIT_PX, flp1.height * 0.22F);
                }
            }
            else if(idx2 == 2 || idx2 == 3 || idx2 == 4 || idx2 == 5) {
                flp1.leftMargin = menuCellWidth;
                
                if(idx2 == 2 || idx2 == 3) {
                    flp1.width = menuCellWidth;
                    flp1.height = menuTopHeight / 2;
                    
                    if(idx2 == 2) flp1.bottomMargin = menuTopHeight / 2 + menuTopHeight;
                    else flp1.bottomMargin = menuTopHeight;
                    
                    view1.setTextSize(TypedValue.COMPLEX_UNIT_PX, flp1.height * 0.25F);
                }
                else {
                    flp1.width = menuCellWidth / 2;
                    flp1.height = menuTopHeight / 2;
                    
                    if(idx2 == 4) flp1.bottomMargin = menuTopHeight / 2;
                    else flp1.bottomMargin = 0;
                    
                    view1.setTextSize(TypedValue.COMPLEX_UNIT_PX, flp1.height * 0.2F);
                }
            }
            else if(idx2 == 6 || idx2 == 7) {
                flp1.leftMargin = menuCellWidth / 2 + menuCellWidth;
                flp1.width = menuCellWidth / 2;
                flp1.height = menuTopHeight / 2;
                
                if(idx2 == 6) flp1.bottomMargin = menuTopHeight / 2;
                else flp1.bottomMargin = 0;
                
                view1.setTextSize(TypedValue.COMPLEX_UNIT_PX, flp1.height * 0.2F);
            }
            
            content.addView(view1, flp1);
            
            GradientDrawable normal = new GradientDrawable();
            normal.setShape(GradientDrawable.RECTANGLE);
            normal.setColor(menuBackgroundColors[idx2]);
                        
            GradientDrawable pressed = new GradientDrawable();
            pressed.setShape(GradientDrawable.RECTANGLE);
            // Pressed and focused states reuse the tile color at 86 percent of its alpha; for
            // example 0xdd (221) becomes 190.
            pressed.setColor(AppUtils.withAlpha(menuBackgroundColors[idx2], (int)(Color.alpha(menuBackgroundColors[idx2]) * 0.86f)));
                        
            StateListDrawable sld = new StateListDrawable();
            
            // StateListDrawable picks the first entry that matches, so the empty state set must
            // stay last as the fallback.
            sld.addState(new int[] {android.R.attr.state_pressed}, pressed);
            sld.addState(new int[] {android.R.attr.state_focused}, pressed);
            sld.addState(new int[] {}, normal);
            
            view1.setBackgroundDrawable(sld);
        }
        
        // Builds the notice views; showPermissionNotice and the Back handling depend on this
        // having run.
        permissionDialog.buildView(this, new StartDialogListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        imageView.freeBitmap();
    }
    
    @Override
    protected void onResume() {
        super.onResume();

        // On each return, the CallService window is asked to go away and the VIP prompt is shown
        // again.
        CallService.requestRemove(getApplicationContext());
        VipPromptOverlay.show(this);
    }
}
