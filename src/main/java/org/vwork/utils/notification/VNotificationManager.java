package org.vwork.utils.notification;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's notices: every listener added under a key hears each notice of that key, in the order
 * they were added. Listeners are kept per owner and go with it.
 */
public class VNotificationManager {

	private static class Entry {
		final Object owner;
		final String key;
		final IVNotificationListener listener;

		Entry(Object owner, String key, IVNotificationListener listener) {
			this.owner = owner;
			this.key = key;
			this.listener = listener;
		}
	}

	private final List<Entry> mEntries = new ArrayList<Entry>();

	public synchronized void addListener(Object owner, String key, IVNotificationListener listener) {
		mEntries.add(new Entry(owner, key, listener));
	}

	public synchronized void removeListeners(Object owner) {
		for (int i = mEntries.size() - 1; i >= 0; i--) {
			if (mEntries.get(i).owner == owner) {
				mEntries.remove(i);
			}
		}
	}

	public void notifyListener(String key, Object data) {
		List<Entry> entries;
		synchronized (this) {
			entries = new ArrayList<Entry>(mEntries);
		}
		for (Entry entry : entries) {
			if (entry.key.equals(key)) {
				entry.listener.onNotify(key, data);
			}
		}
	}
}
