/*
 * Turns emoji characters in a Spannable into EmojiSpan images drawn from drawable resources. Two
 * static tables, filled once in the class initializer, map characters to resource IDs. emojiMap is
 * keyed by full code points and puaEmojiMap by single private-use chars, and every puaEmojiMap
 * value also appears as an emojiMap value. addEmojis strips existing EmojiSpans, then walks the
 * text from an offset. For each char it tries the private-use table first and falls back to the
 * code-point table, covering each match with a new span. addEmojisDefault runs the same walk over
 * the whole text.
 */
package com.renmevio.haidai.text;

import android.content.Context;
import android.text.Spannable;
import android.util.SparseIntArray;

import com.renmevio.haidai.R;

public final class EmojiData {

    /**
     * Public and mutable, so other code reads and can alter the same table that addEmojis uses.
     * SparseIntArray.get returns 0 for a missing key, and the code treats 0 as no emoji. The
     * capacity of 60 equals the number of entries put below.
     */
    public static final SparseIntArray emojiMap = new SparseIntArray(60);
    /**
     * Private-use chars mapped to resources, with 34 entries matching the initial capacity.
     * Several keys here share a drawable with an emojiMap code point, so both lookup paths produce
     * the same images.
     */
    private static final SparseIntArray puaEmojiMap = new SparseIntArray(34);

