package org.vwork.mobile.ui.utils;

import android.content.Context;

public class VDisplayUtil {

	/** The screen's width in pixels. */
	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
