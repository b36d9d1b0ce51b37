/*
 * Called by VNotificationManager with the notice's key and the data passed to notifyListener.
 */
package org.vwork.utils.notification;

public interface IVNotificationListener {

	void onNotify(String identifier, Object sender);
}
