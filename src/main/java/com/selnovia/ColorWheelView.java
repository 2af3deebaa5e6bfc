/*
 * Draws a hue ring, a centre circle filled with the current colour, a bar running from black
 * through a middle colour to white, and a one-line label, and lets touches choose a colour. A
 * touch that starts on the ring sets the centre to the hue under the finger. A touch that starts
 * on the bar blends the centre along the bar. Lifting a touch that began in the centre and ends
 * inside it reports the centre colour to the ColorPickListener. onDraw and onTouchEvent share one
 * geometry whose origin is the wheel centre, centerOffset above the view centre.
 */
package com.selnovia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

final class ColorWheelView extends View {
	private int width;
	private int height;
	private ColorPickListener listener;
	private final int[] ringColors;
	private final int[] barColors;
	private Paint ringPaint;
	private Paint centerPaint;
	private Paint borderPaint;
	private Paint barPaint;
	private Shader barShader;

	/**
	 * Distance the wheel origin sits above the view centre, minSize/20; drawing and hit testing
	 * both apply it.
	 */
	float centerOffset;
	private float ringRadius;
	private float centerRadius;
	float textX;
	float textY;
	private float barLeft;
	private float barTop;
	private float barBottom;
	private float barRight;

	private int selectedColor = Color.CYAN;
	/**
	 * Starts true, so the first onDraw builds barShader from the centre colour even before
	 * setColorLabel runs.
	 */
	private boolean inRing = true;
	private boolean inBar;
	private boolean inCenter;
	/**
	 * Set while a touch that began in the centre has moved off it; moving back onto the centre
	 * sets inCenter again.
	 */
	private boolean dragging;
	String label = "";
	Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	RectF ringBounds = new RectF();

	/**
	 * Example with width = height = 1080: minSize 1080, centerOffset 54, text size 43.2, ring
	 * stroke about 98.2, ringRadius 540 × 0.7 − 49.1 = 328.9, and centerRadius (328.9 − 49.1) ×
	 * 0.7 ≈ 195.9.
	 */
	public ColorWheelView(Context context, int width, int height,
			ColorPickListener listener) {
		super(context);
		this.listener = listener;
		this.width = width;
		this.height = height;
		this.setMinimumWidth(this.width);
		this.setMinimumHeight(this.height);
		int minSize = this.width;
		if (this.width > this.height) {
			minSize = this.height;
		}
		this.centerOffset = ((float) minSize) / 20.0F;
		this.textPaint.setColor(0xff123456);
		this.textPaint.setTextSize(((float) minSize) / 25.0F);
		this.ringColors = new int[] { Color.RED, Color.MAGENTA, Color.BLUE,
				Color.CYAN, Color.GREEN, Color.YELLOW, Color.RED };
		// The gradient is centred at 0,0 because onDraw translates the canvas to the wheel centre;
		// red at both ends closes the hue circle.
		Shader bgShader = new SweepGradient(0.0f, 0.0f, this.ringColors, null);
		this.ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.ringPaint.setShader(bgShader);
		this.ringPaint.setStyle(Paint.Style.STROKE);
		this.ringPaint.setStrokeWidth(((float) minSize) / 11.0F);
		// ringRadius is the centre line of the stroke, so the ring's outer edge lies at 0.7 of
		// half the smaller side.
		this.ringRadius = (((float) (minSize / 2)) * 0.7f) - this.ringPaint.getStrokeWidth() * 0.5F;
		this.ringBounds.set(-this.ringRadius, -this.ringRadius,
				this.ringRadius, this.ringRadius);
		this.centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.centerPaint.setColor(this.selectedColor);
		this.centerRadius = (this.ringRadius - this.ringPaint.getStrokeWidth() / 2.0F) * 0.7F;
		this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.borderPaint.setColor(0xff123456);
		this.borderPaint.setStrokeWidth(2.0F);
		// The middle entry tracks the centre colour; setColorLabel, onDraw and a completed pick
		// rewrite it.
		this.barColors = new int[] { Color.BLACK, this.centerPaint.getColor(), Color.WHITE };
		this.barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The bar spans the ring's outer diameter and sits under it. At minSize 1080 that gives x
		// from −378 to 378 and y from 439 to 529, with 1 for half the border and 60 as the gap.
		this.barLeft = (-this.ringRadius) - this.ringPaint.getStrokeWidth() * 0.5F;
		this.barTop = this.ringRadius + this.ringPaint.getStrokeWidth() * 0.5F + this.borderPaint.getStrokeWidth() * 0.5F + ((float) minSize) / 18.0F;
		this.barRight = this.ringRadius + this.ringPaint.getStrokeWidth() * 0.5F;
		this.barBottom = this.barTop + ((float) minSize) / 12.0F;
	}

