/*
 * Receives page changes and clears of a screen, named by tag.
 */
package com.wt.whiteboardlibs.base;

public interface IMBoardPageObserver {
    public void boardPageChange(IMBoard board, String tag, int page);
    public void boardClear(IMBoard board, String tag, boolean clearPictures);
}
