/*
 * Declares two separate checks on an ImageBean, one for acceptance and one for rejection.
 */
package com.renmevio.haidai.data;

import com.renmevio.haidai.model.ImageBean;

public interface ImageFilter {

	boolean isAccepted(ImageBean image);
	boolean isRejected(ImageBean image);
}
