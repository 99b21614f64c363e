/*
 * Caches the icon view of one emoji item, along with the EmojiconAdapter that created it.
 */
package com.renmevio.haidai.adapter;

import com.renmevio.haidai.widget.EmojiconTextView;

class EmojiconHolder {
    final EmojiconAdapter adapter;

    EmojiconTextView iconView;

    EmojiconHolder(EmojiconAdapter adapter) {
        this.adapter = adapter;
    }
}
