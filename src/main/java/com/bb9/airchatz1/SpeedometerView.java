/*
 * Draws a half-circle gauge with a red left quarter, a green right quarter and a needle. setSpeed
 * stores the value in speed at once, while the drawn needle moves to it either directly or through
 * an animation.
 */
package com.bb9.airchatz1;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Popularity gauge: a half circle from 0 to 100 with a needle at the current value.
 */
public class SpeedometerView extends View {

	/**
	 * Package-private so tests can read the value last set; during an animation it differs from
	 * needle.
	 */
	long speed = 50;
	private float needle = 50;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SpeedometerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSpeed(long aSpeed, boolean animate) {
		speed = aSpeed;
		if (animate) {
			ValueAnimator anim = ValueAnimator.ofFloat(needle, aSpeed);
			anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				public void onAnimationUpdate(ValueAnimator animation) {
					needle = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
			anim.start();
		} else {
			needle = aSpeed;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The center sits near the bottom edge, and the radius fits both half the width and the
		// full height, so the half circle above the center stays inside the view.
		float r = Math.min(getWidth() / 2f, getHeight()) * 0.9f;
		float cx = getWidth() / 2f;
		float cy = getHeight() * 0.95f;
		RectF dial = new RectF(cx - r, cy - r, cx + r, cy + r);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(r / 6);
		paint.setColor(Color.RED);
		canvas.drawArc(dial, 180, 90, false, paint);
		paint.setColor(Color.GREEN);
		canvas.drawArc(dial, 270, 90, false, paint);
		// Maps 0..100 onto pi..0, so 0 points left, 50 points straight up and 100 points right.
		// For 75 the angle is pi/4 and the tip lands at cx+0.71r, cy−0.71r; y is subtracted
		// because screen y grows downward.
		double angle = Math.PI * (1 - needle / 100.0);
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(r / 15);
		canvas.drawLine(cx, cy, cx + (float) (r * Math.cos(angle)), cy - (float) (r * Math.sin(angle)), paint);
	}
}
