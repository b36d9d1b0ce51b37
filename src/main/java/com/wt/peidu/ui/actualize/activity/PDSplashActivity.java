/*
 * Splash screen that starts an app update check and then publishes grade and subject lookup tables
 * to PDGlobal for other screens to use.
 */
package com.wt.peidu.ui.actualize.activity;

import com.wt.peidu.core.PDGlobal;
import com.wt.peidu.core.PDUpdate;
import com.wt.peidu.ui.display.activity.APDSplashActivity;

import java.util.HashMap;
import java.util.Map;

public class PDSplashActivity extends APDSplashActivity {

    protected Map<String, String> mGradeMap;
    protected Map<String, String> mSubjectMap;

    @Override
    protected void onLoadedView() {
        //APP更新检测
        PDUpdate update = new PDUpdate(this, false, PDGlobal.getAppType(this), true);
        update.updateApp(true);
        initMap();

    }

    /**
     * 初始化年级与科目的双向对照表
     */
    private void initMap() {
        // Each map holds both directions in a single key space: a label maps to its code and the
        // code maps back, so mGradeMap.get("2") returns the label stored for code 2, and looking
        // up that label returns "2".
        mGradeMap = new HashMap<String, String>();
        mSubjectMap = new HashMap<String, String>();
        mGradeMap.put("小学", "1");
        mGradeMap.put("初中", "2");
        mGradeMap.put("高中", "3");
        mGradeMap.put("1", "小学");
        mGradeMap.put("2", "初中");
        mGradeMap.put("3", "高中");
        mSubjectMap.put("数学", "1");
        mSubjectMap.put("语文", "2");
        mSubjectMap.put("英语", "3");
        mSubjectMap.put("化学", "4");
        mSubjectMap.put("物理", "5");
        mSubjectMap.put("生物", "6");
        mSubjectMap.put("1", "数学");
        mSubjectMap.put("2", "语文");
        mSubjectMap.put("3", "英语");
        mSubjectMap.put("4", "化学");
        mSubjectMap.put("5", "物理");
        mSubjectMap.put("6", "生物");
        PDGlobal.setGradeMap(mGradeMap);
        PDGlobal.setSubjectMap(mSubjectMap);
    }
}
