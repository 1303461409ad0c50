/*
 * An ImageView drawn through a circular clip, with the circle path rebuilt from the current size
 * on each onDraw before the image is drawn.
 */
package com.p5w.net.wealth.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片(产品公司标志)
 */
public class RoundImageView extends ImageView {

	private final Path clip = new Path();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is half the shorter side, so a 100x60 view gets radius 30 centred at (50, 30)
		// and its sides are cut off.
		float r = Math.min(getWidth(), getHeight()) / 2f;
		clip.reset();
		clip.addCircle(getWidth() / 2f, getHeight() / 2f, r, Path.Direction.CW);
		canvas.clipPath(clip);
		super.onDraw(canvas);
	}
}
