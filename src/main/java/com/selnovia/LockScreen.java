/*
 * Implements a device-admin receiver and static helpers that ask for, check, use and revoke
 * device-admin rights so the app can lock the screen. The static fields are caches shared by all
 * helpers. isAdminActive, lockScreen and removeAdmin each fill the policy manager and admin
 * component from the given Context when they are still null, so any of them can be called first.
 * requestAdmin reads adminComponent without filling it, so one of those three must have run before
 * it. The receiver callbacks only pass through to the superclass.
 */
package com.selnovia;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

public class LockScreen extends DeviceAdminReceiver{
	/**
	 * Static caches that live as long as the class is loaded and are shared by every helper; each
	 * is filled from whichever Context reaches it first.
	 */
	static DevicePolicyManager devicePolicyManager;//设备管理相关类
	static ComponentName adminComponent;//设备管理组件
	static KeyguardManager keyguardManager;
	static KeyguardManager.KeyguardLock keyguardLock;
	static SharedPreferences preferences;
	/** 请求激活设备管理器 */
    static void requestAdmin(Activity activity){
        Intent intent = new Intent();

        intent.setAction(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);//设置设备管理器请求类型

        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent); //请求激活的组件

        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "“快捷锁屏”需激活才能使用，激活后可能无法卸载软件，可在系统设置 - 安全 - 设备管理器里取消激活。"); //为设备添加说明

        // The system's activation screen reports back to this activity's onActivityResult with
        // request code 1.
        activity.startActivityForResult(intent,1);
    }

    /** 判断是否激活 */
    static boolean isAdminActive(Context context){
        // getSystemService can return null; the check below then skips all work, so the method
        // answers false rather than throwing.
        if(devicePolicyManager == null)
            devicePolicyManager = (DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        
        boolean active = false;

        if (devicePolicyManager != null) {

            if(adminComponent == null)
                adminComponent = new ComponentName(context, LockScreen.class);
            
            if (devicePolicyManager.isAdminActive(adminComponent)) {

                active = true;

            }

        }

        return active;
    }

    /**
     * 锁屏
     */
    static void lockScreen(Context context){
        if(devicePolicyManager == null)
            devicePolicyManager = (DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE);

        if (devicePolicyManager != null) {

            if(adminComponent == null)
                adminComponent = new ComponentName(context, LockScreen.class);

            if (devicePolicyManager.isAdminActive(adminComponent)) {

            	// One KeyguardLock is created and reused on later calls; keyguardManager is only
            	// fetched together with it.
            	if(keyguardLock == null){
            		keyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
                	keyguardLock = keyguardManager.newKeyguardLock("");
            	}
            	if(preferences == null)
            		preferences = PreferenceManager.getDefaultSharedPreferences(context);
            	// onSuccess ends up true only when all three hold: a lock object exists, the API
            	// level is at least 14, and the "lockLightMode" preference is on. For example, API
            	// 13 with the preference on gives false, so the screen is locked with a plain
            	// lockNow.
            	boolean onSuccess = false;
            	if(keyguardLock != null && Build.VERSION.SDK_INT >= 14){
            		onSuccess = true;
            	}
            	onSuccess &= preferences.getBoolean("lockLightMode", false);
            	// The keyguard is disabled just before lockNow and re-enabled straight after it,
            	// so the two calls must stay on either side of lockNow.
            	if(onSuccess)
            		keyguardLock.disableKeyguard();
            	devicePolicyManager.lockNow();
            	if(onSuccess)
            		keyguardLock.reenableKeyguard();
            }

        }
	}
	
	/**
	 * 删除管理员
	 */
	static void removeAdmin(Context context) {
	// Does nothing when the service is unavailable or the component is not an active admin.
	if(devicePolicyManager == null)
	    devicePolicyManager = (DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE);

	if (devicePolicyManager != null) {

	    if(adminComponent == null)
	        adminComponent = new ComponentName(context, LockScreen.class);

	    if (devicePolicyManager.isAdminActive(adminComponent)) {
	        devicePolicyManager.removeActiveAdmin(adminComponent);
	    }
	}
	}   

	/**
	 * These overrides only delegate to DeviceAdminReceiver and add no behaviour.
	 */
	@Override
	public void onDisabled(Context context, Intent intent) {
		super.onDisabled(context, intent);
	}

	@Override
	public void onEnabled(Context context, Intent intent) {
		super.onEnabled(context, intent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}
}
