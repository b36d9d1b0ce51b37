/*
 * Keeps every whiteboard screen, keyed by tag, and tracks which one is current. Each command is
 * applied to the named screen first and then passed to the matching observers, skipping the
 * exclude argument: screen changes go to screen observers, page changes and clears to page
 * observers, drawing to path observers, and picture steps to picture observers. addScreen with
 * jump and setScreen release the old screen's pictures first. Whenever the current screen changes,
 * reload observers, which get no exclude, are handed the new screen's picture map. A Home screen
 * exists from construction and survives both removeScreen and removeAllScreen.
 */
package com.wt.whiteboardlibs.base;

import android.graphics.Bitmap;

import java.util.LinkedList;

import org.vwork.utils.base.VListMap;

//存储当前Board状态，也可所有Board状态，并在对应状态下执行动作方法。
public class MBoard implements IMBoard {

    /**
     * Each observer list allows duplicates, since addLast does not check, so an observer added
     * twice is notified twice, and remove drops only the first match. Callbacks run inside a
     * for-each over the list, so an observer must not add or remove observers of the same kind
     * from within a callback, or the LinkedList iterator throws ConcurrentModificationException.
     */
    private LinkedList<IMBoardScreenObserver> mScreenObserverList = new LinkedList<IMBoardScreenObserver>();
    private LinkedList<IMBoardPageObserver> mPageObserverList = new LinkedList<IMBoardPageObserver>();
    private LinkedList<IMBoardPathObserver> mPathObserverList = new LinkedList<IMBoardPathObserver>();
    private LinkedList<IMBoardPictureObserver> mPictureObserverList = new LinkedList<IMBoardPictureObserver>();
    private LinkedList<IMBoardReloadObserver> mReloadObserverList = new LinkedList<IMBoardReloadObserver>();

    /**
     * Screens are stored by tag and also read by position through indexOf and getKey; removeScreen
     * uses the positions to find the screen before the one removed.
     */
    private VListMap<String, MBoardScreen> mScreenMap = new VListMap<String, MBoardScreen>();
    /**
     * Tag of the current screen. It starts at the Home screen put in by the constructor, and
     * setScreen only accepts tags present in mScreenMap.
     */
    private String mCurScreenTag = "Home";

    public MBoard() {
        mScreenMap.put("Home", new MBoardScreen("Home", "首页", 0));
    }

    @Override
    public void addScreenObserver(IMBoardScreenObserver observer) {
        // Observers are notified in the order they were added, since every loop walks the list
        // from the front.
        mScreenObserverList.addLast(observer);
    }

    @Override
    public void removeScreenObserver(IMBoardScreenObserver observer) {
        mScreenObserverList.remove(observer);
    }

    @Override
    public void addPageObserver(IMBoardPageObserver observer) {
        mPageObserverList.addLast(observer);
    }

    @Override
    public void removePageObserver(IMBoardPageObserver observer) {
        mPageObserverList.remove(observer);
    }

    @Override
    public void addPathObserver(IMBoardPathObserver observer) {
        mPathObserverList.addLast(observer);
    }

    @Override
    public void removePathObserver(IMBoardPathObserver observer) {
        mPathObserverList.remove(observer);
    }

    @Override
    public void addPictureObserver(IMBoardPictureObserver observer) {
        mPictureObserverList.addLast(observer);
    }

    @Override
    public void removePictureObserver(IMBoardPictureObserver observer) {
        mPictureObserverList.remove(observer);
    }

    @Override
    public void addReloadObserver(IMBoardReloadObserver observer) {
        mReloadObserverList.addLast(observer);
    }

    @Override
    public void removeReloadObserver(IMBoardReloadObserver observer) {
        mReloadObserverList.remove(observer);
    }

    @Override
    public String getCurScreenTag() {
        return mCurScreenTag;
    }

    @Override
    public MBoardScreen getCurScreen() {
        return mScreenMap.get(mCurScreenTag);
    }

    @Override
    public int getScreenIndex(String tag) {
        return mScreenMap.indexOf(tag);
    }

    @Override
    public String getScreenTag(int index) {
        return mScreenMap.getKey(index);
    }

    @Override
    public int getScreenCount() {
        return mScreenMap.count();
    }

