/*
 * Draws the scanning overlay over the camera preview: a darkened mask around the CameraManager's
 * framing rectangle, green corner brackets, and then either a translucent result bitmap or a
 * pulsing scan line with result points. Nothing is drawn until a manager with a framing rectangle
 * is set. Each onDraw takes the points added since the previous draw, so every point is drawn
 * bright once and faint once. While no result bitmap is set, each draw schedules the next one
 * after 30 ms.
 */
package com.elvatix.rapidkey.ime.qrcode;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.elvatix.rapidkey.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the laser scanner animation and result points.
 */
public final class ViewfinderView extends View {

  /**
   * The scan line's alpha steps through these eight values, one per frame, rising from 0 to 255
   * and back down.
   */
  private static final int[] PULSE_ALPHAS = {0x00, 0x40, 0x80, 0xC0, 0xFF, 0xC0, 0x80, 0x40};
  private int pulseIndex;
  /**
   * Above 20 queued points, the oldest are cut so that the newest 10 remain: at 21 points, indices
   * 0 to 10 are cleared.
   */
  private static final int MAX_RESULT_POINTS = 20;
  private static final int POINT_SIZE = 6;
  boolean running=true;
  private CameraManager cameraManager;
  private final Paint maskPaint;
  private final Paint linePaint;
  private Bitmap resultBitmap;
  private final int maskColor;
  private final int resultColor;
  private final int laserColor;
  private final int pointColor;
  /**
   * Holds the points added since the last draw. onDraw swaps this list out and keeps it as
   * lastResultPoints for one fainter frame.
   */
  private List resultPoints;
  private List lastResultPoints;

  // This constructor is used when the class is built from an XML resource.
  public ViewfinderView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Initialize these once for performance rather than calling them every time in onDraw().
    maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    linePaint=new Paint(Paint.DITHER_FLAG);
    
