/*
 * A RelativeLayout whose onDraw fills a rounded rectangle with a 10 px radius over its whole area,
 * using a fill paint that is created on first use.
 */
package com.support.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.RelativeLayout;

public final class RoundedLayout extends RelativeLayout { 
	
	Paint paint;
	RectF rect;
	float radius = 10.0f;   
	
	public RoundedLayout(Context context){
		super(context); 
		this.setBackgroundColor(Color.TRANSPARENT);   
	} 
	 
	@Override 
	protected final void onDraw(Canvas canvas){  
		// The rectangle takes the view's size at the first draw and is kept, so later size changes
		// do not resize it.
		if(rect == null){  
			rect = new RectF(0,0,this.getWidth(),this.getHeight());
		}
		canvas.drawRoundRect(rect,radius, radius, getPaint());
	}
	
	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	private Paint getPaint(){
		if(paint == null){
			paint = new Paint(); 
			paint.setAntiAlias(true);   
			paint.setStyle(Paint.Style.FILL);
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			// 白色，alpha为0
			paint.setColor(0x00FFFFFF);
		}
		return paint;
	}
}