    /**
     * Stores the new screen first, so observers told about it can already look it up by tag or
     * index.
     */
    @Override
    public void addScreen(IMBoardScreenObserver exclude, String tag, String title, int page, boolean jump) {
        mScreenMap.put(tag, new MBoardScreen(tag, title, page));
        // Jumping releases the pictures of the screen found under the old current tag, switches
        // mCurScreenTag, and then tells screen observers followed by reload observers. There is no
        // check that tag differs from the current one, so the reload happens even then.
        if (jump) {
            String oldTag = mCurScreenTag;
            MBoardScreen oldScreen = mScreenMap.get(oldTag);
            if (oldScreen != null)
                oldScreen.releasePictures();
            mCurScreenTag = tag;

            for (IMBoardScreenObserver observer : mScreenObserverList) {
                if (observer != exclude) {
                    observer.boardAddScreenAndJump(this, tag, title, page, oldTag);
                }
            }

            // Reload observers get no exclude check, so every one of them is handed the picture
            // map, including any that caused the jump.
            for (IMBoardReloadObserver observer : mReloadObserverList) {
                observer.reloadPictures(this, mCurScreenTag, getCurScreen().getPictureElementMap());
            }

        } else {
            // Without jump, the current screen and its pictures are left alone and only
            // boardAddScreen goes out.
            for (IMBoardScreenObserver observer : mScreenObserverList) {
                if (observer != exclude) {
                    observer.boardAddScreen(this, tag, title, page);
                }
            }
        }
    }

    @Override
    public void setScreen(IMBoardScreenObserver exclude, String tag) {
        // Nothing happens, and no observer is told, when tag is already current or names no
        // screen. tag must not be null, since equals is called on it.
        if (tag.equals(mCurScreenTag))
            return;
        if (!mScreenMap.has(tag)) {
            return;
        }

        String oldTag = mCurScreenTag;
        MBoardScreen oldScreen = mScreenMap.get(oldTag);
        // Pictures are released before mCurScreenTag changes, so only the screen being left gives
        // them up. From then on allowLoadPicture refuses that screen, because it is no longer
        // current.
        if (oldScreen != null)
            oldScreen.releasePictures();
        mCurScreenTag = tag;
        for (IMBoardScreenObserver observer : mScreenObserverList) {
            if (observer != exclude) {
                observer.boardScreenChange(this, tag, oldTag);
            }
        }

        for (IMBoardReloadObserver observer : mReloadObserverList) {
            observer.reloadPictures(this, mCurScreenTag, getCurScreen().getPictureElementMap());
        }
    }

    @Override
    public void removeAllScreen(IMBoardScreenObserver exclude) {
        // Keeps the existing Home screen object, with whatever it holds, and drops every other
        // screen. This relies on Home being in the map, which the constructor provides and which
        // removeScreen preserves by refusing to remove it.
        MBoardScreen homeScreen = mScreenMap.get("Home");
        mScreenMap.clear();
        mScreenMap.put(homeScreen.getTag(), homeScreen);

        String oldTag = mCurScreenTag;
        mCurScreenTag = homeScreen.getTag();

        for (IMBoardScreenObserver observer : mScreenObserverList) {
            if (observer != exclude) {
                observer.boardRemoveAllScreen(this);
            }
        }

        // Reload observers are told only when the current screen actually moved to Home; screen
        // observers above are told in every case.
        if (mCurScreenTag.equals(oldTag))
            return;
        for (IMBoardReloadObserver observer : mReloadObserverList) {
            observer.reloadPictures(this, mCurScreenTag, getCurScreen().getPictureElementMap());
        }
    }

    @Override
    public void removeScreen(IMBoardScreenObserver exclude, String tag, String jumpTag) {
        // Home can never be removed, and an unknown tag is ignored; in both cases no observer is
        // notified.
        if (tag.equals("Home"))
            return;

        MBoardScreen screen = mScreenMap.get(tag);
        if (screen == null)
            return;

        // The removed screen's pictures are released whether or not it was current.
        screen.releasePictures();

        String oldTag = mCurScreenTag;
        // With no jumpTag, the board moves to the screen just before the removed one, even if
        // another screen was current. For example, with screens at indices 0, 1 and 2 and tag at
        // index 2, the tag at index 1 becomes current. A given jumpTag is used as it is, without
        // checking the map.
        if (jumpTag == null) {
            mCurScreenTag = getScreenTag(getScreenIndex(tag) - 1);
        } else {
            mCurScreenTag = jumpTag;
        }

        // Observers learn the removed tag, the new current tag and the previous one while the
        // removed screen is still in the map.
        for (IMBoardScreenObserver observer : mScreenObserverList) {
            if (observer != exclude) {
                observer.boardRemoveScreen(this, tag, mCurScreenTag, oldTag);
            }
        }

        // Reload observers fire only when the current screen changed. For example, they do not
        // fire when a non-current screen is removed with jumpTag equal to the current tag.
        if (!mCurScreenTag.equals(oldTag)) {
            for (IMBoardReloadObserver observer : mReloadObserverList) {
                observer.reloadPictures(this, mCurScreenTag, getCurScreen().getPictureElementMap());
            }
        }

        // Removal comes last, so the index lookup and every callback above still see the screen.
        mScreenMap.remove(tag);
    }

