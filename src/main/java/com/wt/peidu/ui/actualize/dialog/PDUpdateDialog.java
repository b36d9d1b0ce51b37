/*
 * Shows download progress in a dialog whose cancel button tells an optional listener and then
 * closes. Progress set before the view exists is kept and applied once the bar is loaded.
 */
package com.wt.peidu.ui.actualize.dialog;

import com.wt.peidu.ui.display.dialog.APDUpdateDialog;

import org.vwork.utils.base.VParamKey;

/**
 * 下载新版本的进度框；取消时通知监听者并关闭
 */
public class PDUpdateDialog extends APDUpdateDialog {

    public static final VParamKey<IWCloseUpdateListener> KEY_LISTENER = new VParamKey<IWCloseUpdateListener>(null);

    private IWCloseUpdateListener mListener;
    private int mProgress;

    @Override
    protected void onLoadingView() {
        // The listener comes from the data the dialog was opened with and stays null when none was
        // passed.
        mListener = getTransmitData(KEY_LISTENER);
    }

    @Override
    protected void onLoadedView() {
        mProgressBar.setProgress(mProgress);
    }

    /** The download's progress in percent; kept until the bar is shown. */
    public void setProgressState(int progress) {
        // Stored first, so onLoadedView can apply it while the bar is still null.
        mProgress = progress;
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
        }
    }

    @Override
    protected void onBtnCancelUpdateClick() {
        if (mListener != null) {
            mListener.onBtnCancelUpdate();
        }
        close();
    }

    public interface IWCloseUpdateListener {
        void onBtnCancelUpdate();
    }
}