    static {
        emojiMap.put(0x1f604, R.drawable.emoji_1f604);
        emojiMap.put(0x1f603, R.drawable.emoji_1f603);
        emojiMap.put(0x1f600, R.drawable.emoji_1f600);
        emojiMap.put(0x1f60a, R.drawable.emoji_1f60a);
        emojiMap.put(0x263a, R.drawable.emoji_263a);
        emojiMap.put(0x1f609, R.drawable.emoji_1f609);
        emojiMap.put(0x1f60d, R.drawable.emoji_1f60d);
        emojiMap.put(0x1f618, R.drawable.emoji_1f618);
        emojiMap.put(0x1f61a, R.drawable.emoji_1f61a);
        emojiMap.put(0x1f617, R.drawable.emoji_1f617);
        emojiMap.put(0x1f619, R.drawable.emoji_1f619);
        emojiMap.put(0x1f61c, R.drawable.emoji_1f61c);
        emojiMap.put(0x1f61d, R.drawable.emoji_1f61d);
        emojiMap.put(0x1f61b, R.drawable.emoji_1f61b);
        emojiMap.put(0x1f633, R.drawable.emoji_1f633);
        emojiMap.put(0x1f601, R.drawable.emoji_1f601);
        emojiMap.put(0x1f614, R.drawable.emoji_1f614);
        emojiMap.put(0x1f60c, R.drawable.emoji_1f60c);
        emojiMap.put(0x1f612, R.drawable.emoji_1f612);
        emojiMap.put(0x1f61e, R.drawable.emoji_1f61e);
        emojiMap.put(0x1f623, R.drawable.emoji_1f623);
        emojiMap.put(0x1f622, R.drawable.emoji_1f622);
        emojiMap.put(0x1f602, R.drawable.emoji_1f602);
        emojiMap.put(0x1f62d, R.drawable.emoji_1f62d);
        emojiMap.put(0x1f62a, R.drawable.emoji_1f62a);
        emojiMap.put(0x1f625, R.drawable.emoji_1f625);
        emojiMap.put(0x1f630, R.drawable.emoji_1f630);
        emojiMap.put(0x1f605, R.drawable.emoji_1f605);
        emojiMap.put(0x1f613, R.drawable.emoji_1f613);
        emojiMap.put(0x1f629, R.drawable.emoji_1f629);
        emojiMap.put(0x1f62b, R.drawable.emoji_1f62b);
        emojiMap.put(0x1f628, R.drawable.emoji_1f628);
        emojiMap.put(0x1f631, R.drawable.emoji_1f631);
        emojiMap.put(0x1f620, R.drawable.emoji_1f620);
        emojiMap.put(0x1f621, R.drawable.emoji_1f621);
        emojiMap.put(0x1f624, R.drawable.emoji_1f624);
        emojiMap.put(0x1f616, R.drawable.emoji_1f616);
        emojiMap.put(0x1f606, R.drawable.emoji_1f606);
        emojiMap.put(0x1f60b, R.drawable.emoji_1f60b);
        emojiMap.put(0x1f637, R.drawable.emoji_1f637);
        emojiMap.put(0x1f60e, R.drawable.emoji_1f60e);
        emojiMap.put(0x1f634, R.drawable.emoji_1f634);
        emojiMap.put(0x1f635, R.drawable.emoji_1f635);
        emojiMap.put(0x1f632, R.drawable.emoji_1f632);
        emojiMap.put(0x1f61f, R.drawable.emoji_1f61f);
        emojiMap.put(0x1f626, R.drawable.emoji_1f626);
        emojiMap.put(0x1f627, R.drawable.emoji_1f627);
        emojiMap.put(0x1f608, R.drawable.emoji_1f608);
        emojiMap.put(0x1f47f, R.drawable.emoji_1f47f);
        emojiMap.put(0x1f62e, R.drawable.emoji_1f62e);
        emojiMap.put(0x1f62c, R.drawable.emoji_1f62c);
        emojiMap.put(0x1f610, R.drawable.emoji_1f610);
        emojiMap.put(0x1f615, R.drawable.emoji_1f615);
        emojiMap.put(0x1f62f, R.drawable.emoji_1f62f);
        emojiMap.put(0x1f636, R.drawable.emoji_1f636);
        emojiMap.put(0x1f607, R.drawable.emoji_1f607);
        emojiMap.put(0x1f60f, R.drawable.emoji_1f60f);
        emojiMap.put(0x1f611, R.drawable.emoji_1f611);
        emojiMap.put(0x1f380, R.drawable.emoji_1f380);
        emojiMap.put(0x1f385, R.drawable.emoji_1f385);

        puaEmojiMap.put(0xe056, R.drawable.emoji_1f60a);
        puaEmojiMap.put(0xe057, R.drawable.emoji_1f603);
        puaEmojiMap.put(0xe058, R.drawable.emoji_1f61e);
        puaEmojiMap.put(0xe059, R.drawable.emoji_1f620);
        puaEmojiMap.put(0xe105, R.drawable.emoji_1f61c);
        puaEmojiMap.put(0xe106, R.drawable.emoji_1f60d);
        puaEmojiMap.put(0xe107, R.drawable.emoji_1f631);
        puaEmojiMap.put(0xe108, R.drawable.emoji_1f613);
        puaEmojiMap.put(0xe11a, R.drawable.emoji_1f47f);

        puaEmojiMap.put(0xe314, R.drawable.emoji_1f380);

        puaEmojiMap.put(0xe401, R.drawable.emoji_1f625);
        puaEmojiMap.put(0xe402, R.drawable.emoji_1f60f);
        puaEmojiMap.put(0xe403, R.drawable.emoji_1f614);
        puaEmojiMap.put(0xe404, R.drawable.emoji_1f601);
        puaEmojiMap.put(0xe405, R.drawable.emoji_1f609);
        puaEmojiMap.put(0xe406, R.drawable.emoji_1f623);
        puaEmojiMap.put(0xe407, R.drawable.emoji_1f616);
        puaEmojiMap.put(0xe408, R.drawable.emoji_1f62a);
        puaEmojiMap.put(0xe40a, R.drawable.emoji_1f606);
        puaEmojiMap.put(0xe40b, R.drawable.emoji_1f628);
        puaEmojiMap.put(0xe40c, R.drawable.emoji_1f637);
        puaEmojiMap.put(0xe40d, R.drawable.emoji_1f633);
        puaEmojiMap.put(0xe40e, R.drawable.emoji_1f612);
        puaEmojiMap.put(0xe40f, R.drawable.emoji_1f630);
        puaEmojiMap.put(0xe410, R.drawable.emoji_1f632);
        puaEmojiMap.put(0xe411, R.drawable.emoji_1f62d);
        puaEmojiMap.put(0xe412, R.drawable.emoji_1f602);
        puaEmojiMap.put(0xe413, R.drawable.emoji_1f622);
        puaEmojiMap.put(0xe414, R.drawable.emoji_263a);
        puaEmojiMap.put(0xe415, R.drawable.emoji_1f605);
        puaEmojiMap.put(0xe416, R.drawable.emoji_1f621);
        puaEmojiMap.put(0xe417, R.drawable.emoji_1f61a);
        puaEmojiMap.put(0xe418, R.drawable.emoji_1f618);

        puaEmojiMap.put(0xe448, R.drawable.emoji_1f385);

    }

