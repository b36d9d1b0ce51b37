/*
 * Contract for a whiteboard made of several screens. Callers register five kinds of observer,
 * switch or edit screens by tag, and draw strokes, shapes, text and pictures onto a page of a
 * screen. Every mutating call names an exclude observer, which MBoard leaves out when it passes
 * the change on. The queries expose the current screen and map between tags and positions, so a UI
 * can list the screens in order.
 */
package com.wt.whiteboardlibs.base;

import android.graphics.Bitmap;

//1、Board是幕布，支持多幕布切换展示。
//2、Board支持绘制笔迹、笔画到其内部。由观察者模式可以支持多UI进行展示。
//3、Board无坐标概念，而是使用x轴和y轴两轴比例坐标进行运算。
//4、Board支持的绘制模式有笔迹（自由线）、直线、矩形、圆形、三角形、文字。
//5、Board支持绘制多页笔迹、笔画，可通过Clear方法清除内部存储的笔迹笔画页集合。
public interface IMBoard {
    public void addScreenObserver(IMBoardScreenObserver observer);
    public void removeScreenObserver(IMBoardScreenObserver observer);
    public void addPageObserver(IMBoardPageObserver observer);
    public void removePageObserver(IMBoardPageObserver observer);
    public void addPathObserver(IMBoardPathObserver observer);
    public void removePathObserver(IMBoardPathObserver observer);
    public void addPictureObserver(IMBoardPictureObserver observer);
    public void removePictureObserver(IMBoardPictureObserver observer);
    public void addReloadObserver(IMBoardReloadObserver observer);
    public void removeReloadObserver(IMBoardReloadObserver observer);

    public String getCurScreenTag();
    public MBoardScreen getCurScreen();
    public int getScreenIndex(String boardTag);
    public String getScreenTag(int index);
    public int getScreenCount();

    /**
     * With jump set, the new screen also becomes current, and MBoard sends boardAddScreenAndJump
     * instead of boardAddScreen and then reloads pictures.
     */
    public void addScreen(IMBoardScreenObserver exclude, String tag, String title, int page, boolean jump);
    public void setScreen(IMBoardScreenObserver exclude, String tag);
    public void removeAllScreen(IMBoardScreenObserver exclude);
    /**
     * jumpTag picks the screen to show afterwards. When it is null, MBoard takes the screen just
     * before the removed one, and MBoard never removes Home.
     */
    public void removeScreen(IMBoardScreenObserver exclude, String tag, String jumpTag);
    public void setPage(IMBoardPageObserver exclude, String tag, int page);

    /**
     * MBoard still notifies page observers when tag names no screen.
     */
    public void clear(IMBoardPageObserver exclude, String tag, boolean clearPictures);

    /**
     * A freehand stroke is built from calls that share id. MBoard stores and forwards each call as
     * it comes, without checking that down comes before move and up.
     */
    public void addStrokeDown(IMBoardPathObserver exclude, String tag, String id, int page, int color, float size, float xScale, float yScale);
    public void addStrokeMove(IMBoardPathObserver exclude, String tag, String id, int page, int color, float size, float xScale, float yScale);
    public void addStrokeUp(IMBoardPathObserver exclude, String tag, String id, int page, int color, float size, float xScale, float yScale);

    public void addRect(IMBoardPathObserver exclude, String tag, int page, int color, float size, float xScaleFrom, float yScaleFrom, float xScaleTo, float yScaleTo);
    public void addOval(IMBoardPathObserver exclude, String tag, int page, int color, float size, float xScaleFrom, float yScaleFrom, float xScaleTo, float yScaleTo);
    /**
     * Unlike the two-point shapes, a triangle takes a third point, xScale1/yScale1, placed between
     * from and to in the argument order.
     */
    public void addTriangle(IMBoardPathObserver exclude, String tag, int page, int color, float size, float xScaleFrom, float yScaleFrom, float xScale1, float yScale1, float xScaleTo, float yScaleTo);
    public void addLine(IMBoardPathObserver exclude, String tag, int page, int color, float size, float xScaleFrom, float yScaleFrom, float xScaleTo, float yScaleTo);
    public void addText(IMBoardPathObserver exclude, String tag, int page, int color, float textSize, String text, float xScaleFrom, float yScaleFrom, float xScaleTo, float yScaleTo);

    /**
     * The picture's width and height as board fractions, upright (h) and turned a quarter (v).
     */
    public void addPicture(IMBoardPictureObserver exclude, String tag, String id, String url,
                           int page, int angle, float hWidth, float hHeight,
                           float vWidth, float vHeight);
    /**
     * loadingPicture, loadPictureSucceed and loadPictureFailed each pass a bitmap for picture id
     * to the screen and to the picture observers.
     */
    public void loadingPicture(IMBoardPictureObserver exclude, String tag, String id, Bitmap bitmap);
    public void loadPictureSucceed(IMBoardPictureObserver exclude, String tag, String id, Bitmap bitmap);
    public void loadPictureFailed(IMBoardPictureObserver exclude, String tag, String id, Bitmap bitmap);
    public void rotatePicture(IMBoardPictureObserver exclude, String tag, String id, int angle);
    /**
     * MBoard answers true only for the current screen, and then only if that screen allows picture
     * id.
     */
    public boolean allowLoadPicture(String tag, String id);
}
