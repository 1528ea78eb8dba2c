/*
 * Draws the digits held in checkNum on a light grey background, with four grey lines across them.
 * invaliChenkNum refills the sixteen noise values and requests a redraw, which moves the lines and
 * shifts each digit's height. checkNum is read on every draw, so setCheckNum must run before the
 * view is first drawn.
 */
package cn.braratec.untils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/** 画出验证码数字并加少量干扰线 */
public class CheckView extends View implements CheckAction {
	private int[] checkNum;
	/**
	 * Four floats per line (start x, start y, end x, end y), each a fraction from 0 to 1 of width
	 * or height. The first entries also set the digits' heights.
	 */
	private final float[] noise = new float[16];
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Random random = new Random();

	public CheckView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(230, 230, 230));
	}

	@Override
	public void setCheckNum(int[] num) {
		checkNum = num;
	}

	@Override
	public int[] getCheckNum() {
		return checkNum;
	}

	@Override
	public void invaliChenkNum() {
		for (int i = 0; i < noise.length; i++) {
			noise[i] = random.nextFloat();
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth(), h = getHeight();
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(2);
		for (int i = 0; i < noise.length; i += 4) {
			canvas.drawLine(noise[i] * w, noise[i + 1] * h, noise[i + 2] * w, noise[i + 3] * h, paint);
		}
		paint.setColor(Color.rgb(40, 60, 160));
		paint.setTextSize(h * 0.6f);
		// Splits the width into length + 1 steps. With four digits on 250 pixels the step is 50,
		// so the digits start at 35, 85, 135 and 185.
		float step = w / (checkNum.length + 1f);
		for (int i = 0; i < checkNum.length; i++) {
			// The baseline sits between 0.6 and 0.8 of the height, set by noise[i]. Until
			// invaliChenkNum has run, all noise is 0: every line is a point at the origin and
			// every digit sits at 0.6 of the height.
			canvas.drawText(String.valueOf(checkNum[i]), step * (i + 0.7f), h * (0.6f + noise[i] * 0.2f), paint);
		}
	}
}
