/*
 * Runs the tools settings screen. onCreate loads five settings from the default SharedPreferences,
 * finds the row views, attaches one shared click listener to all eight rows, and prepares the
 * ChoicePanel popup with a SelectionListener. Each refresh method copies one field into its row
 * view. saveSettings writes all five fields back under the same keys and defaults that
 * createShortcut reads; LockScreen reads "lockLightMode" too. onResume rereads the admin state on
 * every return to the screen. createShortcut draws a coloured icon from the saved settings and
 * broadcasts a launcher install-shortcut intent.
 */
package com.selnovia;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class MoreActivity extends BaseActivity {

	/**
	 * adminCheckBox and lockLightModeCheckBox are the set_content children of their rows. Their
	 * first two children are toggled to show the checked state.
	 */
	LinearLayout item1,item2,item3,item4,item5,item6,item7,item8,adminCheckBox,lockLightModeCheckBox;
	SharedPreferences preferences;
	TextView lightColorText,lockColorText,lightShapeText,lockShapeText;
	boolean adminActive;
	/**
	 * lockShape and lightShape index shapeNames, so they must be 0 or 1, or the shape refresh
	 * methods throw.
	 */
	int lightColor,lockColor,lockShape,lightShape;
	boolean lockLightMode;
	/**
	 * Index 0 names the rounded-rectangle shape and index 1 the circle. This matches
	 * createShortcut, which uses the smaller corner radius for 0 and a half-size radius for any
	 * larger value.
	 */
	final static String shapeNames[] = new String[]{"圆角矩形","圆形"};
	ChoicePanel popupHelper = new ChoicePanel();
	MoreActivityClickListener itemClickListener = new MoreActivityClickListener(this);
	/**
	 * Writes all five fields together with a synchronous commit, so callers change the fields
	 * first and then call this.
	 */
	final void saveSettings(){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("lightColor", lightColor);
		editor.putInt("lockColor", lockColor);
		editor.putBoolean("lockLightMode", lockLightMode);
		editor.putInt("lockShape", lockShape);
		editor.putInt("lightShape", lightShape);
		editor.commit();
	}
	/**
	 * mutate() keeps the colour change from spreading to other drawables that share the same
	 * background state.
	 */
	final void refreshLightColor(){
	    ((GradientDrawable)lightColorText.getBackground().mutate()).setColor(lightColor);
	}
	/**
	 * Checked shows the bg_1 background and child 1; unchecked shows bg_2 and child 0.
	 * refreshLockLightMode below follows the same pattern.
	 */
	final void refreshAdminCheckBox(){
		if(adminActive){
			adminCheckBox.setBackgroundResource(R.drawable.checkbox_bg_1);
            adminCheckBox.getChildAt(0).setVisibility(View.INVISIBLE);
            adminCheckBox.getChildAt(1).setVisibility(View.VISIBLE);
		}
		else{
			adminCheckBox.setBackgroundResource(R.drawable.checkbox_bg_2);
            adminCheckBox.getChildAt(0).setVisibility(View.VISIBLE);
            adminCheckBox.getChildAt(1).setVisibility(View.INVISIBLE);
		}
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key's key-down is reported as handled. Other key-down events and all key-up
		// events reach super.
		boolean processed = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// Back first closes the popup if it is showing; only a second press finishes the
				// activity.
				if(popupHelper.container.isShown()){
					popupHelper.hide();
				}
				else{
					finish();
				}
				break;
			default:
				processed = super.dispatchKeyEvent(event);
				break;
			}
		}
		else processed = super.dispatchKeyEvent(event);
		return processed;
	}
	final void refreshLockColor(){
		((GradientDrawable)lockColorText.getBackground().mutate()).setColor(lockColor);
	}
	final void refreshLockLightMode(){
		if(lockLightMode){
			lockLightModeCheckBox.setBackgroundResource(R.drawable.checkbox_bg_1);
            lockLightModeCheckBox.getChildAt(0).setVisibility(View.INVISIBLE);
            lockLightModeCheckBox.getChildAt(1).setVisibility(View.VISIBLE);
		}
		else{
			lockLightModeCheckBox.setBackgroundResource(R.drawable.checkbox_bg_2);
			lockLightModeCheckBox.getChildAt(0).setVisibility(View.VISIBLE);
			lockLightModeCheckBox.getChildAt(1).setVisibility(View.INVISIBLE);
		}
	}
	final void refreshLightShape(){
		lightShapeText.setText(shapeNames[lightShape]);
	}
	final void refreshLockShape(){
		lockShapeText.setText(shapeNames[lockShape]);
	}
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		initTopBar();
		TextView topText = (TextView)findViewById(R.id.top_text);
		topText.setText("实用小工具");
		ImageView btnBack = (ImageView)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new FinishOnClickListener(this));
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// These defaults must match those in createShortcut so that the screen and the shortcuts
		// agree before anything is saved.
		lightColor = preferences.getInt("lightColor", 0xff0099ff);
		lockColor = preferences.getInt("lockColor", 0xffff3300);
		lockLightMode = preferences.getBoolean("lockLightMode", false);
		lockShape = preferences.getInt("lockShape", 0);
		lightShape = preferences.getInt("lightShape", 0);
		item1 = (LinearLayout) findViewById(R.id.set_item1);
	    item2 = (LinearLayout) findViewById(R.id.set_item2);
	    lightColorText = (TextView)item2.findViewById(R.id.set_content);
	    item3 = (LinearLayout) findViewById(R.id.set_item3);
	    adminCheckBox = (LinearLayout)item3.findViewById(R.id.set_content);
	    item4 = (LinearLayout) findViewById(R.id.set_item4);
	    item5 = (LinearLayout) findViewById(R.id.set_item5);
	    lockColorText = (TextView)item5.findViewById(R.id.set_content);
	    item6 = (LinearLayout) findViewById(R.id.set_item6);
	    lockLightModeCheckBox = (LinearLayout)item6.findViewById(R.id.set_content);
	    item7 = (LinearLayout) findViewById(R.id.set_item7);
	    lightShapeText = (TextView)item7.findViewById(R.id.set_content);
	    item8 = (LinearLayout) findViewById(R.id.set_item8);
	    lockShapeText = (TextView)item8.findViewById(R.id.set_content);
	    
	    // A single listener instance handles all eight rows.
	    item1.setOnClickListener(itemClickListener);
	    item2.setOnClickListener(itemClickListener);
	    item3.setOnClickListener(itemClickListener);
	    item4.setOnClickListener(itemClickListener);
	    item5.setOnClickListener(itemClickListener);
	    item6.setOnClickListener(itemClickListener);
	    item7.setOnClickListener(itemClickListener);
	    item8.setOnClickListener(itemClickListener);
	    
	    // Runs after every view is found. adminActive is still false at this point, and onResume,
	    // which follows onCreate, corrects the admin checkbox.
	    refreshLightColor();
	    refreshAdminCheckBox();
	    refreshLockColor();
	    refreshLockLightMode();
	    refreshLightShape();
	    refreshLockShape();
	    
	    popupHelper.init(this, new SelectionListener(this));
	}
	/**
	 * Any tabID other than 1 produces the flashlight shortcut.
	 */
	static void createShortcut(Activity activity,int tabID){
	    try{
	    	int width = activity.getResources().getDisplayMetrics().widthPixels;
	    	int height = activity.getResources().getDisplayMetrics().heightPixels;
	    	// The icon edge is the smaller screen dimension divided by 7.5; on 1080x1920 that is
	    	// 144 pixels.
	    	int size = (int)(width/ 7.5f);
	    	if(width > height){
	    		size = (int)(height/ 7.5f);
	    	}
	    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
	    	int lightColor = preferences.getInt("lightColor", 0xff0099ff);
	    	int lockColor = preferences.getInt("lockColor", 0xffff3300);
	    	int lockShape = preferences.getInt("lockShape", 0);
	    	int lightShape = preferences.getInt("lightShape", 0);
	    	Class<?> activityClass;//快捷方式启动的 Activity
	    	String resourcePath;//主图标
	    	String text;//图标名称
	    	// For the lock shortcut, the lock colour and shape are copied into the light variables
	    	// so the drawing code below serves both shortcuts.
	    	if(tabID == 1){
	    		activityClass = LockActivity.class;
	    		resourcePath = "lock_icon";
	    		text = "锁屏";
	    		lightColor = lockColor;
	    		lightShape = lockShape;
	    	}else{
	    		activityClass = LightActivity.class;
	    		resourcePath = "light_icon";
	    		text = "手电筒";
	    	}
	    	Paint paint = new Paint();
	    	paint.setAntiAlias(true);
	    	paint.setFilterBitmap(true);
	    	paint.setDither(true);
	    	paint.setColor(lightColor);
    		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    		Canvas canvas = new Canvas(bitmap);
    		RectF dstRect = new RectF(0, 0, size, size);
    		// Shape 0 gives a corner radius of size/5 and any larger shape gives size/2, a circle.
    		// For size 144 the radii are 28.8 and 72.
    		float roundRadius = size / 5f;
    		if(lightShape > 0){
    			roundRadius = size / 2f;
    		}
    		canvas.drawRoundRect(dstRect, roundRadius, roundRadius, paint);
    		InputStream glyph = activity.getClass().getResourceAsStream(
    				"/res/drawable-xxhdpi/"+resourcePath+".png");
    		Bitmap icon = BitmapFactory.decodeStream(glyph, null, null);
    		try {
    			glyph.close();
    		} catch (IOException e) {
    		}
    		// The glyph is 60% of the icon and centred. For size 144 it is 86.4 pixels wide with a
    		// 28.8-pixel margin, so it spans 28.8 to 115.2.
    		float newSize = size * 0.6f;
    		dstRect.set((size - newSize) / 2f, (size - newSize) / 2f,(size - (size - newSize) / 2f) , (size - (size - newSize) / 2f) );
    		canvas.drawBitmap(icon, null, dstRect, paint);
    		icon.recycle();
    		Intent shortcut = new Intent();
    		shortcut.setClass(activity, activityClass);
    		// A random long is put under "abc555", so each generated launch intent carries a
    		// different extra value.
    		shortcut.putExtra("abc555", new Random().nextLong());
    		Intent addShortcutIntent = new Intent(
    				"com.android.launcher.action.INSTALL_SHORTCUT");
    		// 是否可以有多个快捷方式的副本，参数如果是true就可以生成多个快捷方式，如果是false就不会重复添加
    		addShortcutIntent.putExtra("duplicate", false);
    		// 快捷方式的标题
    		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, text);
    		// 快捷方式的图标
    		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
    		// 快捷方式的动作
    		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
    		// 发送广播
    		activity.sendBroadcast(addShortcutIntent);
    		bitmap.recycle();
	    	AppUtils.showShortToast(activity, "已发送");
	    }catch(Exception e){
	    	AppUtils.showShortToast(activity, "发送失败");
	    }
	}

	@Override
	protected void onDestroy(){
	    super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The admin state is reread on each resume because it may have changed while the activity
		// was in the background, for example on the system activation screen.
		adminActive = LockScreen.isAdminActive(getApplicationContext());
		refreshAdminCheckBox();
	}
}
