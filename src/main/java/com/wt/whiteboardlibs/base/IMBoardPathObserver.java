/*
 * Receives every stroke, shape and text drawn on a board screen, along with the screen's tag and
 * page, so a view can replay it. MBoard passes on the same values it was given, so the Percent
 * parameters hold what callers passed as xScale and yScale.
 */
package com.wt.whiteboardlibs.base;

public interface IMBoardPathObserver {
    /**
     * The down, move and up calls for one stroke share id and differ only in which method is
     * called.
     */
    public void boardAddStrokeDown(IMBoard board, String tag, String id, int page, int color, float size, float xScalePercent, float yScalePercent);
    public void boardAddStrokeMove(IMBoard board, String tag, String id, int page, int color, float size, float xScalePercent, float yScalePercent);
    public void boardAddStrokeUp(IMBoard board, String tag, String id, int page, int color, float size, float xScalePercent, float yScalePercent);
    public void boardAddRect(IMBoard board, String tag, int page, int color, float size, float xScaleFromPercent, float yScaleFromPercent, float xScaleToPercent, float yScaleToPercent);
    public void boardAddOval(IMBoard board, String tag, int page, int color, float size, float xScaleFromPercent, float yScaleFromPercent, float xScaleToPercent, float yScaleToPercent);
    public void boardAddTriangle(IMBoard board, String tag, int page, int color, float size, float xScaleFromPercent, float yScaleFromPercent, float xScale1Percent, float yScale1Percent, float xScaleToPercent, float yScaleToPercent);
    public void boardAddLine(IMBoard board, String tag, int page, int color, float size, float xScaleFromPercent, float yScaleFromPercent, float xScaleToPercent, float yScaleToPercent);
    public void boardAddText(IMBoard board, String tag, int page, int color, float textSize, String text, float xScaleFromPercent, float yScaleFromPercent, float xScaleToPercent, float yScaleToPercent);
}
