/*
 * Participant list screen backed by the user list of a PDClassroomActivity received under
 * KEY_CLASS_ROOM in onLoadedView; its hand-raise action calls that activity's onAskClick(true).
 */
package com.wt.peidu.ui.actualize.activity;

import com.wt.peidu.model.PDWebRTCUser;
import com.wt.peidu.ui.display.activity.APDClassroomUsersActivity;

import org.json.JSONException;
import org.vwork.utils.base.VParamKey;

public class PDClassroomUsersActivity extends APDClassroomUsersActivity {
    
    /**
     * ---> 向这个页面传递参数 的 Key 注：请用驼峰式
     */
    public static final VParamKey<PDClassroomActivity> KEY_CLASS_ROOM = new VParamKey<PDClassroomActivity>(null);
    
    /**
     * ---> 一些操作需要 InfoActivity,此做统一先做定义，请使用
     */
    public PDClassroomActivity mInfoActivity;
    
    /**
     * ---> 此方法在 此类 实例化后 调用
     */
    @Override
    protected void onLoadedView() {
        super.onLoadedView();
        mInfoActivity = getTransmitData(KEY_CLASS_ROOM);
    }
    
    @Override
    protected int getUsersCount() {
        // A missing classroom gives 0 rows, so getUser, which has no null check, is not reached
        // for any position.
        return mInfoActivity == null ? 0 : mInfoActivity.getUserList().size();
    }

    @Override
    protected PDWebRTCUser getUser(int position) {
        return mInfoActivity.getUserList().get(position);
    }
    
    /**
     * ---> 举手事件
     */
    @Override
    protected void onHandUpClick() {
        try {
			// A JSONException from the classroom is only logged, so the tap has no visible effect.
			mInfoActivity.onAskClick(true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

}
