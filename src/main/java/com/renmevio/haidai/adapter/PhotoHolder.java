/*
 * Keeps the three thumbnails of one TradePhotoAdapter row for reuse.
 */
package com.renmevio.haidai.adapter;

import com.renmevio.haidai.widget.ScaleImageView;

class PhotoHolder {
    ScaleImageView firstThumbnail;
    ScaleImageView secondThumbnail;
    ScaleImageView thirdThumbnail;
}