	/**
	 * Steps linearly between two channel values; from 0 to 255 at ratio 0.5 it gives round(127.5)
	 * = 128.
	 */
	private static int lerp(int startValue, int endValue, float ratio) {
		return Math.round(((float) (endValue - startValue)) * ratio) + startValue;
	}

	/**
	 * Sums the per-character widths, each rounded up. A null or empty string gives 0.
	 */
	private static int textWidth(Paint paint, String str) {
		int width = 0;
		if (str != null && str.length() > 0) {
			int len = str.length();
			float[] widths = new float[len];
			paint.getTextWidths(str, widths);
			for (int i = 0; i < len; i++) {
				width += (int) Math.ceil(widths[i]);
			}
		}
		return width;
	}

	/**
	 * Appends a fixed hint to the label and centres it horizontally. It sets the baseline at
	 * minSize/25 + minSize/50 (64.8 for 1080), rebuilds the bar from black through the given
	 * colour to white, and requests a redraw with postInvalidate, which may be called from any
	 * thread.
	 */
	final void setColorLabel(int color, String label) {
		this.label = label + "，滑动渐变区后点击中心圆";
		this.selectedColor = color;
		this.centerPaint.setColor(this.selectedColor);
		this.barColors[1] = this.centerPaint.getColor();
		this.barShader = new LinearGradient(this.barLeft, 0.0F, this.barRight, 0.0F, this.barColors, null, Shader.TileMode.MIRROR);
		int minSize = this.width;
		if (this.width > this.height) {
			minSize = this.height;
		}
		int tw = textWidth(this.textPaint, this.label);
		this.textX = ((float) (this.width - tw)) / 2.0F;
		this.textY = (((float) minSize) / 25.0F) + ((float) minSize) / 50.0F;
		postInvalidate();
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		// The label is drawn before the translate, in view coordinates; everything after it is
		// relative to the wheel centre.
		canvas.drawColor(Color.WHITE);
		canvas.drawText(this.label, this.textX, this.textY, this.textPaint);
		canvas.translate(this.width / 2, (this.height / 2) - this.centerOffset);
		// This circle is 2 px wider than the centre disc, so only an outline of it stays visible.
		canvas.drawCircle(0.0F, 0.0F, this.centerRadius + 2.0F, this.borderPaint);
		canvas.drawCircle(0.0F, 0.0F, this.centerRadius, this.centerPaint);
		canvas.drawOval(this.ringBounds, this.ringPaint);
		// While a ring touch is active, and before the first touch, the bar's middle follows the
		// centre colour. During a bar touch the old shader is kept, so the bar stays fixed while
		// the centre moves along it.
		if (this.inRing) {
			this.barColors[1] = this.centerPaint.getColor();
			this.barShader = new LinearGradient(this.barLeft, 0.0F, this.barRight, 0.0F, this.barColors, null, Shader.TileMode.MIRROR);
		}
		this.barPaint.setShader(this.barShader);
		canvas.drawRect(this.barLeft, this.barTop, this.barRight, this.barBottom, this.barPaint);
		// lx is half the 2 px border stroke. The four lines frame the bar just outside its edges
		// and overlap at the corners.
		float lx = this.borderPaint.getStrokeWidth() / 2.0F;
		canvas.drawLine(this.barLeft - lx, this.barTop - 2.0F * lx,
				this.barLeft - lx, this.barBottom + 2.0F * lx, this.borderPaint);
		canvas.drawLine(this.barLeft - 2.0F * lx, this.barTop - lx,
				this.barRight + 2.0F * lx, this.barTop - lx, this.borderPaint);
		canvas.drawLine(this.barRight + lx, this.barTop - 2.0F * lx,
				this.barRight + lx, this.barBottom + 2.0F * lx, this.borderPaint);
		canvas.drawLine(this.barLeft - 2.0F * lx, this.barBottom + lx,
				this.barRight + 2.0F * lx, this.barBottom + lx, this.borderPaint);
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Passes the raw pixel sizes as measure specs. Their mode bits are zero, so they read as
		// UNSPECIFIED and View falls back to the minimum size that the constructor set, which is
		// width × height.
		super.onMeasure(this.width, this.height);
	}

