package org.vwork.mobile.ui;

import android.app.Application;

import org.vwork.utils.notification.VNotificationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The app object: the notices shared by every screen, and the screens that are open.
 */
public class VApplication extends Application {

	private final VNotificationManager mNotificationManager = new VNotificationManager();
	private final List<AVActivity> mActivities = new ArrayList<AVActivity>();

	public VNotificationManager getNotificationManager() {
		return mNotificationManager;
	}

	/** The screen opened last of those still open. */
	public IVActivity getTopActivity() {
		return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
	}

	void onActivityOpened(AVActivity activity) {
		mActivities.add(activity);
	}

	void onActivityClosed(AVActivity activity) {
		mActivities.remove(activity);
	}

	void finishAll() {
		for (AVActivity activity : new ArrayList<AVActivity>(mActivities)) {
			activity.finish();
		}
	}
}
