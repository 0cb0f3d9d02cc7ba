/*
 * Custom view that draws a progress bar from two images: the background in full, then the
 * foreground clipped to the share currentNum/total of the width. setCurrentProgress and setZero
 * change the value and call invalidate to redraw it, and onSizeChanged scales both images to the
 * view.
 */
package com.bn.gogogo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MyProgressView extends View 
{ 
 private int w; 
 private int h; 
 Bitmap bmpBg; 
 Bitmap bmpFront; 
 private Paint paint = null; 
 private int total = 100;
 private int currentNum = 60;

 public MyProgressView(Context context)
 { 
 super(context); 
 paint = new Paint(); 
 paint.setAntiAlias(true);
 paint.setStrokeWidth(8);
 bmpBg = BitmapFactory.decodeResource(getResources(),R.drawable.car_pro_1_1); 
 bmpFront = BitmapFactory.decodeResource(getResources(),R.drawable.car_pro_1_2); 
 } 
 public MyProgressView(Context context, AttributeSet attrs)
 { 
 super(context, attrs); 
 paint = new Paint(); 
 paint.setAntiAlias(true);
 paint.setStrokeWidth(8);

 // Both constructors load the bitmaps that onSizeChanged and onDraw use.
 bmpBg = BitmapFactory.decodeResource(getResources(),R.drawable.car_pro_1_1); 
 bmpFront = BitmapFactory.decodeResource(getResources(),R.drawable.car_pro_1_2); 
 } 
 @Override 
 protected void onSizeChanged(int w, int h, int oldw, int oldh) 
 { 
 super.onSizeChanged(w, h, oldw, oldh); 
 this.w = w; 
 this.h = h; 
 // Both bitmaps are stretched to the view size and replace the decoded ones, so they line up and
 // the clip width in onDraw is in view pixels.
 bmpBg = Bitmap.createScaledBitmap(bmpBg, w, h, true); 
 bmpFront = Bitmap.createScaledBitmap(bmpFront, w, h, true); 
 } 
 public void setZero(){ 
	 currentNum = 0;
	 invalidate(); 
 }
 public void setCurrentProgress(int currNum) 
 { 
 this.currentNum = currNum; 
 // Only the top is clamped: 150 becomes 100, and values below zero pass through.
 if (this.currentNum > this.total) 
 { 
 this.currentNum = this.total; 
 } 
  invalidate(); 
 
 } 
 public int getCurrentProgress() 
 { 
 return currentNum; 
 } 
 @Override 
 protected void onDraw(Canvas canvas) 
 { 
 super.onDraw(canvas); 
 canvas.drawBitmap(bmpBg, 0, 0, paint); 
  // Save and restore keep the clip from affecting later drawing on this canvas.
  canvas.save(); 
 // The float cast stops integer division from rounding to zero; 60 of 100 on a 300-pixel view
 // shows 180 pixels of the foreground.
 float p = (float) currentNum / total; 
 float cW = bmpBg.getWidth() * p; 
 canvas.clipRect(0, 0, cW, bmpFront.getHeight()); 
  canvas.drawBitmap(bmpFront, 0, 0, paint); 
 canvas.restore(); 
 } 
}
