/*
 * Teacher details screen that uses the display base class's behaviour unchanged.
 */
package com.wt.peidu.ui.actualize.activity;

import com.wt.peidu.ui.display.activity.APDTeacherInfoActivity;

public class PDTeacherInfoActivity extends APDTeacherInfoActivity {
}
