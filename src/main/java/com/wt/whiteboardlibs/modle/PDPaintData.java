package com.wt.whiteboardlibs.modle;

/**
 * All fields are static, so every instance and caller shares one page, screen, colour and stroke.
 * A set anywhere changes them for all.
 */
public class PDPaintData {

    // 画板页码、幕码
    private static int PAGE_NUM;
    private static int SCREEN_NUM;
    private static String COLOR_DATA;
    private static float STROKE_DATA;

    public static int getScreenNum() {
        return SCREEN_NUM;
    }

    public static void setScreenNum(int screenNum) {
        SCREEN_NUM = screenNum;
    }

    public static int getPageNum() {
        return PAGE_NUM;
    }

    /**
     * Stores the argument as the page number.
     */
    public static void setPageNum(int screenIndex) {
        PAGE_NUM = screenIndex;
    }

    public static String getColorData() {
        return COLOR_DATA;
    }

    public static void setColorData(String colorData) {
        COLOR_DATA = colorData;
    }

    public static float getStrokeData() {
        return STROKE_DATA;
    }

    public static void setStrokeData(float strokeData) {
        STROKE_DATA = strokeData;
    }
}