	/**
	 * Converts the touch to wheel-centred coordinates, tests it against the ring, the centre and
	 * the bar, and always consumes the event.
	 */
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		float x = event.getX() - (float) (this.width / 2);
		float y = (event.getY() - (float) (this.height / 2)) + this.centerOffset;
		float ringMax = this.ringRadius + this.ringPaint.getStrokeWidth() / 2.0F;
		float ringMin = this.ringRadius - this.ringPaint.getStrokeWidth() / 2.0F;
		// Comparing π·d² with π·R² is the same as comparing distances, so the ring test is ringMin
		// < distance < ringMax and the centre test is distance < centerRadius.
		boolean currentRing = Math.PI * (double) (x * x + y * y) < (double) ringMax * (Math.PI * (double) ringMax)
				&& Math.PI * (double) (x * x + y * y) > (double) ringMin * (Math.PI * (double) ringMin);
		boolean currentCenter = Math.PI * (double) (x * x + y * y) < (double) this.centerRadius * (Math.PI * (double) this.centerRadius);
		boolean currentBar = x <= this.barRight && x >= this.barLeft
				&& y <= this.barBottom && y >= this.barTop;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Keeps ancestors from intercepting, so a drag is not taken over by a scrolling
			// parent.
			getParent().requestDisallowInterceptTouchEvent(true);
			this.inRing = currentRing;
			this.inBar = currentBar;
			this.inCenter = currentCenter;
			// a touch down is also handled like a move
		case MotionEvent.ACTION_MOVE:
			// A region may change the colour only if the touch started in it and is still inside
			// it.
			if (this.inRing && currentRing) {
				// atan2 returns −π to π with y pointing down. Dividing by 2π and wrapping
				// negatives gives 0 to 1 clockwise from the positive x axis. Scaling by 6 selects
				// a segment of ringColors: straight below gives 0.25 × 6 = 1.5, halfway from
				// MAGENTA to BLUE.
				float angle = (float) Math.atan2(y, x);
				float unit = (float) (((double) angle) / (2 * Math.PI));
				if (unit < 0.0F) {
					unit += 1.0F;
				}
				Paint paint = this.centerPaint;
				int[] colors = this.ringColors;
				int color;
				if (unit <= 0.0F) {
					color = colors[0];
				} else if (unit >= 1.0F) {
					color = colors[colors.length - 1];
				} else {
					float scaled = unit * (float) (colors.length - 1);
					int i = (int) scaled;
					float fraction = scaled - (float) i;
					int startColor = colors[i];
					int endColor = colors[i + 1];
					color = Color.argb(
							lerp(Color.alpha(startColor), Color.alpha(endColor), fraction),
							lerp(Color.red(startColor), Color.red(endColor), fraction),
							lerp(Color.green(startColor), Color.green(endColor), fraction),
							lerp(Color.blue(startColor), Color.blue(endColor), fraction));
				}
				paint.setColor(color);
			} else if (this.inBar && currentBar) {
				// The left half blends black toward the middle colour and the right half blends
				// the middle colour toward white. Because barRight equals −barLeft, each half maps
				// to 0–1; x = −barRight/2 gives 0.5, halfway from black to the middle colour.
				Paint paint = this.centerPaint;
				int[] colors = this.barColors;
				float percent;
				int curColor, endColor;
				if (x < 0.0F) {
					curColor = colors[0];
					endColor = colors[1];
					percent = (this.barRight + x) / this.barRight;
				} else {
					curColor = colors[1];
					endColor = colors[2];
					percent = x / this.barRight;
				}
				paint.setColor(Color.argb(lerp(Color.alpha(curColor), Color.alpha(endColor), percent),
						lerp(Color.red(curColor), Color.red(endColor), percent),
						lerp(Color.green(curColor), Color.green(endColor), percent),
						lerp(Color.blue(curColor), Color.blue(endColor), percent)));
			}
			// A touch that began in the centre keeps inCenter while on it, switches to dragging
			// when it leaves, and gets inCenter back when it returns. Touches that started
			// elsewhere leave both flags false.
			if (this.inCenter && currentCenter || (this.dragging && currentCenter)) {
				this.inCenter = true;
				this.dragging = false;
			} else if (this.inCenter || this.dragging) {
				this.inCenter = false;
				this.dragging = true;
			} else {
				this.inCenter = false;
				this.dragging = false;
			}
			this.invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// A pick fires only when the touch started in the centre (or came back to it while
			// dragging) and lifts inside it.
			if (this.inCenter && currentCenter && listener != null) {
				listener.onColorPicked(this.centerPaint.getColor());
				this.barColors[1] = this.centerPaint.getColor();
			}
			// All region flags are cleared so the next touch starts fresh. With inRing false,
			// onDraw also stops rebuilding the bar until a ring touch.
			if (this.inRing) {
				this.inRing = false;
			}
			if (this.inBar) {
				this.inBar = false;
			}
			if (this.inCenter) {
				this.inCenter = false;
			}
			if (this.dragging) {
				this.dragging = false;
			}
			this.invalidate();
			break;
		}
		return true;
	}
}
