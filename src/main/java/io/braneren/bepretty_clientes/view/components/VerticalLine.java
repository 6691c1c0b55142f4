/*
 * Draws a single vertical stroke down the view's full height, 2dp in from the left edge, either
 * solid or as a dash pattern. Every constructor builds the Paint and the dash lengths once through
 * initColors; setDashed and setColor change that state and call invalidate so onDraw repaints with
 * it.
 */
package io.braneren.bepretty_clientes.view.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.github.florent37.materialviewpager.Utils;

import io.braneren.bepretty_clientes.R;

public class VerticalLine extends View {

    Paint lineColor;
    boolean isDashed;
    int strokeSize;
    int intervalSize;

    Context mContext;

    int color;

    public VerticalLine(Context context) {
        super(context);

        initColors(context);
        mContext = context;
    }

    /**
     * The stroke is 3dp wide with round caps and joins, so dashes end rounded; each dash is 10dp
     * long with 12dp gaps, all converted to pixels for the current density.
     */
    private void initColors(Context context) {

        int lineThickness = (int)Utils.dpToPx(3, context);

        lineColor = new Paint();
        lineColor.setStrokeWidth(lineThickness);
        lineColor.setAntiAlias(true);
        lineColor.setColor(ContextCompat.getColor(context, R.color.venues_vertical_line));
        lineColor.setDither(true);
        lineColor.setStyle(Paint.Style.STROKE);
        lineColor.setStrokeJoin(Paint.Join.ROUND);
        lineColor.setStrokeCap(Paint.Cap.ROUND);
        lineColor.setPathEffect(new CornerPathEffect(lineColor.getStrokeWidth()));

        strokeSize = (int)Utils.dpToPx(10, context);
        intervalSize = (int)Utils.dpToPx(12, context);

    }

    public VerticalLine(Context context, AttributeSet attrs) {
        super(context, attrs);

        initColors(context);
        mContext = context;
    }

    public VerticalLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initColors(context);
        mContext = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = this.getHeight();
        int xPoint = (int)Utils.dpToPx(2, mContext);
        if(isDashed) {
            // The loop steps by dash plus gap: at density 1 with height 50, dashes start at y 0,
            // 22 and 44, and the last one runs to 54, past the height.
            for (int yPoint = 0; yPoint < height; ) {
                canvas.drawLine(xPoint, yPoint, xPoint, yPoint + strokeSize, lineColor);
                yPoint = yPoint + intervalSize + strokeSize;
            }
        }
        else {
            canvas.drawLine(xPoint, 0, xPoint, height, lineColor);
        }


        super.onDraw(canvas);
    }

    public void setDashed(boolean dashed){
        isDashed = dashed;


        invalidate();
    }

    public void setColor(int color){

        lineColor.setColor(color);
        this.color = color;
        invalidate();
    }

    /**
     * Returns 0 until setColor is called, because the resource color applied in initColors is not
     * stored in this field.
     */
    public int getColor() {
        return this.color;
    }

}
