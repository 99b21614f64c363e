/*
 * Draws one drawable resource in place of the characters it spans, scaled to a given height and
 * centered in the line. getDrawable loads the resource once, derives the width from its intrinsic
 * aspect ratio, and sets bounds shifted down by verticalOffset. getCachedDrawable holds the result
 * behind a WeakReference for draw, which translates the canvas so the image sits in the middle of
 * the line.
 */
package com.renmevio.haidai.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import java.lang.ref.WeakReference;

public class EmojiSpan extends DynamicDrawableSpan {

    private final Context context;
    private final int resourceId;
    private final int size;
    private final int containerHeight;
    private int width;
    private int height;
    private int verticalOffset;
    private WeakReference drawableRef;
    private Drawable drawable;

    public EmojiSpan(Context context, int resourceId, int size, int containerHeight) {
        super(ALIGN_BASELINE);
        this.context = context;
        this.resourceId = resourceId;
        // Width starts equal to size and is recomputed from the aspect ratio when the drawable
        // loads.
        this.height = this.size = size;
        this.width = this.size;
        this.containerHeight = containerHeight;
    }

    private Drawable getCachedDrawable() {
        if (drawableRef == null || drawableRef.get() == null) {
            Drawable drawable = getDrawable();
            drawableRef = new WeakReference(drawable);
        }

        return (Drawable) drawableRef.get();
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {

        Drawable drawable = getCachedDrawable();
        canvas.save();
        // transY starts bottom-aligned, but the constructor always passes ALIGN_BASELINE, so the
        // centered formula replaces it. With top 0, bottom 40 and bounds 4..36 (height 32, offset
        // 4), transY = 20 - 16 - 4 = 0, and the image lands at 4..36, centered in 0..40.
        int transY = bottom - drawable.getBounds().bottom;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY = (bottom - top) / 2 + top - (drawable.getBounds().bottom -
                    drawable.getBounds().top) / 2 - verticalOffset;
        }
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();

    }

    @Override
    public Drawable getDrawable() {
        if (this.drawable == null) {
            try {
                drawable = context.getResources().getDrawable(resourceId);
                this.height = this.size;
                // Example: size 32 with an intrinsic size of 64x48 gives width 32*64/48 = 42 by
                // integer division. verticalOffset then centers that height within
                // containerHeight.
                this.width = this.height * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
                this.verticalOffset = (this.containerHeight - this.height) / 2;
                drawable.setBounds(0, verticalOffset, width, verticalOffset + this.height);
            } catch (Exception e) {
            }
        }

        return drawable;
    }
}
