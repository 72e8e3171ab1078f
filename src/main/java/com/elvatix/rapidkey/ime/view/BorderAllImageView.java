/*
 * Image view that, after drawing its image, outlines all four edges of its bounds with a one-pixel
 * light grey line.
 */
package com.elvatix.rapidkey.ime.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BorderAllImageView extends ImageView {

	public BorderAllImageView(Context context) {
		super(context);
	}

	public BorderAllImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setColor(Color.rgb(194, 194, 194));
		paint.setStrokeWidth(1.0f);
		canvas.drawLine(0, 0, this.getWidth(), 0, paint);
		canvas.drawLine(0, 0, 0, this.getHeight(), paint);
		// The right and bottom lines sit at width minus 1 and height minus 1 so they fall on the
		// last pixel column and row inside the view. For a width of 100 that is column 99, whereas
		// 100 would be clipped.
		canvas.drawLine(this.getWidth() - 1, 0, this.getWidth() - 1, this
				.getHeight(), paint);
		canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1, this
				.getHeight() - 1, paint);
	}
}