    /**
     * Returns the mapped resource ID, or 0 when the code point has no entry.
     */
    private static int getEmojiResource(Context context, int codePoint) {
        return emojiMap.get(codePoint);
    }

    public static void addEmojis(Context context, Spannable text, int emojiSize, int textSize,
                                 int textOffset, int maxLength, boolean useSystemDefault) {

        // With useSystemDefault set, the text is returned untouched, including any EmojiSpans
        // already on it.
        if (useSystemDefault) {
            return;
        }

        // Worked example: with length 20 and offset 5, a maxLength of 10 is below 15, so the loop
        // stops before index 15. A maxLength of 15 or -1 processes through index 19.
        int textLength = text.length();
        // A negative or too large count means: process up to the end of the text
        int textLengthToProcess = maxLength >= 0 && maxLength < textLength - textOffset
                ? maxLength + textOffset : textLength;

        // Spans are removed across the whole text, not only the processed range, so spans before
        // the offset or past the limit are removed too.
        EmojiSpan[] oldSpans = text.getSpans(0, textLength, EmojiSpan.class);
        for (Object oldSpan : oldSpans) {
            text.removeSpan(oldSpan);
        }

        int skip;
        // skip is the number of chars consumed per step and is at least 1 on every pass. A
        // private-use hit sets it to 1; otherwise Character.charCount gives 1 or 2, so the loop
        // always advances.
        for (int i = textOffset; i < textLengthToProcess; i += skip) {
            skip = 0;
            int icon = 0;
            char c = text.charAt(i);
            // A private-use char is looked up on its own. A miss leaves icon at 0, so the char
            // falls through to the code-point lookup below.
            if (isEmojiLead(c)) {
                icon = getPuaResource(c);
                skip = icon == 0 ? 0 : 1;
            }

            if (icon == 0) {
                // codePointAt joins a surrogate pair into one code point; for example, U+D83D
                // U+DE04 gives 0x1F604 with skip 2, so the span covers both chars.
                int unicode = Character.codePointAt(text, i);
                skip = Character.charCount(unicode);

                // Code points up to 0xFF are never looked up, so plain Latin-1 text costs no table
                // access.
                if (unicode > 0xff) {
                    icon = getEmojiResource(context, unicode);
                }

            }

            // The exclusive-exclusive flag keeps text inserted at either edge of the span from
            // being pulled into it.
            if (icon > 0) {
                text.setSpan(new EmojiSpan(context, icon, emojiSize, textSize), i, i + skip,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    public static void addEmojisDefault(Context context, Spannable text, int emojiSize, int textSize,
                                        boolean useSystemDefault) {

        // Offset 0 and maxLength -1 make addEmojis process the whole text.
        addEmojis(context, text, emojiSize, textSize, 0, -1, useSystemDefault);

    }

    // Characters in the private-use range U+E000..U+EFFF
    private static boolean isEmojiLead(char c) {
        // Shifting a 16-bit char right by 12 keeps its top hex digit: 0xE40A >> 12 = 0xE, while
        // 0x263A >> 12 = 0x2.
        return c >> 12 == 0xE;
    }

    private static int getPuaResource(char c) {
        // The char is widened to an int key; unmapped chars give 0.
        return puaEmojiMap.get(c);
    }

}
