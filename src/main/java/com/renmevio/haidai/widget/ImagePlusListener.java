package com.renmevio.haidai.widget;

/**
 * Taps on an ImagePlusView: a thumbnail (by its index) or the "+" tile.
 */
public interface ImagePlusListener {
    /**
     * The thumbnail's index in the row, from 0; the "+" tile is always last.
     */
    void onPhotoClick(int position);

    void onAddPhotoRequested();
}
