/*
 * Movement method that lets a TextView's clickable spans be tapped, or reached and activated with
 * the keyboard, and scrolls the text otherwise. Arrow keys call navigate to select the previous or
 * next link within the visible lines, and Enter or the D-pad center clicks the selected one.
 * Touches select a link on press and open it on release. openLink routes matching URL spans to
 * in-app screens before falling back to the span's own onClick. A marker span set on backward
 * focus makes navigation start from the end.
 */
package com.renmevio.haidai.text;

import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.text.NoCopySpan;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.activity.ProductActivity;
import com.renmevio.haidai.activity.ShoppingListActivity;
import com.renmevio.haidai.common.TradeStatus;

/**
 * <p>可点击的SpanText，支持键盘导航</p>
 */
public class ClickableSpanMovement extends ScrollingMovementMethod {

    /**
     * Created on the first getInstance call and then shared by every TextView that uses it.
     */
    private static ClickableSpanMovement instance;

    /**
     * Zero-width marker placed at offset 0 when focus arrives backwards; as a NoCopySpan, it is
     * not carried along when the text is copied.
     */
    private static Object selectionMarker = new NoCopySpan.Concrete();

    public static ClickableSpanMovement getInstance() {
        if (instance == null) {
            instance = new ClickableSpanMovement();
        }
        return instance;
    }

    /**
     * dir: 1 点击选中的链接，2 选中上一个链接，3 选中下一个链接
     */
    private boolean navigate(int dir, TextView widget, Spannable buffer) {
        // found is set only by the two move cases, so a click always reports false.
        boolean found = false;

        // Only spans within the currently visible lines are candidates: the visible pixel range
        // runs from the scroll offset down by the view height minus vertical padding, mapped to
        // lines and then to text offsets.
        Layout layout = widget.getLayout();
        int padding = widget.getTotalPaddingTop() +
                widget.getTotalPaddingBottom();
        int top = widget.getScrollY();
        int bottom = top + widget.getHeight() - padding;

        int textTop = layout.getLineForVertical(top);
        int textBottom = layout.getLineForVertical(bottom);

        int start = layout.getLineStart(textTop);
        int end = layout.getLineEnd(textBottom);

        ClickableSpan[] candidates = buffer.getSpans(start, end,
                ClickableSpan.class);

        int a = Selection.getSelectionStart(buffer);
        int b = Selection.getSelectionEnd(buffer);

        int selStart = Math.min(a, b);
        int selEnd = Math.max(a, b);

        // No selection but the marker is set: start from the end of the text.
        if (selStart < 0 && buffer.getSpanStart(selectionMarker) >= 0) {
            selStart = buffer.length();
            selEnd = selStart;
        }

        // A selection below the visible text is treated as past the end, so moving back picks the
        // last visible link; a selection above it is treated as before the start, so moving
        // forward picks the first.
        if (selStart > end) {
            selStart = Integer.MAX_VALUE;
            selEnd = Integer.MAX_VALUE;
        }
        if (selEnd < start) {
            selStart = -1;
            selEnd = -1;
        }

        switch (dir) {
            // Next link: the candidate with the smallest start after the selection start, or the
            // first visible one when nothing is selected. Example: with links at 5-9 and 20-25 and
            // 5-9 selected, 20-25 is chosen.
            case 3: {
                int bestStart = Integer.MAX_VALUE;
                int bestEnd = Integer.MAX_VALUE;

                for (int i = 0; i < candidates.length; i++) {
                    int tempStart = buffer.getSpanStart(candidates[i]);
                    if (tempStart > selStart || selStart == selEnd) {
                        if (tempStart < bestStart) {
                            bestEnd = buffer.getSpanEnd(candidates[i]);
                            bestStart = tempStart;
                        }
                    }
                }

                if (bestEnd < Integer.MAX_VALUE) {
                    Selection.setSelection(buffer, bestStart, bestEnd);
                    found = true;
                }
                break;
            }
            // Previous link: the candidate with the largest end before the selection end, or the
            // last visible one when nothing is selected.
            case 2: {
                int bestStart = -1;
                int bestEnd = -1;

                for (int i = 0; i < candidates.length; i++) {
                    int tempEnd = buffer.getSpanEnd(candidates[i]);

                    if (tempEnd < selEnd || selStart == selEnd) {
                        if ((tempEnd > bestEnd)) {
                            bestStart = buffer.getSpanStart(candidates[i]);
                            bestEnd = tempEnd;
                        }
                    }
                }

                if (bestStart >= 0) {
                    // The anchor goes on the link's end and the cursor on its start.
                    Selection.setSelection(buffer, bestEnd, bestStart);
                    found = true;
                }
                break;
            }
            case 1:
                // Clicks only when the selection covers exactly one clickable span; an in-app
                // route from openLink takes priority over the span's onClick.
                if (selStart != selEnd) {
                    ClickableSpan link[] = buffer.getSpans(selStart, selEnd, ClickableSpan.class);

                    if (link.length == 1 && !openLink(link[0])) {
                        link[0].onClick(widget);
                    }
                }
                break;
        }
        return found;
    }

