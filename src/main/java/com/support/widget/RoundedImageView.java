/*
 * Shows a bitmap clipped to rounded corners with a 10 px radius. Setting an image only stores it
 * as source and invalidates the view. Each onDraw rebuilds the clipped picture into a mask bitmap
 * the size of the view and draws that at the origin, so the image is stretched to fill the view
 * instead of following ImageView's own drawable handling.
 */
package com.support.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public final class RoundedImageView extends ImageView {

	Canvas canvas; 
	int flag = 0;
	private float radius = 10.0f;  
	private Bitmap source;
	Paint paint = new Paint();
	private Bitmap mask;
	private Bitmap result;
	
	public RoundedImageView(Context context){
		super(context); 
		paint.setAntiAlias(true);
	} 
	 
	@Override 
	protected void onDraw(Canvas canvas){
		this.result = draw();
		if(this.result != null){
			canvas.drawBitmap(this.result, 0, 0, null);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	
	
	@Override
	public void setImageBitmap(Bitmap bm) { 
	  this.source = bm;
	  invalidate();
	}

	@Override
	public void setImageDrawable(Drawable drawable) { 
		// Only a BitmapDrawable is accepted here; any other Drawable type fails the cast.
		this.source =  ((BitmapDrawable)drawable).getBitmap();
		invalidate();
	}

	// 把source按圆角矩形裁剪后画到mask上
	private Bitmap draw(){
		Bitmap result;
		if(this.source == null){
			result = null;
		}else{
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			if(this.mask == null){
				// The mask takes the view's size at the first draw that has a source, and it is
				// reused after that.
				this.mask = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
			}
			result = this.mask;
			canvas = new Canvas(this.mask);
			if(this.canvas == null){
				result = null;
			}else{
				RectF rect = new RectF(0,0,this.getWidth(),this.getHeight()); 
				// The rounded rectangle is painted first as the shape; SRC_IN then keeps the
				// source pixels only where that shape is opaque, which clips the corners.
				this.canvas.drawRoundRect(rect,this.radius, this.radius,paint); 
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN)); 
				this.canvas.drawBitmap(this.source,null,rect,paint);
			}
		}
		return result;
		 
	}  
	 
}
