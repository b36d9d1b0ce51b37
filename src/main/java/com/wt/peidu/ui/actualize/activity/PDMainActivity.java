/*
 * Concrete main activity that adds no members of its own, inheriting all behavior from
 * APDMainActivity.
 */
package com.wt.peidu.ui.actualize.activity;

import com.wt.peidu.ui.display.activity.APDMainActivity;

public class PDMainActivity extends APDMainActivity {
}
