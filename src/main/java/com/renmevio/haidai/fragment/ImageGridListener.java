/*
 * Click callback for ImageGridFragment that also carries the ImageFilter methods, since the
 * fragment hands it to the adapter as the selection listener.
 */
package com.renmevio.haidai.fragment;

import com.renmevio.haidai.data.ImageFilter;

public interface ImageGridListener extends ImageFilter {
	public void onImageClick(int position);
}
