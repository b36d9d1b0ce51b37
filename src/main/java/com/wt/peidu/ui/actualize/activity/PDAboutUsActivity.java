/*
 * Concrete activity that adds nothing to APDAboutUsActivity, inheriting all behaviour.
 */
package com.wt.peidu.ui.actualize.activity;

import com.wt.peidu.ui.display.activity.APDAboutUsActivity;

public class PDAboutUsActivity extends APDAboutUsActivity {
}
