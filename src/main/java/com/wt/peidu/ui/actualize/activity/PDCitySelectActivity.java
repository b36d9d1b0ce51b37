package com.wt.peidu.ui.actualize.activity;

import com.wt.peidu.core.PDNotifyTag;
import com.wt.peidu.ui.display.activity.APDCitySelectActivity;

/**
 * A list click sets the chosen city on mInfo and broadcasts it.
 */
public class PDCitySelectActivity extends APDCitySelectActivity {
    
    /**
     * @function  ---> 请填充 列表的 具体点击事件
     * @param position
     * @param keyType  KEY_TYPE  参数的具体值
     */
    @Override
    protected void onListViewItemClick(int position, int keyType) {
        // position indexes mAryCity directly, so the list must follow that array's order.
        mInfo.setCity(mAryCity[position]);
        notifyListener(PDNotifyTag.ZONE_DONE, mInfo);
        finish();
        
    }
    
}