    @Override
    public void setPage(IMBoardPageObserver exclude, String tag, int page) {
        // An unknown tag skips the store but still notifies observers. A known screen already on
        // that page returns early with no notification, so repeated calls for the same page stay
        // quiet.
        MBoardScreen screen = mScreenMap.get(tag);
        if (screen != null) {
            if (screen.getPage() == page)
                return;
            screen.setPage(page);
        }

        for (IMBoardPageObserver observer : mPageObserverList) {
            if (observer != exclude) {
                observer.boardPageChange(this, tag, page);
            }
        }
    }

    @Override
    public void clear(IMBoardPageObserver exclude, String tag, boolean clearPictures) {
        // The screen clears itself according to clearPictures, and page observers are told even
        // when tag names no screen.
        MBoardScreen screen = mScreenMap.get(tag);
        if (screen != null) {
            screen.clear(clearPictures);
        }

        for (IMBoardPageObserver observer : mPageObserverList) {
            if (observer != exclude) {
                observer.boardClear(this, tag, clearPictures);
            }
        }
    }

    @Override
    public void addStrokeDown(IMBoardPathObserver exclude, String tag, String id, int page, int color, float size, float xScale, float yScale) {
        // Every drawing method below follows this pattern: store into the screen named by tag,
        // which need not be the current one, then forward the same arguments to each path observer
        // except exclude. The forwarding happens even when the tag is unknown and nothing was
        // stored.
        MBoardScreen screen = mScreenMap.get(tag);
        if (screen != null) {
            screen.addStrokeDown(id, page, color, size, xScale, yScale);
        }

        for (IMBoardPathObserver observer : mPathObserverList) {
            if (observer != exclude) {
                observer.boardAddStrokeDown(this, tag, id, page, color, size, xScale, yScale);
            }
        }
    }

    @Override
    public void addStrokeMove(IMBoardPathObserver exclude, String tag, String id, int page, int color, float size, float xScale, float yScale) {
        MBoardScreen screen = mScreenMap.get(tag);
        if (screen != null) {
            screen.addStrokeMove(id, page, color, size, xScale, yScale);
        }

        for (IMBoardPathObserver observer : mPathObserverList) {
            if (observer != exclude) {
                observer.boardAddStrokeMove(this, tag, id, page, color, size, xScale, yScale);
            }
        }
    }

    @Override
    public void addStrokeUp(IMBoardPathObserver exclude, String tag, String id, int page, int color, float size, float xScale, float yScale) {
        MBoardScreen screen = mScreenMap.get(tag);
        if (screen != null) {
            screen.addStrokeUp(id, page, color, size, xScale, yScale);
        }

        for (IMBoardPathObserver observer : mPathObserverList) {
            if (observer != exclude) {
                observer.boardAddStrokeUp(this, tag, id, page, color, size, xScale, yScale);
            }
        }
    }

    @Override
    public void addRect(IMBoardPathObserver exclude, String tag, int page, int color, float size, float xScaleFrom, float yScaleFrom, float xScaleTo, float yScaleTo) {
        MBoardScreen screen = mScreenMap.get(tag);
        if (screen != null) {
            screen.addRect(page, color, size, xScaleFrom, yScaleFrom, xScaleTo, yScaleTo);
        }

        for (IMBoardPathObserver observer : mPathObserverList) {
            if (observer != exclude) {
                observer.boardAddRect(this, tag, page, color, size, xScaleFrom, yScaleFrom, xScaleTo, yScaleTo);
            }
        }
    }

    @Override
    public void addOval(IMBoardPathObserver exclude, String tag, int page, int color, float size, float xScaleFrom, float yScaleFrom, float xScaleTo, float yScaleTo) {
        MBoardScreen screen = mScreenMap.get(tag);
        if (screen != null) {
            screen.addOval(page, color, size, xScaleFrom, yScaleFrom, xScaleTo, yScaleTo);
        }

        for (IMBoardPathObserver observer : mPathObserverList) {
            if (observer != exclude) {
                observer.boardAddOval(this, tag, page, color, size, xScaleFrom, yScaleFrom, xScaleTo, yScaleTo);
            }
        }
    }

    @Override
    public void addTriangle(IMBoardPathObserver exclude, String tag, int page, int color, float size, float xScaleFrom, float yScaleFrom, float xScale1, float yScale1, float xScaleTo, float yScaleTo) {
        // The third point, xScale1/yScale1, sits between from and to in both the screen call and
        // the observer call.
        MBoardScreen screen = mScreenMap.get(tag);
        if (screen != null) {
            screen.addTriangle(page, color, size, xScaleFrom, yScaleFrom, xScale1, yScale1, xScaleTo, yScaleTo);
        }

        for (IMBoardPathObserver observer : mPathObserverList) {
            if (observer != exclude) {
                observer.boardAddTriangle(this, tag, page, color, size, xScaleFrom, yScaleFrom, xScale1, yScale1, xScaleTo, yScaleTo);
            }
        }
    }

