/*
 * Chat message screen that reads every message from a PDClassroomActivity passed in as transmit
 * data and sends typed text back to it. onLoadedView fetches that activity under KEY_CLASS_ROOM.
 * The name, content and head getters then index its chat message list by position.
 */
package com.wt.peidu.ui.actualize.activity;

import com.wt.peidu.ui.display.activity.APDClassroomMessageActivity;

import org.json.JSONException;
import org.vwork.utils.base.VParamKey;

public class PDClassroomMessageActivity extends APDClassroomMessageActivity {
	public static final String TAG = "PDClassroomMessageActivity";
    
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
    protected String getSenderName(int position) {
        return mInfoActivity.getChatMessageList().get(position).getName();
    }

    @Override
    protected String getMessageContent(int position) {
        return mInfoActivity.getChatMessageList().get(position).getContent();
    }

	@Override
	protected String getSenderHead(int position) {
		return mInfoActivity.getChatMessageList().get(position).getHead();
	}
    
    @Override
    protected int getMessageCount() {
    	// With no classroom the count is 0, so the per-position getters, which dereference
    	// mInfoActivity directly, have no rows to be asked for.
    	if(mInfoActivity!=null)
        return mInfoActivity.getChatMessageList().size();
    	else return 0;
    }

    @Override
    protected void onSendMsgClick(String data) {
        try {
			// A JSONException from the classroom is only logged.
			mInfoActivity.onSendMsgClick(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

}
