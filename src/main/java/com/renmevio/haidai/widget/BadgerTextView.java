/*
 * TextView that draws a numeric badge in its top-right corner: a filled circle in the badge color,
 * outlined in the badge text color, with the count in bold at its center. setCount stores the
 * number and invalidates the view, and onDraw paints the badge only while the count is above zero.
 * Badge text size, colors, padding and radius come from XML attributes, or from fixed defaults
 * when the view is built in code. In the layout editor the count is fixed at 8 so previews show a
 * badge.
 */
package com.renmevio.haidai.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renmevio.haidai.R;
import com.renmevio.haidai.data.KeyboardUtils;

public class BadgerTextView extends TextView {
    private Paint badgePaint;
    /**
     * Zero or negative hides the badge. No upper limit is applied, so any positive value is drawn
     * whatever its digit count.
     */
    private int count = 0;
    private int textColor;
    private int badgeColor;
    private int badgePadding = 0;
    /**
     * Pixels added to half the width of "88" to form the circle radius. Defaults to 8dp.
     */
    private int badgeRadius = 0;
    /**
     * Computed once from the badge paint's text size and used to drop the digits toward the
     * circle's vertical center.
     */
    private int textHeight = 0;
    /**
     * Starts as 1dp and is converted to pixels at the end of initAttributes.
     */
    private float strokeWidth = 1.0f;

    public BadgerTextView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public BadgerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public BadgerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BadgerTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        badgePaint = new Paint();
        badgePaint.setAntiAlias(true);
        badgePaint.setStyle(Paint.Style.FILL);
        badgePaint.setTextAlign(Paint.Align.CENTER);
        // Without attributes, the badge takes the view's own text size and color, a red fill, no
        // padding and an 8dp radius.
        if (attrs == null) {
            badgePaint.setTextSize(getTextSize());
            textColor = getCurrentTextColor();
            badgeColor = Color.RED;
            badgePadding = 0;
            badgeRadius = (int) (getResources().getDisplayMetrics().density * 8);
        } else {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BadgerTextView);
            int resourceId;
            // Each attribute may be a resource reference or an inline value, and a reference takes
            // precedence.
            resourceId = ta.getResourceId(R.styleable.BadgerTextView_badgeTextSize, -1);
            if (resourceId == -1)
                badgePaint.setTextSize(ta.getDimensionPixelSize(R.styleable.BadgerTextView_badgeTextSize, (int) getTextSize()));
            else
                badgePaint.setTextSize(getResources().getDimensionPixelSize(resourceId));
            resourceId = ta.getResourceId(R.styleable.BadgerTextView_badgeTextColor, -1);
            if (resourceId == -1)
                textColor = ta.getColor(R.styleable.BadgerTextView_badgeTextColor, getCurrentTextColor());
            else
                textColor = getResources().getColor(resourceId);
            resourceId = ta.getResourceId(R.styleable.BadgerTextView_badgeColor, -1);
            if (resourceId == -1)
                badgeColor = ta.getColor(R.styleable.BadgerTextView_badgeColor, Color.RED);
            else
                badgeColor = getResources().getColor(resourceId);
            resourceId = ta.getResourceId(R.styleable.BadgerTextView_badgePadding, -1);
            if (resourceId == -1)
                badgePadding = ta.getDimensionPixelSize(R.styleable.BadgerTextView_badgePadding, 0);
            else
                badgePadding = getResources().getDimensionPixelSize(resourceId);
            resourceId = ta.getResourceId(R.styleable.BadgerTextView_badgeRadius, -1);
            if (resourceId == -1)
                badgeRadius = ta.getDimensionPixelSize(R.styleable.BadgerTextView_badgeRadius, (int) (getResources().getDisplayMetrics().density * 8));
            else
                badgeRadius = getResources().getDimensionPixelSize(resourceId);
            ta.recycle();
        }
        if (isInEditMode()) {
            count = 8;
        }
        textHeight = KeyboardUtils.getTextHeight(badgePaint);
        // Scales 1dp to pixels and adds half a pixel; at density 2.0 the stroke becomes 2.5 px.
        strokeWidth = strokeWidth * getResources().getDisplayMetrics().density + 0.5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (count > 0) {
            badgePaint.setTypeface(Typeface.DEFAULT);
            String txt = String.valueOf(count);
            // The circle is sized from "88" rather than the real text, so one- and two-digit
            // counts get the same circle. If "88" measures 20 px and badgeRadius is 16 px, the
            // radius is 26 px.
            float digitsWidth = badgePaint.measureText("88");
            float radius = badgeRadius + digitsWidth / 2;
            badgePaint.setColor(badgeColor);
            // The center is inset from the right and top edges by padding plus radius, so the
            // circle sits just inside the corner. With a 200 px wide canvas, 0 padding and a 26 px
            // radius, the center is (174, 26).
            float x = canvas.getWidth() - badgePadding - radius;
            float y = badgePadding + radius;
            canvas.drawCircle(x, y, radius, badgePaint);
            badgePaint.setColor(textColor);
            // Draws the same circle again as an outline. The style is then set back to FILL
            // because this paint also draws the text and the next frame's fill.
            badgePaint.setStyle(Paint.Style.STROKE);
            badgePaint.setStrokeWidth(strokeWidth);
            canvas.drawCircle(x, y, radius, badgePaint);
            badgePaint.setStyle(Paint.Style.FILL);
            badgePaint.setTypeface(Typeface.DEFAULT_BOLD);
            // With CENTER alignment, x is the text's horizontal middle. Adding a third of the text
            // height (integer division, so 30 gives 10) lowers the baseline, which roughly centers
            // the digits vertically.
            canvas.drawText(txt, x, y + textHeight / 3, badgePaint);
        }
    }

    /**
     * Any value is accepted. invalidate() schedules a redraw so the badge appears, changes or
     * disappears.
     */
    public void setCount(int num) {
        count = num;
        invalidate();
    }
}
