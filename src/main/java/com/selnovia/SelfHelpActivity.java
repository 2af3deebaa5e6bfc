/*
 * Builds a help screen in code: a white FrameLayout holds a loading text, a ListView of entries, a
 * fixed title bar with a back control, and a bottom hint strip. The list uses HelpListAdapter, and
 * HelpItemClickListener handles taps on entries. The back key and the back control both close the
 * screen. HelpListThread and the handler are held in fields so onDestroy can flag the thread as
 * cancelled and drop pending messages.
 */
package com.selnovia;

import android.app.Activity;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用帮助页面
 */
public class SelfHelpActivity extends Activity{

    float density;
    int screenWidth;
    int screenHeight;
    FrameLayout rootLayout;
    ListView listView;
    HelpListAdapter helpAdapter;
    HelpListThread helpTask;
    TextView emptyView;
    //config
    int titleHeightDp = 52;
    /**
     * Used both as the list's bottom padding and as the hint strip's height, so the last entry can
     * scroll clear of the strip.
     */
    int bottomHeightDp = 28;
    /**
     * Applied in raw pixels, not scaled by density, so the divider is one pixel on every screen.
     */
    int dividerPx = 1;
    
    List items = new ArrayList();
    Handler handler = new HelpListHandler(this);
    
    //按键处理
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        // Back on key-down finishes the activity and is consumed; other keys and key-up events get
        // the default handling.
        switch (action) {
        case KeyEvent.ACTION_DOWN:
            switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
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
		// From API 19 the status bar turns translucent, so offsetY adds its height to the title
		// bar and the list's top padding.
		if (Build.VERSION.SDK_INT>=19) {
			offsetY = AppUtils.getStatusBarHeight(this);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		
		rootLayout = new FrameLayout(this);
		rootLayout.setBackgroundColor(Color.WHITE);
		this.setContentView(rootLayout);
		
		emptyView = new TextView(this);
		emptyView.setTextColor(0xCC000000);
		emptyView.setTextSize(16);
		emptyView.setText("列表加载中...");
		emptyView.setGravity(Gravity.CENTER);
		rootLayout.addView(this.emptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		// Only the pressed state has a drawable, so entries show a faint tint while touched and
		// nothing otherwise.
		GradientDrawable helpItemPressed = new GradientDrawable();
        helpItemPressed.setColor(0x11000000);
        StateListDrawable helpItemSelector = new StateListDrawable();
        helpItemSelector.addState(new int[]{android.R.attr.state_pressed}, helpItemPressed);
        
		this.listView = new ListView(this);
		this.listView.setEmptyView(emptyView);
		this.listView.setCacheColorHint(0);
		this.listView.setFadingEdgeLength(0);
		this.listView.setDivider(new ColorDrawable(0x22000000));//淡黑分隔线
		this.listView.setDividerHeight(dividerPx);
		this.listView.setSelector(helpItemSelector);//点击时高亮
		rootLayout.addView(this.listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// At density 2 with a 48 px status bar, the top padding is 104 + 48 = 152 px and the
		// bottom padding is 56 px; with clipToPadding false, entries can scroll under both bars.
		this.listView.setPadding(0,
                (int)(titleHeightDp*density) + offsetY,
                0, (int) (bottomHeightDp * density));
		this.listView.setClipToPadding(false);
		this.listView.setVerticalScrollBarEnabled(false);
		
		this.helpAdapter = new HelpListAdapter(this);
		this.listView.setAdapter(this.helpAdapter);
		this.listView.setOnItemClickListener(new HelpItemClickListener(this));
		
		// HelpListThread is stored in a field so that onDestroy can flag it as cancelled.
		this.helpTask = new HelpListThread(this);
		
		int titleHeight = (int) (titleHeightDp * density);
		LinearLayout titleLayout = new LinearLayout(this);
        titleLayout.setBackgroundColor(0xff34495e);
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);
        titleLayout.setPadding((int) (1 * density), offsetY, (int) (6 * density), 0);
        // A null listener still makes the bar clickable, so taps on it don't fall through to the
        // list underneath.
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
        backButtonView.setOnClickListener(new HelpCloseListener(this));
        GradientDrawable backPressed = new GradientDrawable();
        backPressed.setColor(0x33FFFFFF);
        backPressed.setCornerRadius(titleHeight/2);
        StateListDrawable backSelector = new StateListDrawable();
        backSelector.addState(new int[]{android.R.attr.state_pressed}, backPressed);
        backButtonView.setBackgroundDrawable(backSelector);
		
		TextView titleTextView = new TextView(this);
        titleTextView.setText("使用帮助");
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleHeight * 0.34f);
        titleTextView.setGravity(Gravity.CENTER_VERTICAL);
        titleTextView.setPadding((int) (1 * density), 0, 0, 0);
        titleLayout.addView(titleTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        
        TextView menuShadowView = new TextView(this);
        int menuShadowHeight = (int) (5 * density);
        FrameLayout.LayoutParams menuShadowParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, menuShadowHeight);
        // Starts right under the title bar, whose height already includes offsetY.
        menuShadowParams.topMargin = titleParams.height;
        rootLayout.addView(menuShadowView, menuShadowParams);
        menuShadowView.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x22000000, 0x00000000}));

        //底部提示视图
        int totalHeight = (int) (bottomHeightDp * density);
        TextView menuView = new TextView(this);
        menuView.setBackgroundColor(0xffeeeeee);
        menuView.setText("如果软件运行不正常，点击对应机型，查看帮助教程");
        menuView.setTextColor(Color.GRAY);
        // Text size is 44% of the strip height; 28 dp at density 3 is 84 px, giving 36.96 px.
        menuView.setTextSize(TypedValue.COMPLEX_UNIT_PX, totalHeight * 0.44f);
        menuView.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams menuParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, totalHeight);
        // Bottom gravity places the strip over the list's bottom padding area; it is added after
        // the list, so it draws on top.
        menuParams.gravity = Gravity.BOTTOM;
        rootLayout.addView(menuView, menuParams);
        
	}
	
	@Override
	protected void onDestroy() {
        super.onDestroy();
        // Only the flag is set; nothing here waits for the thread to stop.
        if (helpTask!=null) {
        	helpTask.cancelled = true;
        }
        handler.removeCallbacksAndMessages(null);//防止MessageQueue引用Handler引用Activity导致内存泄漏
	}
	
	
}
