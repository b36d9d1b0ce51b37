/*
 * Handles the province step of picking a zone.
 */
package com.wt.peidu.ui.actualize.activity;

import com.wt.peidu.core.PDNotifyTag;
import com.wt.peidu.core.PDUserZoneInfo;
import com.wt.peidu.ui.display.activity.APDCitySelectActivity;
import com.wt.peidu.ui.display.activity.APDProvinceSelectActivity;

import org.vwork.utils.notification.IVNotificationListener;

/**
 * A tap takes the province and opens its cities; the city pick (ZONE_DONE) ends this screen.
 */
public class PDProvinceSelectActivity extends APDProvinceSelectActivity {

    @Override
    protected void onLoadedView() {
        super.onLoadedView();
        // The ZONE_DONE notice closes this screen along with the city pick, so both screens end
        // together.
        addListener(PDNotifyTag.ZONE_DONE, new IVNotificationListener() {
            @Override
            public void onNotify(String identifier, Object sender) {
                finish();
            }
        });
    }

    @Override
    protected void onListViewItemClick(int position, int type) {
        PDUserZoneInfo info = new PDUserZoneInfo();
        // The province name and its index in mAryProvince are handed on, together with the type
        // given to this click.
        info.setProvince(mAryProvince[position]);
        info.setProvincePosition(position);
        startActivity(createIntent(PDCitySelectActivity.class,
                createTransmitData(APDCitySelectActivity.KEY_POSITION, info).set(APDCitySelectActivity.KEY_TYPE, type)));
    }
}
