/*
 * onDraw rebuilds a single reused circular path on each draw and clips the canvas to it only while
 * ImageView draws the picture.
 */
package net.ixritec.propertyplatform.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is drawn clipped to the largest circle that fits the view.
 */
public class CircleImageView extends ImageView {

    private final Path mPath = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The path is reused, so it is reset first. For example, a 200×100 view gives a centre of
        // (100,50) and a radius of 50.
        mPath.reset();
        mPath.addCircle(cx, cy, Math.min(cx, cy), Path.Direction.CW);
        // save and restore keep the clip to the image drawing alone.
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
