/*
 * Shows a scrolling list of app cards built entirely in code, with a title bar, a shadow strip and
 * a bottom-sheet download dialog stacked in one FrameLayout. Card bitmaps are decoded from files
 * under appDirPrefix into static caches that outlive a single activity instance. One is a strongly
 * referenced map and the other a map of SoftReference values. cacheBitmapFile fills the strong
 * map, and getCachedBitmap checks the strong map first, then the soft one. dialogState 0 asks for
 * confirmation and state 1 shows download progress. onDestroy flags the list, icon and apk threads
 * as cancelled, recycles every cached bitmap and removes pending handler messages.
 */
package com.selnovia;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SelfAppActivity extends Activity {

	static final String appDirPrefix = AppUtils.backupDir + "com.gg.selnovia/";
	/**
	 * Read only when the two static maps below are built, each with maxCacheSize / 2, which is 5
	 * with the default; assigning it later does not resize them.
	 */
	static int maxCacheSize = 10;//个数
    private static final HashMap strongBitmapCache = new BitmapLruCache(maxCacheSize / 2);
    /**
     * Accessed without a lock, while every read or write of the strong map sits inside a
     * synchronized block on that map.
     */
    static final ConcurrentHashMap softBitmapCache = new ConcurrentHashMap(maxCacheSize / 2);//使用线程安全的HashMap
    /**
     * A strong hit is removed and put again before returning. A live soft hit is copied into the
     * strong map and also stays in the soft map. A soft entry whose bitmap was collected is
     * removed. Returns null when neither map holds a live bitmap.
     */
    static Bitmap getCachedBitmap(String apkName) {
        Bitmap result = null;
        synchronized (strongBitmapCache) {
            result = (Bitmap) strongBitmapCache.get(apkName);
            if (result!=null) {
                strongBitmapCache.remove(apkName);
                strongBitmapCache.put(apkName, result);//提升到队尾
                return result;
            }
        }
        SoftReference<Bitmap> softRef = (SoftReference<Bitmap>) softBitmapCache.get(apkName);
        if (softRef!=null) {
            result = softRef.get();
            if (result!=null) {//放到强引用map中
                synchronized (strongBitmapCache) {
                    strongBitmapCache.put(apkName, result);
                }
                return result;
            }
            softBitmapCache.remove(apkName);//防止软引用堆积
        }
        return null;
    }
    
    /**
     * Decodes the file named apkName under appDirPrefix into the strong map only. Returns false,
     * leaving the cache untouched, when the file is missing, decodeFile gives null, or reading
     * throws.
     */
    static boolean cacheBitmapFile(String apkName) {
    	Bitmap result = null;
    	String path = appDirPrefix + apkName;
        try {
            File fin = new File(path);
            if (fin.exists()) result = BitmapFactory.decodeFile(path);
        } catch (Exception e) {//文件读取出错
            result = null;
        }
	    if (result!=null) {
	    	synchronized (strongBitmapCache) {//必须同步，否则有可能同时修改引发异常
	            strongBitmapCache.put(apkName, result);
	        }
	        return true;
	    }
	    return false;
    }
	
	float density;
	int screenWidth;
	int screenHeight;
	/**
	 * These sizes are in dp and are multiplied by density when applied; at density 3 the 52 dp
	 * title bar is 156 px.
	 */
	int titleHeightDp = 52;
	int horizontalPaddingDp = 5;
	int topPaddingDp = 10;
	int dividerDp = 15;
	
	FrameLayout rootLayout;
	ListView listView;

	AppGridAdapter appAdapter;
    TextView emptyView;
    
    AppListThread listLoader;
    
    List items = new ArrayList();
    AppDownloadThread iconDownloadTask;
    AppDownloadThread apkDownloadTask;
	
    Handler handler = new AppListHandler(this);
    List pendingItems = new ArrayList();
    
    LinearLayout dialogLayout;
    TextView dialogMessage;
    TextView dialogButton;
    /**
     * 0 shows the confirm prompt and 1 shows download progress. dispatchKeyEvent uses it to decide
     * whether back may close the dialog.
     */
    int dialogState;
    int selectedPosition;
    int downloadPercent;
    Animation fadeInAnimation;
    
	
	/**
	 * Returns 0 when the package is not installed or the lookup throws, so 0 stands for any absent
	 * app.
	 */
	final int getVersionCode(String pack) {
        int tmp = 0;
        try {
	        PackageInfo pi = this.getPackageManager().getPackageInfo(pack, 0);
	        if (pi!=null) {
	        	tmp = pi.versionCode;
	        }
        } catch(Exception e) {
        }
        return tmp;
    }

	
	/**
	 * State 0 makes the dialog visible and fades it in. State 1 only rewrites the texts, using the
	 * current downloadPercent, and assumes the dialog is already showing, so calling it again
	 * refreshes the percent. Any other value is stored but changes nothing on screen.
	 */
	final void setDialogState(int state) {
		dialogState = state;
        if (dialogState==0) {
        	dialogLayout.setVisibility(View.VISIBLE);
        	dialogMessage.setText("确认联网下载此应用？");
        	dialogButton.setText("确认");
        	dialogLayout.startAnimation(fadeInAnimation);
        }
        else if (dialogState==1) {
        	dialogMessage.setText("安装包文件下载中，" + downloadPercent + "%");
        	dialogButton.setText("取消");
        }
    }
	
	/**
	 * The card is scaled to the screen width minus the side padding on both sides, keeping the
	 * bitmap's aspect ratio. Without a bitmap, a 700:420 ratio is used. For example, a 1080 px
	 * wide screen at density 3 gives a width of 1050 and a placeholder height of 630. Each
	 * holder's view gets params of its own.
	 */
	final void sizeImageView(Bitmap bitmap, AppGridHolder holder) {
		RelativeLayout.LayoutParams cardLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		if (bitmap!=null) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int width = screenWidth - (int) (horizontalPaddingDp*2*density);
            cardLayoutParams.width = width;
            // The float product is truncated to int; a 700 x 350 bitmap at width 1050 gives a
            // height of 525.
            cardLayoutParams.height = (int) (h * width * 1.0f / w);
            holder.imageView.setLayoutParams(cardLayoutParams);
        }
        else {
            int width = screenWidth - (int) (horizontalPaddingDp*2*density);
            cardLayoutParams.width = width;
            cardLayoutParams.height = (int) (width * 420 * 1.0f / 700.0f);
	        holder.imageView.setLayoutParams(cardLayoutParams);
        }
	}
	
	//按键处理
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        switch (action) {
        case KeyEvent.ACTION_DOWN:
            switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // On back key-down, the dialog is hidden only in state 0. In state 1 the press is
                // still consumed and the dialog stays open. With no dialog showing, the activity
                // finishes. Other keys and key-up events get the default handling.
                if (dialogLayout.isShown()) {
                	if (dialogState==0) {
                		dialogLayout.setVisibility(View.GONE);
                	}
                }
                else {
                	finish();
                }
                break;
            default:
            	return super.dispatchKeyEvent(event);
            }
            return true;
        default:
        	return super.dispatchKeyEvent(event);
        }
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		density = this.getResources().getDisplayMetrics().density;
		screenWidth = this.getResources().getDisplayMetrics().widthPixels;
		screenHeight = this.getResources().getDisplayMetrics().heightPixels;
		
		int offsetY = 0;
		// From API 19 the status bar turns translucent and content draws under it, so offsetY adds
		// the bar height to the title bar and the list's top padding.
		if (Build.VERSION.SDK_INT>=19) {
			offsetY = AppUtils.getStatusBarHeight(this);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		
		// Children stack in the order added: the list draws over the empty view, the title bar and
		// shadow over the list, and the dialog over everything.
		rootLayout = new FrameLayout(this);
        rootLayout.setBackgroundColor(0xff2c3e50);
        this.setContentView(rootLayout);
        
        emptyView = new TextView(this);
        emptyView.setTextColor(0xCCFFFFFF);
        emptyView.setTextSize(16);
        emptyView.setText("列表加载中...");
        emptyView.setGravity(Gravity.CENTER);
        rootLayout.addView(this.emptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        
		this.listView = new ListView(this);
		this.listView.setEmptyView(emptyView);
		this.listView.setCacheColorHint(0);
		this.listView.setFadingEdgeLength(0);
		this.listView.setDivider(new ColorDrawable(0x00000000));//透明分隔线
		this.listView.setDividerHeight((int)(dividerDp*density));
		this.listView.setSelector(new ColorDrawable(0x00000000));//不显示选中效果
		rootLayout.addView(this.listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The top padding clears the title bar while clipToPadding false lets cards scroll beneath
		// it. At density 3 with offsetY 0, the top padding is (52 + 10) * 3 = 186 px.
		this.listView.setPadding((int)(horizontalPaddingDp*density),
                (int)((titleHeightDp+topPaddingDp)*density) + offsetY,
                (int)(horizontalPaddingDp*density), (int)(topPaddingDp*density));
		this.listView.setClipToPadding(false);
		this.listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		this.listView.setVerticalScrollBarEnabled(false);
		
		this.appAdapter = new AppGridAdapter(this);
		this.listView.setAdapter(this.appAdapter);
		this.listView.setOnItemClickListener(new AppItemClickListener(this));
		// Kept in a field so onDestroy can set its cancelled flag.
		this.listLoader = new AppListThread(this);
		
		int titleHeight = (int) (titleHeightDp * density);
		LinearLayout titleLayout = new LinearLayout(this);
        titleLayout.setBackgroundColor(0xff34495e);
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);
        titleLayout.setPadding((int) (1 * density), offsetY, (int) (6 * density), 0);
        // Setting even a null listener makes the view clickable, so taps on the title bar are
        // consumed instead of reaching the list below.
        titleLayout.setOnClickListener(null);
        
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleHeight + offsetY);
        rootLayout.addView(titleLayout, titleParams);
        
        TextView backButtonView = new TextView(this);
        backButtonView.setText("<");
        backButtonView.setGravity(Gravity.CENTER);
        backButtonView.setIncludeFontPadding(false);//去除<符号上部空格
        backButtonView.setTextScaleX(0.6f);
        backButtonView.setTextColor(0xFFFFFFFF);
        backButtonView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleHeight * 0.55f);//设置为像素px
        titleLayout.addView(backButtonView, (int) (titleHeight * 0.88f), (int) (titleHeight * 0.88f));
        backButtonView.setOnClickListener(new SelfAppCloseListener(this));
        GradientDrawable backPressed = new GradientDrawable();
        backPressed.setColor(0x33FFFFFF);
        backPressed.setCornerRadius(titleHeight/2);
        StateListDrawable backSelector = new StateListDrawable();
        backSelector.addState(new int[]{android.R.attr.state_pressed}, backPressed);
        backButtonView.setBackgroundDrawable(backSelector);
		
		TextView titleTextView = new TextView(this);
        titleTextView.setText("开发者的应用");
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleHeight * 0.34f);
        titleTextView.setGravity(Gravity.CENTER_VERTICAL);
        titleTextView.setPadding((int) (1 * density), 0, 0, 0);
        titleLayout.addView(titleTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        
        TextView cleanButtonView = new TextView(this);
        cleanButtonView.setText("清理");
        cleanButtonView.setGravity(Gravity.CENTER);
        cleanButtonView.setTextColor(Color.WHITE);
        cleanButtonView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleHeight * 0.28f);
        titleLayout.addView(cleanButtonView, (int) (titleHeight * 0.88f), (int) (titleHeight * 0.88f));
        cleanButtonView.setOnClickListener(new CacheClearListener(this));
        StateListDrawable cleanSelector = new StateListDrawable();
        cleanSelector.addState(new int[]{android.R.attr.state_pressed}, backPressed);
        cleanButtonView.setBackgroundDrawable(cleanSelector);
        
        TextView menuShadowView = new TextView(this);
        int menuShadowHeight = (int) (5 * density);
        FrameLayout.LayoutParams menuShadowParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, menuShadowHeight);
        // Starts right under the title bar, whose height already includes offsetY.
        menuShadowParams.topMargin = titleParams.height;
        rootLayout.addView(menuShadowView, menuShadowParams);
        menuShadowView.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x22000000, 0x00000000}));
        
        dialogLayout = new LinearLayout(this);
        // As with the title bar, this makes the full-screen dim layer swallow taps so the list
        // behind it can't be touched while the dialog shows.
        dialogLayout.setOnClickListener(null);
		dialogLayout.setOrientation(LinearLayout.VERTICAL);
        // Bottom gravity pushes the sheet to the screen's lower edge while the rest of the layer
        // stays a translucent dim.
        dialogLayout.setGravity(Gravity.BOTTOM);
        dialogLayout.setBackgroundColor(0x88000000);
        dialogLayout.setVisibility(View.GONE);
        rootLayout.addView(dialogLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        
        TextView topButtonView = new TextView(this);
        topButtonView.setGravity(Gravity.CENTER);
        topButtonView.setTextColor(Color.BLACK);
        topButtonView.setTextSize(16.0F);
        topButtonView.getPaint().setFakeBoldText(true);
        topButtonView.setBackgroundColor(0xfff8f8f8);
        topButtonView.setOnClickListener(null);//防止穿透问题
        topButtonView.setText("下载");
        dialogLayout.addView(topButtonView, ViewGroup.LayoutParams.MATCH_PARENT, (int) (66.0f * density));
        
        TextView separator = new TextView(this);
        separator.setBackgroundColor(0xffdddddd);
        dialogLayout.addView(separator, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        
        LinearLayout dialogPanel = new LinearLayout(this);
        dialogPanel.setOrientation(LinearLayout.VERTICAL);
        dialogPanel.setBackgroundColor(Color.WHITE);
        dialogPanel.setPadding((int) (25 * density), (int) (20 * density), (int) (25 * density), (int) (20 * density));
        dialogLayout.addView(dialogPanel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        
        dialogMessage = new TextView(this);
        dialogMessage.setTextSize(14.0f);
        dialogMessage.setTextColor(0xff555555);
        dialogMessage.setLineSpacing(0, 1.5f);
        dialogMessage.setPadding((int) (0 * density), (int) (5 * density), (int) (0 * density), (int) (30 * density));
        dialogPanel.addView(dialogMessage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        
        GradientDrawable minorButtonNormal = new GradientDrawable();
        minorButtonNormal.setShape(GradientDrawable.RECTANGLE);
        minorButtonNormal.setColor(Color.WHITE);
        minorButtonNormal.setCornerRadius((int) (23f * density));
        minorButtonNormal.setStroke(2, Color.LTGRAY);
        
        GradientDrawable minorButtonPressed = new GradientDrawable();
        minorButtonPressed.setShape(GradientDrawable.RECTANGLE);
        minorButtonPressed.setColor(0xffeeeeee);
        minorButtonPressed.setCornerRadius((int) (23f * density));
        minorButtonPressed.setStroke(2, Color.LTGRAY);
        
        StateListDrawable minorButtonSelector = new StateListDrawable();
        minorButtonSelector.addState(new int[]{android.R.attr.state_pressed}, minorButtonPressed);
        minorButtonSelector.addState(new int[]{android.R.attr.state_focused}, minorButtonPressed);
        // The empty state set matches any state and StateListDrawable uses the first match, so
        // this fallback must be added after the pressed and focused entries.
        minorButtonSelector.addState(new int[0], minorButtonNormal);
        
        dialogButton = new TextView(this);
        dialogButton.setOnClickListener(new DownloadToggleListener(this));
        dialogButton.setGravity(Gravity.CENTER);
        dialogButton.setTextColor(0xff333333);
        dialogButton.setTextSize(14);
        dialogButton.setBackgroundDrawable(minorButtonSelector);
        dialogPanel.addView(dialogButton, ViewGroup.LayoutParams.MATCH_PARENT, (int) (46 * density));
        
        // Played by setDialogState(0) each time the dialog opens.
        fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(150);
	}
	
	@Override
	protected void onDestroy() {
        super.onDestroy();
        // Each thread only gets its cancelled flag set; nothing here waits for it to stop.
        if (listLoader!=null) {
            listLoader.cancelled = true;
        }
        if (iconDownloadTask!=null) {
        	iconDownloadTask.cancelled = true;
        }
        pendingItems.clear();
        if (apkDownloadTask!=null) {
        	apkDownloadTask.cancelled = true;
        }
        //回收缓存的图片
        if (strongBitmapCache!=null) {
	        // Holds the same lock as getCachedBitmap and cacheBitmapFile while recycling, then
	        // clears the map, so a later instance starts with an empty static cache.
	        synchronized (strongBitmapCache) {
		        for (Iterator it = strongBitmapCache.entrySet().iterator(); it.hasNext();) {
		            Map.Entry entry = (Map.Entry) it.next();
		            Bitmap tmp = (Bitmap) entry.getValue();
		            if (tmp!=null) tmp.recycle();
		        }
		        strongBitmapCache.clear();
	        }
        }
        if (softBitmapCache!=null) {
	        // Entries whose bitmap was already collected are skipped; iterating ConcurrentHashMap
	        // needs no lock.
	        for (Iterator it = softBitmapCache.entrySet().iterator(); it.hasNext();) {
	            Map.Entry entry = (Map.Entry) it.next();
	            SoftReference<Bitmap> softRef = (SoftReference<Bitmap>) entry.getValue();
	            if (softRef!=null) {
	                Bitmap tmp = softRef.get();
	                if (tmp!=null) tmp.recycle();
	            }
	        }
	        softBitmapCache.clear();
        }
        handler.removeCallbacksAndMessages(null);//防止MessageQueue引用Handler引用Activity导致内存泄漏
    }
	
	
}
