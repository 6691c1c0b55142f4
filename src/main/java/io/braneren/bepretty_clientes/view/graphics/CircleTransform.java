/*
 * Picasso transformation that scales the image to a dp-sized box, crops its centered square and
 * paints it as an anti-aliased circle on a new bitmap.
 */
package io.braneren.bepretty_clientes.view.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.squareup.picasso.Transformation;

public class CircleTransform implements Transformation {

    int mWidth;
    int mHeight;

    /**
     * Width and height arrive in dp and are stored in pixels for the current display density.
     */
    public CircleTransform(final int width, final int height, final Context context) {

        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        this.mWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, dm);
        this.mHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, dm);
    }

    @Override
    public Bitmap transform(final Bitmap source) {

        int size = Math.min(mWidth, mHeight);

        // Offset of the square inside the scaled box; e.g. a 160x120 px box gives size 120, x 20
        // and y 0.
        final int x = (mWidth - size) / 2;
        final int y = (mHeight - size) / 2;

        // Stretches the image to the box size whatever the source aspect ratio, without filtering.
        final Bitmap squaredBitmap = Bitmap.createScaledBitmap(source, mWidth, mHeight, false);

        final Bitmap squaredBitmap2 = Bitmap.createBitmap(squaredBitmap, x, y, size, size);
        if (squaredBitmap2 != source) {
            // Picasso expects the input bitmap to be recycled when a different one is returned.
            source.recycle();
        }

        final Bitmap bitmap = Bitmap.createBitmap(size, size, source.getConfig());

        final Canvas canvas = new Canvas(bitmap);
        final Paint paint = new Paint();
        final BitmapShader shader = new BitmapShader(squaredBitmap2, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        squaredBitmap2.recycle();
        return bitmap;
    }

    @Override
    public String key() {
        return "circle";
    }

}
