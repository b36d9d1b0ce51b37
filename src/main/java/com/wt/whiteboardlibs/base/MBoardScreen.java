/*
 * Holds the state of one board screen: the page being shown, the shape elements of every page,
 * strokes still being drawn keyed by id, and pictures keyed by id. A stroke is begun by
 * addStrokeDown, extended by addStrokeMove and ended by addStrokeUp, which drops its id so later
 * points under it are ignored. Every picture load callback stores the given bitmap.
 * releasePictures clears the bitmaps, so allowLoadPicture permits loading again.
 */
package com.wt.whiteboardlibs.base;

import android.graphics.Bitmap;

import com.wt.whiteboardlibs.elements.IMPictureElement;
import com.wt.whiteboardlibs.elements.IMShapeElement;
import com.wt.whiteboardlibs.elements.MLineElement;
import com.wt.whiteboardlibs.elements.MOvalElement;
import com.wt.whiteboardlibs.elements.MPictureElement;
import com.wt.whiteboardlibs.elements.MRectElement;
import com.wt.whiteboardlibs.elements.MStrokeElement;
import com.wt.whiteboardlibs.elements.MTextElement;
import com.wt.whiteboardlibs.elements.MTriangleElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.vwork.utils.base.VListMap;

/**
 * One screen of the board: its current page, the elements drawn on each page, and its pictures.
 * Positions are board fractions.
 */
public class MBoardScreen {

    private final String mTag;
    private final String mTitle;
    private int mPage;
    /**
     * Elements of all pages in the order they were added; getElements filters them by page.
     */
    private final List<IMShapeElement> mElements = new ArrayList<IMShapeElement>();
    /** Strokes still being drawn, by stroke id. */
    private final Map<String, MStrokeElement> mStrokes = new HashMap<String, MStrokeElement>();
    private final VListMap<String, IMPictureElement> mPictures = new VListMap<String, IMPictureElement>();

    public MBoardScreen(String tag, String title, int page) {
        mTag = tag;
        mTitle = title;
        mPage = page;
    }

    public String getTag() {
        return mTag;
    }

    public int getPage() {
        return mPage;
    }

    public void setPage(int page) {
        mPage = page;
    }

    /** The elements drawn on that page, oldest first. */
    public List<IMShapeElement> getElements(int page) {
        // A fresh list on each call, so adding to or removing from it leaves the screen's own list
        // unchanged.
        List<IMShapeElement> result = new ArrayList<IMShapeElement>();
        for (IMShapeElement element : mElements) {
            if (element.getPage() == page) {
                result.add(element);
            }
        }
        return result;
    }

    public VListMap<String, IMPictureElement> getPictureElementMap() {
        return mPictures;
    }

    /** Empties every stored page; the pictures go too when asked. */
    public void clear(boolean clearPictures) {
        mElements.clear();
        // Strokes are cleared too, so moves for a stroke begun before the clear are ignored.
        mStrokes.clear();
        if (clearPictures) {
            mPictures.clear();
        }
    }

    public void addStrokeDown(String id, int page, int color, float size, float x, float y) {
        MStrokeElement stroke = new MStrokeElement(page, color, size, x, y);
        // A second down with the same id replaces the map entry; the earlier stroke stays in
        // mElements but receives no more points.
        mStrokes.put(id, stroke);
        // The stroke joins mElements at once, so getElements includes it while it is still being
        // drawn.
        mElements.add(stroke);
    }

    public void addStrokeMove(String id, int page, int color, float size, float x, float y) {
        // An unknown or already finished id is ignored.
        MStrokeElement stroke = mStrokes.get(id);
        if (stroke != null) {
            stroke.lineTo(x, y);
        }
    }

    public void addStrokeUp(String id, int page, int color, float size, float x, float y) {
        // Removing the id ends the stroke: its last point is added, and later moves with this id
        // are ignored.
        MStrokeElement stroke = mStrokes.remove(id);
        if (stroke != null) {
            stroke.lineTo(x, y);
        }
    }

    public void addRect(int page, int color, float size, float x1, float y1, float x2, float y2) {
        mElements.add(new MRectElement(page, color, size, x1, y1, x2, y2));
    }

    public void addOval(int page, int color, float size, float x1, float y1, float x2, float y2) {
        mElements.add(new MOvalElement(page, color, size, x1, y1, x2, y2));
    }

    public void addLine(int page, int color, float size, float x1, float y1, float x2, float y2) {
        mElements.add(new MLineElement(page, color, size, x1, y1, x2, y2));
    }

    public void addTriangle(int page, int color, float size, float x1, float y1, float x2, float y2, float x3, float y3) {
        mElements.add(new MTriangleElement(page, color, size, x1, y1, x2, y2, x3, y3));
    }

    public void addText(int page, int color, float textSize, String text, float x1, float y1, float x2, float y2) {
        mElements.add(new MTextElement(page, color, textSize, text, x1, y1, x2, y2));
    }

    public void addPicture(String id, String url, int page, int angle, float hWidth, float hHeight,
                           float vWidth, float vHeight) {
        // Only MPictureElement objects are stored here, which the casts below rely on.
        mPictures.put(id, new MPictureElement(url, page, angle, hWidth, hHeight, vWidth, vHeight));
    }

    public void loadingPicture(String id, Bitmap bitmap) {
        setBitmap(id, bitmap);
    }

    public void loadPictureSucceed(String id, Bitmap bitmap) {
        setBitmap(id, bitmap);
    }

    public void loadPictureFailed(String id, Bitmap bitmap) {
        setBitmap(id, bitmap);
    }

    /**
     * All three load callbacks land here; an unknown id is ignored.
     */
    private void setBitmap(String id, Bitmap bitmap) {
        MPictureElement picture = (MPictureElement) mPictures.get(id);
        if (picture != null) {
            picture.setBitmap(bitmap);
        }
    }

    public void rotatePicture(String id, int angle) {
        MPictureElement picture = (MPictureElement) mPictures.get(id);
        if (picture != null) {
            picture.setAngle(angle);
        }
    }

    /** Drops the loaded bitmaps; the pictures stay and load again when shown. */
    public void releasePictures() {
        // Walks the pictures by index and clears each bitmap.
        for (int i = 0; i < mPictures.count(); i++) {
            ((MPictureElement) mPictures.get(i)).setBitmap(null);
        }
    }

    /** True for a picture of this screen that has no bitmap loaded. */
    public boolean allowLoadPicture(String id) {
        IMPictureElement picture = mPictures.get(id);
        // False for an unknown id or one already loaded, so a picture is fetched at most once
        // until it is released.
        return picture != null && picture.getBitmap() == null;
    }
}
