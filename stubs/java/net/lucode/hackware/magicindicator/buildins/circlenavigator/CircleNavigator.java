/* Stand-in for MagicIndicator's CircleNavigator: one circle a page in a centred row, the current
   page's filled and the others outlined; a tap on a circle is told to the click listener. */
package net.lucode.hackware.magicindicator.buildins.circlenavigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class CircleNavigator extends View {

    public interface OnCircleClickListener {
        void onClick(int index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int circleCount;
    private int radius = 10;
    private int current;
    private OnCircleClickListener circleClickListener;

    public CircleNavigator(Context context) {
        super(context);
        // Stroke width is fixed at 2dp here; CircleNavigator lets setStrokeWidth change it.
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setCircleCount(int count) {
        circleCount = count;
        invalidate();
    }

    public void setCircleColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setCircleClickListener(OnCircleClickListener listener) {
        circleClickListener = listener;
    }

    /**
     * The filled circle jumps on selection; CircleNavigator can also slide it as pages scroll.
     */
    public void onPageSelected(int position) {
        current = position;
        invalidate();
    }

    /**
     * Spacing is fixed at three radii here; CircleNavigator sets it with setCircleSpacing.
     */
    private float spacing() {
        return radius * 3f;
    }

    private float firstX() {
        return getWidth() / 2f - spacing() * (circleCount - 1) / 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (spacing() * circleCount + paint.getStrokeWidth());
        int height = (int) (2 * radius + 2 * paint.getStrokeWidth());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < circleCount; i++) {
            paint.setStyle(i == current ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
            canvas.drawCircle(firstX() + i * spacing(), getHeight() / 2f, radius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && circleClickListener != null && circleCount > 0) {
            int index = Math.round((event.getX() - firstX()) / spacing());
            if (index >= 0 && index < circleCount && Math.abs(event.getX() - firstX() - index * spacing()) <= radius * 1.5f) {
                circleClickListener.onClick(index);
            }
        }
        return circleClickListener != null;
    }
}
