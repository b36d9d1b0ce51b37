/*
 * Told when screens are added, removed or switched. oldTag is the screen that was current before
 * the change and curTag the one current after it.
 */
package com.wt.whiteboardlibs.base;

public interface IMBoardScreenObserver {
    public void boardScreenChange(IMBoard board, String tag, String oldTag);
    public void boardAddScreen(IMBoard board, String tag, String title, int page);
    public void boardRemoveScreen(IMBoard board, String tag, String curTag, String oldTag);
    public void boardAddScreenAndJump(IMBoard board, String tag, String title, int page, String oldTag);
    public void boardRemoveAllScreen(IMBoard board);
}
