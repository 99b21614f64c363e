/*
 * TextView that copies every non-empty text passed to setText into a SpannableStringBuilder and
 * has EmojiData add emoji spans to it, using the configured size, alignment, length limit and
 * system-default flag. Attributes are read once at construction, and the existing text is then set
 * again so it passes through the same processing.
 */
package com.renmevio.haidai.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renmevio.haidai.R;
import com.renmevio.haidai.text.EmojiData;

public class EmojiconTextView extends TextView {

    private int emojiconSize;
    private int alignment = 0;
    /**
     * A value of -1 means no length limit for emoji processing.
     */
    private int textLength = -1;
    private boolean useSystemDefault = false;
    private int defaultTextSize;

    public EmojiconTextView(Context context) {
        super(context);
        initAttributes(null);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        // Captured first, so it holds the text size the view had when it was created.
        defaultTextSize = (int) getTextSize();
        if (attrs == null) {
            emojiconSize = (int) getTextSize();
        } else {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);
            emojiconSize = (int) array.getDimension(R.styleable.Emojicon_emojiconSize, getTextSize());
            alignment = array.getInteger(R.styleable.Emojicon_emojiconAlignment, 0);
            textLength = array.getInteger(R.styleable.Emojicon_emojiconTextLength, -1);
            useSystemDefault = array.getBoolean(R.styleable.Emojicon_emojiconUseSystemDefault, false);
            array.recycle();
        }
        // Re-setting the text sends it through the overridden setText now that every field is
        // filled in.
        setText(getText());
    }

    public void setEmojiconSize(int emojiconSize) {
        this.emojiconSize = emojiconSize;
        // super.setText(CharSequence) delegates to setText(CharSequence, BufferType), which is
        // overridden here, so the text is reprocessed at the new size.
        super.setText(getText());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null or empty text skips emoji processing and is passed to TextView unchanged.
        if (!TextUtils.isEmpty(text)) {
            // Copying into a builder gives EmojiData a mutable spannable, and the caller's own
            // text object is not modified.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
            text = spannableStringBuilder;
            EmojiData.addEmojis(getContext(), spannableStringBuilder, emojiconSize, defaultTextSize, alignment, textLength, useSystemDefault);
        }
        super.setText(text, type);
    }

    public void setUseSystemDefault(boolean useSystemDefault) {
        // Only stored. Unlike setEmojiconSize it does not reprocess the current text, so it
        // applies from the next setText.
        this.useSystemDefault = useSystemDefault;
    }
}
