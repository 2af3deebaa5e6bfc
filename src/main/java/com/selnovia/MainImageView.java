/*
 * Shows a background image together with a blurred copy of it. initBitmap decodes a bundled JPEG
 * and scales it to a copy 200 pixels wide with the screen's aspect ratio. It then blurs that copy
 * in place with a stack blur: a horizontal pass fills separate r, g and b arrays, and a vertical
 * pass writes the result back into the pixel array. onDraw draws both bitmaps, so it needs
 * initBitmap to have produced them. freeBitmap recycles both, and initBitmap calls it first, so
 * reloading does not keep the old bitmaps.
 */
package com.selnovia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class MainImageView extends View {
	private Bitmap originalBitmap, blurredBitmap;
	private Rect srcRect = new Rect(0, 0, 0, 0);
	private RectF dstRect = new RectF(0, 0, 0, 0);
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MainImageView(Context context) {
		super(context);
		initBitmap();
		paint.setDither(true);
		paint.setFilterBitmap(true);
	}

	/**
	 * Recycles and nulls each bitmap; calling it again or with nothing loaded is harmless.
	 */
	public void freeBitmap() {
		if (originalBitmap != null) {
			originalBitmap.recycle();
			originalBitmap = null;
		}
		if (blurredBitmap != null) {
			blurredBitmap.recycle();
			blurredBitmap = null;
		}
	}

	public void initBitmap() {
		freeBitmap();
		InputStream bg = getClass().getResourceAsStream("/res/drawable-xxhdpi/bg.jpg");
		originalBitmap = BitmapFactory.decodeStream(bg);
		try {
			bg.close();
		} catch (IOException e) {
		}
		// Screen width over height. For 1080x1920 this is 0.5625, so the scaled copy becomes 200
		// by (int)(200/0.5625) = 355 pixels.
		float widthPerHeight = 1.0f
				* getResources().getDisplayMetrics().widthPixels
				/ getResources().getDisplayMetrics().heightPixels;
		final int measureWidth = 200;
		blurredBitmap = Bitmap.createScaledBitmap(originalBitmap, measureWidth,
				(int) ((float) measureWidth / (float) widthPerHeight), false);
		// stack blur of the scaled copy, first horizontally, then vertically
		int radius = 5;
		Bitmap bitmap = blurredBitmap;
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		int[] pix = new int[w * h];

		bitmap.getPixels(pix, 0, w, 0, 0, w, h);

		int wm = w - 1;
		int hm = h - 1;
		int wh = w * h;
		// The window holds 2*5+1 = 11 pixels. The pixel at offset i has weight radius+1-|i|, so
		// the centre counts 6 times, and the weights add up to 36.
		int div = radius + radius + 1;

		int r[] = new int[wh];
		int g[] = new int[wh];
		int b[] = new int[wh];
		int[] vmin = new int[Math.max(w, h)];

		// divsum is 36, which is the sum of the weights. dv maps a weighted channel sum to its
		// average: the largest sum is 255*36 = 9180, which fits inside the 9216 entries, and for
		// example dv[3600] = 100.
		int divsum = (radius + 1) * (radius + 1);
		int temp = 256 * divsum;
		int dv[] = new int[temp];
		for (int i = 0; i < temp; i++) {
			dv[i] = i / divsum;
		}

		// A ring buffer holding the RGB of the div pixels currently inside the window; stindex
		// marks the centre slot.
		int[][] buildmatrix = new int[div][3];

		int yw = 0, yi = 0;
		for (int y = 0; y < h; y++) {
			int rinsum = 0, ginsum = 0, binsum = 0;
			int routsum = 0, goutsum = 0, boutsum = 0;
			int rsum = 0, gsum = 0, bsum = 0;

			// Primes the window for a row. Offsets outside the row are clamped to column 0 or wm,
			// so edge pixels repeat. The outsum totals collect the left half and the centre, and
			// the insum totals collect the right half.
			for (int i = -radius; i <= radius; i++) {
				int p = pix[Math.min(wm, Math.max(i, 0)) + yi];
				int[] sir = buildmatrix[i + radius];
				sir[0] = ((p & 0xff0000) >> 16);
				sir[1] = ((p & 0x00ff00) >> 8);
				sir[2] = (p & 0x0000ff);

				int weight = radius + 1 - Math.abs(i);
				rsum += sir[0] * weight;
				gsum += sir[1] * weight;
				bsum += weight * sir[2];
				if (i > 0) {
					rinsum += sir[0];
					ginsum += sir[1];
					binsum += sir[2];
				} else {
					routsum += sir[0];
					goutsum += sir[1];
					boutsum += sir[2];
				}
			}
			int stindex = radius;

			// For each x, the current average is stored first. The window then slides: every left
			// pixel loses one weight (subtract outsum), the oldest slot is dropped and refilled
			// with the new right-hand pixel, insum is added, and the new centre moves from the in
			// totals to the out totals.
			for (int x = 0; x < w; x++) {
				r[yi] = dv[rsum];
				g[yi] = dv[gsum];
				b[yi] = dv[bsum];

				rsum -= routsum;
				gsum -= goutsum;
				bsum -= boutsum;

				int[] sir = buildmatrix[(stindex - radius + div) % div];
				routsum -= sir[0];
				goutsum -= sir[1];
				boutsum -= sir[2];
				// Clamped right-edge columns are the same for every row, so they are computed only
				// on row 0 and reused.
				if (y == 0) {
					vmin[x] = Math.min(x + radius + 1, wm);
				}
				int p = pix[vmin[x] + yw];

				sir[0] = ((p & 0xff0000) >> 16);
				sir[1] = ((p & 0x00ff00) >> 8);
				sir[2] = (p & 0x0000ff);

				rinsum += sir[0];
				ginsum += sir[1];
				binsum += sir[2];

				rsum += rinsum;
				gsum += ginsum;
				bsum += binsum;

				stindex++;
				stindex %= div;

				sir = buildmatrix[stindex % div];

				routsum += sir[0];
				goutsum += sir[1];
				boutsum += sir[2];
				rinsum -= sir[0];
				ginsum -= sir[1];
				binsum -= sir[2];
				yi++;
			}
			yw += w;
		}
		// The vertical pass runs the same sliding window down each column. It reads the horizontal
		// results from r, g and b and writes into pix.
		for (int x = 0; x < w; x++) {
			int rinsum = 0, ginsum = 0, binsum = 0;
			int routsum = 0, goutsum = 0, boutsum = 0;
			int rsum = 0, gsum = 0, bsum = 0;
			int yp = -radius * w;

			for (int i = -radius; i <= radius; i++) {
				int index = Math.max(0, yp) + x;

				int[] sir = buildmatrix[i + radius];
				sir[0] = r[index];
				sir[1] = g[index];
				sir[2] = b[index];

				int weight = (radius + 1 - Math.abs(i));

				rsum += r[index] * weight;
				gsum += g[index] * weight;
				bsum += b[index] * weight;

				if (i > 0) {
					rinsum += sir[0];
					ginsum += sir[1];
					binsum += sir[2];
				} else {
					routsum += sir[0];
					goutsum += sir[1];
					boutsum += sir[2];
				}

				// yp stops advancing near the bottom so that short images reuse valid rows;
				// negative yp is clamped to row 0 by Math.max above.
				if (i < hm) {
					yp += w;
				}
			}
			int stindex = radius;
			int index = x;
			for (int y = 0; y < h; y++) {

				// The original alpha byte is kept and the three blurred channels are packed
				// beneath it.
				pix[index] = (0xFF000000 & pix[index]) | (dv[rsum] << 16)
						| (dv[gsum] << 8) | dv[bsum];

				rsum -= routsum;
				gsum -= goutsum;
				bsum -= boutsum;

				int[] sir = buildmatrix[(stindex - radius + div) % div];
				routsum -= sir[0];
				goutsum -= sir[1];
				boutsum -= sir[2];

				if (x == 0) {
					// vmin is reused here as row offsets (already multiplied by w) and is filled
					// on column 0. Its max(w, h) size is what lets it serve both passes.
					vmin[y] = Math.min(y + radius + 1, hm) * w;
				}
				int currpixel = vmin[y] + x;

				sir[0] = r[currpixel];
				sir[1] = g[currpixel];
				sir[2] = b[currpixel];

				rinsum += sir[0];
				ginsum += sir[1];
				binsum += sir[2];

				rsum += rinsum;
				gsum += ginsum;
				bsum += binsum;

				stindex++;
				stindex %= div;
				sir = buildmatrix[stindex];
				routsum += sir[0];
				goutsum += sir[1];
				boutsum += sir[2];
				rinsum -= sir[0];
				ginsum -= sir[1];
				binsum -= sir[2];
				index += w;
			}
		}
		// The blurred pixels are written back into the scaled bitmap. invalidate below schedules a
		// redraw with the new images.
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		blurredBitmap = bitmap;

		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		dstRect.set(0, 0, width, height);
		// The original image is stretched to fill the whole view.
		canvas.drawBitmap(originalBitmap, null, dstRect, paint);
		srcRect.set(0, blurredBitmap.getWidth(), blurredBitmap.getWidth(),
				blurredBitmap.getHeight());
		dstRect.set(0, width, width, height);
		// The blurred copy is drawn second, so it paints over the original wherever the two
		// rectangles overlap.
		canvas.drawBitmap(blurredBitmap, srcRect, dstRect, paint);
		super.onDraw(canvas);
	}
}
