/*
 * Lets the user choose how to set a profile photo. Each option notifies listeners under USER_PHOTO
 * with PHOTO_CAMERA or PHOTO_FILE and then closes.
 */
package com.wt.peidu.ui.actualize.dialog;

import com.wt.peidu.core.PDNotifyTag;
import com.wt.peidu.ui.display.dialog.APDSetUserPhotoDialog;

public class PDSetUserPhotoDialog extends APDSetUserPhotoDialog {

	public static final int PHOTO_CAMERA = 0;
	public static final int PHOTO_FILE = 1;

	@Override
	protected void onTakePhotoClick() {
		notifyListener(PDNotifyTag.USER_PHOTO, PHOTO_CAMERA);
		close();
	}

	@Override
	protected void onSelectPhotoClick() {
		notifyListener(PDNotifyTag.USER_PHOTO, PHOTO_FILE);
		close();
	}

}
