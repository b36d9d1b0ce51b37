package com.wt.peidu.core;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.wt.peidu.R;

/**
 * The title bar (layout title) that screens include: its text, and a back button that closes the
 * screen.
 */
public class PDTitleLayoutController {

	public static void initTitle(final Activity activity, String title, boolean showBack) {
		((TextView) activity.findViewById(R.id.txt_title)).setText(title);
		View back = activity.findViewById(R.id.img_back);
		back.setVisibility(showBack ? View.VISIBLE : View.INVISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}
}
