/*
 * Image view that draws a light grey hairline along only its right and bottom edges after its
 * normal content.
 */
package com.elvatix.rapidkey.ime.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BorderImageView extends ImageView {
	
	public BorderImageView(Context context) {
       super(context);
	}
	
	public BorderImageView(Context context, AttributeSet attrs) {
		super(context,attrs);
	}
	
	@Override
	protected void onDraw(Canvas canvas){
 	  super.onDraw(canvas);
	  Paint paint=new Paint();
	  paint.setColor(Color.rgb(194, 194, 194)); 
	  // A stroke width of 0 draws a hairline, which is one pixel wide whatever the canvas scale.
	  paint.setStrokeWidth(0);
	  paint.setTextSize(0.1f);
	  // The 0.1 offset keeps the line just inside the edge. For a width of 100 it is drawn at x =
	  // 99.9 rather than at 100, which lies outside the view.
	  canvas.drawLine((float)(this.getWidth()-0.1), 0,(float)(this.getWidth()-0.1), this.getHeight(), paint);
	  canvas.drawLine(0, (float)(this.getHeight()-0.1),(float)(this.getWidth()-0.1), (float)(this.getHeight()-0.1), paint);
	}
}
