/*
 * Current page, screen, colour and stroke values, all kept in static fields, so every caller and
 * every PDPaintData instance shares one copy and the last setter wins.
 */
package com.wt.whiteboardlibs.modle;

public class PDPaintData {

    // 画板页码、幕码
    private static int sPageNum;
    private static int sScreenNum;
    /**
     * Stays null until setColorData is called; the numeric fields start at 0.
     */
    private static String sColorData;
    private static float sStrokeData;

    public static int getScreenNum() {
        return sScreenNum;
    }

    public static void setScreenNum(int screenNum) {
        sScreenNum = screenNum;
    }

    public static int getPageNum() {
        return sPageNum;
    }

    public static void setPageNum(int pageNum) {
        sPageNum = pageNum;
    }

    public static String getColorData() {
        return sColorData;
    }

    public static void setColorData(String colorData) {
        sColorData = colorData;
    }

    public static float getStrokeData() {
        return sStrokeData;
    }

    public static void setStrokeData(float strokeData) {
        sStrokeData = strokeData;
    }
}
