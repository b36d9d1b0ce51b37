/*
 * Concrete user-order screen; all behaviour is inherited from APDUserOrderActivity unchanged.
 */
package com.wt.peidu.ui.actualize.activity;

import com.wt.peidu.ui.display.activity.APDUserOrderActivity;

public class PDUserOrderActivity extends APDUserOrderActivity {
}
