/*
 * Uses the base good-evaluation screen unchanged and adds nothing.
 */
package com.wt.peidu.ui.actualize.activity;

import com.wt.peidu.ui.display.activity.APDGoodEvaluationActivity;

public class PDGoodEvaluationActivity extends APDGoodEvaluationActivity {
}
