/*
 * Draws its drawable as a circle inside a solid ring. onMeasure records the size inside the
 * border. onDraw scales the current bitmap to the canvas, uses it as a clamped shader, and paints
 * the ring circle and then a smaller image circle on the same centre. Only BitmapDrawable content
 * is drawn, and nothing is painted until a bitmap has been loaded.
 */
package io.braneren.bepretty_clientes.view.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

public class CircularImageView extends AppCompatImageView {

    private Paint paint;
    private Paint paintBorder;
    private Bitmap image;
    private BitmapShader shader;
    private int viewWidth;
    private int viewHeight;
    /**
     * Border thickness in pixels, 7 by default. onMeasure subtracts it twice, but setBorderWidth
     * only redraws, so viewWidth keeps the old border until the next measure.
     */
    private int borderWidth = 7;

    public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public CircularImageView(Context context) {
        super(context);
        setup();
    }

    private void setup() {
        paint = new Paint();
        paint.setAntiAlias(true);

        paintBorder = new Paint();
        setBorderColor(Color.WHITE);
        paintBorder.setAntiAlias(true);
        // The view is drawn into an off-screen software layer, and paintBorder is the paint
        // applied when that layer is composited.
        setLayerType(View.LAYER_TYPE_SOFTWARE, paintBorder);
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        this.invalidate();
    }

    public void setBorderColor(int borderColor) {
        // paintBorder is null only before setup() creates it. In that case the colour is skipped
        // but the view is still invalidated.
        if (paintBorder != null)
            paintBorder.setColor(borderColor);
        this.invalidate();
    }

    private void loadBitmap() {
        // A drawable that isn't a BitmapDrawable leaves image unchanged, so the bitmap loaded
        // earlier keeps being drawn.
        if (!(this.getDrawable() instanceof BitmapDrawable))
            return;
        BitmapDrawable bitmapDrawable = (BitmapDrawable) this.getDrawable();
        if (bitmapDrawable != null)
            image = bitmapDrawable.getBitmap();
    }

    @Override
    public void onDraw(Canvas canvas) {
        loadBitmap();

        if (image == null)
            return;

        // A new scaled copy and a new shader are made on every draw. Filtering is off, so scaled
        // pixels aren't smoothed.
        shader = new BitmapShader(Bitmap.createScaledBitmap(image, canvas.getWidth(), canvas.getHeight(), false),
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        // Example with an exact width of 100 and a border of 7: viewWidth is 86 and circleWidth is
        // 43. Both circles are centred at (50, 50), with a ring radius of 46 and an image radius
        // of 39. Only the width sets the centre, so the circles assume a square view.
        int circleWidth = viewWidth / 2;
        canvas.drawCircle(circleWidth + borderWidth, circleWidth + borderWidth,
                circleWidth + borderWidth - 4.0f, paintBorder);
        canvas.drawCircle(circleWidth + borderWidth, circleWidth + borderWidth,
                circleWidth - 4.0f, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = measureWidth(widthMeasureSpec);
        int measuredHeight = measureHeight(heightMeasureSpec, widthMeasureSpec);

        // Size inside the border on both sides; for example, 100 wide with a border of 7 gives 86.
        viewWidth = measuredWidth - (borderWidth * 2);
        viewHeight = measuredHeight - (borderWidth * 2);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result;

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // When the width is not EXACTLY, the last measured width is used; that value is 0 on the
            // first pass.
            result = getMeasuredWidth();
        }

        return result;
    }

    private int measureHeight(int measureSpecHeight, int measureSpecWidth) {
        int specMode = MeasureSpec.getMode(measureSpecHeight);
        int specSize = MeasureSpec.getSize(measureSpecHeight);
        int result;
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // Together with the 2 added back below, a height that isn't exact reuses the last
            // measured height. An exact height ends up 2 pixels larger than requested, so 100
            // becomes 102.
            result = getMeasuredHeight() - 2;
        }

        return (result + 2);
    }
}
