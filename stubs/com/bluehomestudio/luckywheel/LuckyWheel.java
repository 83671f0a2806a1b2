// Stand-in for the lucky-wheel library (com.bluehomestudio, not served), under the short names the game
// calls: a wheel of coloured pies with their bitmaps that turns until a chosen pie stands at the top.
package com.bluehomestudio.luckywheel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LuckyWheel extends View {
    private List<c> pies = new ArrayList<>();
    private a_2 listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public LuckyWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the pies, the first at the top and the others clockwise. */
    public void a(List<c> pies) {
        this.pies = pies;
        setRotation(0);
        invalidate();
    }

    /** Turns three times and on until pie target (1-based) stands at the top, then tells the listener. */
    public void a(int target) {
        float sweep = 360f / pies.size();
        animate().rotation(3 * 360 - (target - 0.5f) * sweep).setDuration(3000).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.a();
            }
        });
    }

    public void setLuckyWheelReachTheTarget(a_2 listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float sweep = 360f / Math.max(1, pies.size());
        for (int i = 0; i < pies.size(); i++) {
            paint.setColor(pies.get(i).color);
            canvas.drawArc(oval, -90 + i * sweep, sweep, true, paint);
            double middle = Math.toRadians(-90 + (i + 0.5) * sweep);
            Bitmap bitmap = pies.get(i).bitmap;
            canvas.drawBitmap(bitmap, cx + (float) Math.cos(middle) * radius * 0.6f - bitmap.getWidth() / 2f,
                    cy + (float) Math.sin(middle) * radius * 0.6f - bitmap.getHeight() / 2f, null);
        }
    }
}
