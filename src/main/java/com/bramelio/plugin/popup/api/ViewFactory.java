/*
 * Single-method contract for building a view hierarchy on demand, as popup content.
 */
package com.bramelio.plugin.popup.api;

import android.view.ViewGroup;

/**
 * 视图创建
 */
public interface ViewFactory {
	public abstract ViewGroup create();
}
