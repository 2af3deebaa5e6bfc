package com.selnovia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start: does the host's part and no more. Runs StartActivity as a phone would launch it and
 * writes its window to target/start.png. Run with `mvn -q test -Dtest=Launch`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Launch {
	@Test
	public void start() throws Exception {
		// The stub server has to be listening before the activity starts, or the trial prompt's
		// fetch finds nothing and keeps its placeholder texts.
		StubServer.start();
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Lets the trial prompt fetch its server line and show it.
		for (int i = 0; i < 30; i++) {
			// Idling runs the work posted to the main looper, and the real sleep gives the fetch
			// thread time to run. 30 rounds of 100 ms come to about 3 s.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(100);
		}
		// The screen: the activity's window, then the windows laid over it (the trial prompt).
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		// Overlay windows are not children of the decor view, so each one is drawn onto the same
		// canvas after the root and ends up on top of it.
		for (View window : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
			if (window != root) {
				window.draw(canvas);
			}
		}
		File out = new File("target/start.png");
		FileOutputStream fos = new FileOutputStream(out);
		// PNG is lossless, so the quality argument has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		fos.close();
		System.out.println("Launch: wrote " + out.getAbsolutePath());
	}
}
