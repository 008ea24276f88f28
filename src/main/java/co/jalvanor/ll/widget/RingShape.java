package co.jalvanor.ll.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.shapes.Shape;

/**
 * Stroked ring arc for ConnectButton's connecting animation. The arc starts at arcStart degrees
 * (0 is three o'clock, clockwise) and runs arcEnd degrees from there, so ConnectButton's shrink
 * and grow animations meet without a jump.
 */
public class RingShape extends Shape {
    public float arcStart;
    public float arcEnd;

    private final float strokeWidth;
    private final RectF oval = new RectF();

    public RingShape(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        canvas.drawArc(oval, arcStart, arcEnd, false, paint);
    }

    @Override
    protected void onResize(float width, float height) {
        // Inset by half the stroke so the whole line stays inside the bounds.
        float inset = strokeWidth / 2f;
        oval.set(inset, inset, width - inset, height - inset);
    }
}
