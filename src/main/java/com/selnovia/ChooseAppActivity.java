/*
 * Shows the apps that AppLoadTask loads, with clicks handled by AppToggleListener.
 * HelpService.reloadChosenApps runs before loading, so the chosen set matches its files. Icons go
 * through iconQueue, iconLoader and handler. onDestroy detaches icons, clears the queue under its
 * lock, flags the loader to stop and drops pending messages.
 */
package com.selnovia;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChooseAppActivity extends BaseActivity {
	/**
	 * appNames and appPackages are parallel arrays; index 0 pairs the first name with the first
	 * package.
	 */
	static String[] appNames =
			new String[] {
		"QQ",
		"微信",
	};
	static String[] appPackages =
			new String[] {
		"com.tencent.mobileqq",
		"com.tencent.mm",
	};

	List apps = new ArrayList();
	List iconQueue = new ArrayList(); 

	TextView emptyView;
	ListView appList;
	
	PackageManager packageManager;
	boolean selectMode;

	BaseAdapter adapter;
	
	Handler handler = new ChooseAppIconHandler(this);

	IconLoaderThread iconLoader;

	AppLoadTask loadTask;


	/**
	 * Builds an upper-cased key from PinyinIndex entries: type 2 entries add their target and
	 * other entries add their source. A null or empty lookup gives "".
	 */
	static String getPinyinInitials(String str)
	{
		ArrayList<PinyinChar> arr = PinyinIndex.getInstance().get(str);
		StringBuilder sb = new StringBuilder();
		if (arr != null && arr.size() > 0) {
			for (PinyinChar pc : arr) {
				if (pc.type == 2) {
					sb.append(pc.target);
				} else {
					sb.append(pc.source);
				}
			}
		}
		String ss = sb.toString();
		ss = ss.toUpperCase();
		return ss;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent ke) {
		// Back is always consumed and finishes only outside select mode. All other keys go to the
		// default handling.
		boolean back = false;
		if (ke.getAction() == KeyEvent.ACTION_DOWN && ke.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (!selectMode) {
				finish();
			}
			back = true;
		}
		return back || super.dispatchKeyEvent(ke);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.choose_app);
		initTopBar();

		((TextView) findViewById(R.id.top_text)).setText("选择提醒应用");
		((ImageView) findViewById(R.id.btnBack)).setOnClickListener(new FinishOnClickListener(this));
	
		packageManager = getPackageManager();
		emptyView = (TextView) findViewById(R.id.list_note);
		appList = (ListView) findViewById(R.id.listview);
		appList.setEmptyView(emptyView);
		adapter = new AppListAdapter( this, this);
		appList.setAdapter(adapter);

		appList.setCacheColorHint(0x00000000);
		
		appList.setOnItemClickListener(new AppToggleListener(this));
		// Reloads the chosen apps so item states match the current files before the app list
		// loads.
		HelpService.reloadChosenApps();

		loadTask = new AppLoadTask(this);
		loadTask.execute(new String[0]);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Each icon is unhooked from its drawing callback before it is dropped.
		Iterator it = apps.iterator();
		while (it.hasNext()) {
			AppEntry entry = (AppEntry) it.next();
			if (entry.icon != null) {
				entry.icon.setCallback(null);
				entry.icon = null;
			}
		}

		apps.clear();
		// Cleared while synchronized on the list itself, so code locking the same list sees either
		// the old contents or none.
		synchronized (iconQueue) {
			iconQueue.clear();
		}
		
		if (iconLoader != null) {
			// The loader is signalled only through its stopped flag.
			iconLoader.stopped = true;
		}
		
		// A null token removes every pending callback and message, so no icon update reaches the
		// destroyed activity.
		handler.removeCallbacksAndMessages(null);
	}
}