    @Override
    public void addLine(IMBoardPathObserver exclude, String tag, int page, int color, float size, float xScaleFrom, float yScaleFrom, float xScaleTo, float yScaleTo) {
        MBoardScreen screen = mScreenMap.get(tag);
        if (screen != null) {
            screen.addLine(page, color, size, xScaleFrom, yScaleFrom, xScaleTo, yScaleTo);
        }

        for (IMBoardPathObserver observer : mPathObserverList) {
            if (observer != exclude) {
                observer.boardAddLine(this, tag, page, color, size, xScaleFrom, yScaleFrom, xScaleTo, yScaleTo);
            }
        }
    }

    @Override
    public void addText(IMBoardPathObserver exclude, String tag, int page, int color, float textSize, String text, float xScaleFrom, float yScaleFrom, float xScaleTo, float yScaleTo) {
        MBoardScreen screen = mScreenMap.get(tag);
        if (screen != null) {
            screen.addText(page, color, textSize, text, xScaleFrom, yScaleFrom, xScaleTo, yScaleTo);
        }

        for (IMBoardPathObserver observer : mPathObserverList) {
            if (observer != exclude) {
                observer.boardAddText(this, tag, page, color, textSize, text, xScaleFrom, yScaleFrom, xScaleTo, yScaleTo);
            }
        }
    }

    @Override
    public void addPicture(IMBoardPictureObserver exclude, String tag, String id, String url,
                           int page, int angle, float hWidth, float hHeight,
                           float vWidth, float vHeight) {
        // The picture methods follow the same store-then-forward pattern with picture observers.
        // The id ties together the add, loading, success, failure and rotation calls for one
        // picture.
        MBoardScreen screen = mScreenMap.get(tag);
        if (screen != null) {
            screen.addPicture(id, url, page, angle, hWidth, hHeight, vWidth, vHeight);
        }
        for (IMBoardPictureObserver observer : mPictureObserverList) {
            if (observer != exclude) {
                observer.boardAddPicture(this, tag, id, url, page, angle, hWidth, hHeight, vWidth, vHeight);
            }
        }
    }

    @Override
    public void loadingPicture(IMBoardPictureObserver exclude, String tag, String id, Bitmap bitmap) {
        // The bitmap is handed to the screen and to every picture observer except exclude; this
        // method does not consult allowLoadPicture.
        MBoardScreen screen = mScreenMap.get(tag);
        if (screen != null) {
            screen.loadingPicture(id, bitmap);
        }
        for (IMBoardPictureObserver observer : mPictureObserverList) {
            if (observer != exclude) {
                observer.boardLoadingPicture(this, tag, id, bitmap);
            }
        }
    }

    @Override
    public void loadPictureSucceed(IMBoardPictureObserver exclude, String tag, String id, Bitmap bitmap) {
        MBoardScreen screen = mScreenMap.get(tag);
        if (screen != null) {
            screen.loadPictureSucceed(id, bitmap);
        }
        for (IMBoardPictureObserver observer : mPictureObserverList) {
            if (observer != exclude) {
                observer.boardLoadPictureSucceed(this, tag, id, bitmap);
            }
        }
    }

    @Override
    public void loadPictureFailed(IMBoardPictureObserver exclude, String tag, String id, Bitmap bitmap) {
        MBoardScreen screen = mScreenMap.get(tag);
        if (screen != null) {
            screen.loadPictureFailed(id, bitmap);
        }
        for (IMBoardPictureObserver observer : mPictureObserverList) {
            if (observer != exclude) {
                observer.boardLoadPictureFailed(this, tag, id, bitmap);
            }
        }
    }

    @Override
    public void rotatePicture(IMBoardPictureObserver exclude, String tag, String id, int angle) {
        MBoardScreen screen = mScreenMap.get(tag);
        if (screen != null) {
            screen.rotatePicture(id, angle);
        }
        for (IMBoardPictureObserver observer : mPictureObserverList) {
            if (observer != exclude) {
                observer.boardRotatePicture(this, tag, id, angle);
            }
        }
    }

    @Override
    public boolean allowLoadPicture(String tag, String id) {
        // Only the current screen may load pictures. For any other tag, or for a current tag
        // missing from the map, the answer is false without asking the screen.
        if (tag.equals(mCurScreenTag)) {
            MBoardScreen screen = mScreenMap.get(tag);
            if (screen != null) {
                return screen.allowLoadPicture(id);
            }
        }
        return false;
    }

}
