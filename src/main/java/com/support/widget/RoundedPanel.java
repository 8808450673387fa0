/*
 * A RelativeLayout that draws the same rounded rectangle with a 10 px radius, but its paint,
 * created on first use, fills opaque white, so children sit on a white rounded card.
 */
package com.support.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.RelativeLayout;

public final class RoundedPanel extends RelativeLayout {


    Paint paint;
    RectF rect;
    float radius = 10.0f;

    public RoundedPanel(Context context) {
        super(context);
        // The transparent background leaves the corner areas outside the rounded rectangle
        // see-through.
        this.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // The rectangle is fixed at the view's size on the first draw and reused on every later
        // draw.
        if (rect == null) {
            rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        }
        canvas.drawRoundRect(rect, radius, radius, getPaint());
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private Paint getPaint() {
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
        }
        return paint;
    }
}
