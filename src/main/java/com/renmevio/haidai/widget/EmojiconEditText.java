/*
 * EditText that re-runs emoji processing over its whole current text after every text change. It
 * uses an emoji size from the Emojicon attributes, defaulting to the text size, together with the
 * text size recorded at construction.
 */
package com.renmevio.haidai.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import com.renmevio.haidai.R;
import com.renmevio.haidai.text.EmojiData;

public class EmojiconEditText extends EditText {

    private int emojiconSize;
    private boolean useSystemDefault = false;
    private int defaultTextSize;

    public EmojiconEditText(Context context) {
        super(context);
        emojiconSize = (int) getTextSize();
        defaultTextSize = (int) getTextSize();
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    private void updateEmojicons() {
        EmojiData.addEmojisDefault(getContext(), getText(), emojiconSize, defaultTextSize, useSystemDefault);
    }

    /**
     * After reading the attributes, records the text size and sets the current text again so any
     * text supplied in XML is processed with the configured values.
     */
    private void initAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);
        emojiconSize = (int) a.getDimension(R.styleable.Emojicon_emojiconSize, getTextSize());
        useSystemDefault = a.getBoolean(R.styleable.Emojicon_emojiconUseSystemDefault, false);
        a.recycle();
        defaultTextSize = (int) getTextSize();
        setText(getText());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Runs on every edit, and passes the view's current Editable from getText() rather than
        // the text argument.
        updateEmojicons();
    }

    /**
     * Reprocesses the current text at once with the new size.
     */
    public void setEmojiconSize(int emojiconSize) {
        this.emojiconSize = emojiconSize;
        updateEmojicons();
    }

    /**
     * Only stored; it takes effect at the next text change or setEmojiconSize call.
     */
    public void setUseSystemDefault(boolean useSystemDefault) {
        this.useSystemDefault = useSystemDefault;
    }
}
