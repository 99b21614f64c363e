package com.renmevio.haidai.data;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Screen-size and soft-keyboard helpers shared by the screens and widgets.
 */
public class KeyboardUtils {

    public static int dpToPx(float dp, Context context) {
        // Adding 0.5 before the cast rounds to nearest: 1 dp at density 1.5 is 1.5 + 0.5 = 2.0,
        // giving 2 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Does nothing without a view, e.g. when no view has the focus.
     */
    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static int getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so descent minus ascent is the full height. ceil keeps a fraction
        // from clipping, e.g. -11.2 and 2.9 give 14.1, then 15.
        return (int) Math.ceil(fm.descent - fm.ascent);
    }
}
