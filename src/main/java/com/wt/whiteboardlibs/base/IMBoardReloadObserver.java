/*
 * Receives the full picture map of a screen when MBoard makes that screen current.
 */
package com.wt.whiteboardlibs.base;

import com.wt.whiteboardlibs.elements.IMPictureElement;

import org.vwork.utils.base.VListMap;

public interface IMBoardReloadObserver {
    public void reloadPictures(IMBoard board, String tag, VListMap<String, IMPictureElement> pictureElementMap);
}