    Resources resources = getResources();
    maskColor = resources.getColor(R.color.viewfinder_mask);
    resultColor = resources.getColor(R.color.result_view);
    laserColor = resources.getColor(R.color.viewfinder_laser);
    pointColor = resources.getColor(R.color.possible_result_points);
    pulseIndex = 0;
    resultPoints = new ArrayList(5);
    lastResultPoints = null;
  }

  /**
   * The field is nulled before the bitmap is recycled. invalidate then redraws the mask in its
   * normal color, which restarts the scan-line animation.
   */
  public void clearResultBitmap(){
	  Bitmap tmpBitmap=resultBitmap;
	  resultBitmap=null;
	  if(tmpBitmap!=null){
		  tmpBitmap.recycle();
	  }
	  invalidate();
  }

  public void addResultPoint(ResultPoint point) {
    List points = resultPoints;
    // onDraw locks the same list while iterating and may swap in a new one, so the local reference
    // keeps the add and the trim on a single list.
    synchronized (points) {
      points.add(point);
      int size = points.size();
      if (size > MAX_RESULT_POINTS) {
        // trim it
        points.subList(0, size - MAX_RESULT_POINTS / 2).clear();
      }
    }
  }

  boolean frameInitialized;

  int laserY;

  int frameBottom;

  @Override
  public void onDraw(Canvas canvas) {
    if (cameraManager == null) {
      return; // not ready yet, early draw before done configuring
    }
    Rect frame = cameraManager.getFramingRect();
    if (frame == null) {
      return;
    }
    if(!frameInitialized){
      laserY = frame.top;
      frameInitialized = true;
      frameBottom = frame.bottom;
    }
    int width = canvas.getWidth();
    int height = canvas.getHeight();

    // Draw the exterior (i.e. outside the framing rect) darkened
    maskPaint.setColor(resultBitmap != null ? resultColor : maskColor);
    canvas.drawRect(0, 0, width, frame.top, maskPaint);
    // The right and bottom rectangles start one pixel past the frame edge, so the edge pixels stay
    // uncovered.
    canvas.drawRect(0, frame.top, frame.left, frame.bottom+1, maskPaint);
    canvas.drawRect(frame.right+1, frame.top, width, frame.bottom+1, maskPaint);
    canvas.drawRect(0, frame.bottom+1, width, height, maskPaint);

    linePaint.setColor(Color.GREEN);
    linePaint.setAntiAlias(true);
    linePaint.setStrokeWidth(5);
    // Half of the 5-pixel stroke. Horizontal strokes start 2.5 pixels outside the frame, so they
    // close each 16-pixel corner bracket.
    float offset=2.5f;
	//左上角
	canvas.drawLine(frame.left-offset,frame.top, frame.left+16,frame.top,linePaint);
	canvas.drawLine(frame.left,frame.top, frame.left,frame.top+16,linePaint);
	//右上角
	canvas.drawLine(frame.right-16,frame.top, frame.right+offset,frame.top,linePaint);
	canvas.drawLine(frame.right,frame.top, frame.right,frame.top+16,linePaint);
	//左下角
	canvas.drawLine(frame.left-offset,frame.bottom, frame.left+16,frame.bottom,linePaint);
	canvas.drawLine(frame.left,frame.bottom-16, frame.left,frame.bottom,linePaint);
	//右下角
	canvas.drawLine(frame.right-16,frame.bottom, frame.right+offset,frame.bottom,linePaint);
	canvas.drawLine(frame.right,frame.bottom-16, frame.right,frame.bottom,linePaint);
	
    if (resultBitmap != null) {
      // Draw the opaque result bitmap over the scanning rectangle
      maskPaint.setAlpha(160);
      canvas.drawBitmap(resultBitmap, null, frame, maskPaint);
    } else {

      // Draw the moving scan line to show decoding is active
      maskPaint.setColor(laserColor);
      maskPaint.setAlpha(PULSE_ALPHAS[pulseIndex]);
      pulseIndex = (pulseIndex + 1) % PULSE_ALPHAS.length;
      int middle = frame.height() / 2 + frame.top;

      // laserY advances here and again before the repaint request, two pixels per frame in all,
      // and wraps to the top at the bottom: a 300-pixel frame takes 150 frames per sweep.
      laserY = laserY+1;
      Log.d("tester", "loopTop:"+laserY);
      Log.d("tester", "loopBottom:"+frameBottom);
      if(laserY >=frame.bottom){
    	  laserY = frame.top;
      }

      canvas.drawRect(frame.left+2, laserY-1, frame.right-1, laserY+2, maskPaint);
 
      Rect previewFrame = cameraManager.getFramingRectInPreview();
      // These scales map preview coordinates onto the frame: a 600-pixel frame over a 300-pixel
      // preview rectangle gives scaleX 2, so x 50 is drawn at frame.left + 100.
      float scaleX = frame.width() / (float) previewFrame.width();
      float scaleY = frame.height() / (float) previewFrame.height();
      
      List currentPossible = resultPoints;
      List currentLast = lastResultPoints;
      int frameLeft = frame.left;
      int frameTop = frame.top;
      // With no new points, the faint set is dropped after this frame. Otherwise the fresh list is
      // replaced by an empty one and kept as the next frame's faint set.
      if (currentPossible.isEmpty()) {
        lastResultPoints = null;
      } else {
        resultPoints = new ArrayList(5);
        lastResultPoints = currentPossible;
        maskPaint.setAlpha(160);
        maskPaint.setColor(pointColor);
        synchronized (currentPossible) {
          for (Iterator<ResultPoint> iterator = currentPossible.iterator(); iterator.hasNext();) {
            ResultPoint point = iterator.next();
            canvas.drawCircle(frameLeft + (int) (point.getX() * scaleX),
                              frameTop + (int) (point.getY() * scaleY),
                              POINT_SIZE, maskPaint);
          }
        }
      }
      if (currentLast != null) {
        maskPaint.setAlpha(80);
        maskPaint.setColor(pointColor);
        synchronized (currentLast) {
          for (Iterator iterator = currentLast.iterator(); iterator.hasNext();) {
        	  ResultPoint point = (ResultPoint) iterator.next();
        	  canvas.drawCircle(frameLeft + (int) (point.getX() * scaleX),
        			  frameTop + (int) (point.getY() * scaleY),
                              POINT_SIZE / 2f, maskPaint);
          }
        }
      }

      // Request another update at the animation interval, but only repaint the framing area,
      // not the entire viewfinder mask.
      laserY = laserY +1;
      // Only the frame, widened by POINT_SIZE on each side, is repainted. That margin covers
      // circles drawn on the border.
      postInvalidateDelayed(30L, frame.left - POINT_SIZE, frame.top - POINT_SIZE,
                              frame.right + POINT_SIZE, frame.bottom + POINT_SIZE);
    }
  }

  public void setCameraManager(CameraManager cameraManager) {
    this.cameraManager = cameraManager;
  }
	public void setRun(boolean running) {
		this.running = running;
	}

}