    /**
     * 在应用内打开可处理的链接，已处理时返回true
     */
    private boolean openLink(ClickableSpan span) {
        // Only URL spans whose host matches the shop host are routed; everything else returns
        // false so that the caller falls back to onClick.
        if (span instanceof URLSpan) {
            Uri uri = Uri.parse(((URLSpan) span).getURL());
            if ("www.shop.example".equals(uri.getHost())) {
                // 处理链接跳转
                int type = -1;
                String sType = uri.getQueryParameter("type");
                if (!TextUtils.isEmpty(sType)) {
                    // A type that is not a decimal integer makes parseInt throw
                    // NumberFormatException out of this method.
                    type = Integer.parseInt(sType);
                }
                // id is null when the query lacks it, and it is passed on as is.
                String id = uri.getQueryParameter("id");
                if (2 == type) {
                    //前台商品链接
                    Intent intent = new Intent(HdApplication.getInstance(), ProductActivity.class);
                    // The activity is started from the application context rather than from an
                    // Activity, so Android requires FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("com.renmevio.haidai.extra.PRODUCT_ID", id);
                    HdApplication.getInstance().startActivity(intent);
                    return true;
                } else if (4 == type) {
                    //已购清单
                    Intent intent = new Intent(HdApplication.getInstance(), ShoppingListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("com.renmevio.haidai.extra.ORDER_ID", id);
                    // The trade status travels as its enum ordinal.
                    intent.putExtra("com.renmevio.haidai.extra.TRADE_TYPE", TradeStatus.TRADED.ordinal());
                    HdApplication.getInstance().startActivity(intent);
                    return true;
                }
            }
        }

        // Other hosts, and missing or other type values, fall through to here.
        return false;
    }

    @Override
    protected boolean left(TextView widget, Spannable buffer) {
        // Left and up move to the previous link, and right and down move to the next; when no link
        // is found, the text scrolls as usual.
        if (navigate(2, widget, buffer)) {
            return true;
        }
        return super.left(widget, buffer);
    }

    @Override
    protected boolean right(TextView widget, Spannable buffer) {
        if (navigate(3, widget, buffer)) {
            return true;
        }
        return super.right(widget, buffer);
    }

    @Override
    protected boolean up(TextView widget, Spannable buffer) {
        if (navigate(2, widget, buffer)) {
            return true;
        }
        return super.up(widget, buffer);
    }

    @Override
    protected boolean down(TextView widget, Spannable buffer) {
        if (navigate(3, widget, buffer)) {
            return true;
        }
        return super.down(widget, buffer);
    }

    @Override
    protected boolean handleMovementKey(TextView widget, Spannable buffer,
                                        int keyCode, int movementMetaState, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // Only the first key-down without modifiers clicks; repeats and key-ups go to the
                // superclass.
                if (KeyEvent.metaStateHasNoModifiers(movementMetaState)) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN &&
                            event.getRepeatCount() == 0 && navigate(1,
                            widget, buffer)) {
                        return true;
                    }
                }
                break;
        }
        return super.handleMovementKey(widget, buffer, keyCode,
                movementMetaState, event);
    }

    @Override
    public void initialize(TextView widget, Spannable text) {
        // A new text starts with no selection and no focus marker.
        Selection.removeSelection(text);
        text.removeSpan(selectionMarker);
    }

    @Override
    public void onTakeFocus(TextView view, Spannable text, int dir) {
        Selection.removeSelection(text);

        // Focus coming backwards sets the marker so that the next navigate starts from the end of
        // the text; for example, Up then selects the last visible link.
        if ((dir & View.FOCUS_BACKWARD) != 0) {
            text.setSpan(selectionMarker, 0, 0, Spannable.SPAN_POINT_POINT);
        } else {
            text.removeSpan(selectionMarker);
        }
    }

    @Override
    public boolean canSelectArbitrarily() {
        return true;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            // Touch coordinates become text coordinates by removing padding and adding scroll,
            // then are mapped to a line and to an offset on that line.
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // When several spans overlap at that offset, only the first one is used.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0) {
                // A press highlights the link as a selection; the release opens it.
                if (action == MotionEvent.ACTION_UP) {
                    if (!openLink(link[0])) {
                        link[0].onClick(widget);
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                }
                return true;
            } else {
                // Touches off any link clear the selection and go on to the scrolling behavior,
                // while link touches are consumed above.
                Selection.removeSelection(buffer);
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }
}
