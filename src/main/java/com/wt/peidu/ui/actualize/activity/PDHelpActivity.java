/*
 * Binds the help layout to the base help screen through the layout annotation and adds no
 * behaviour.
 */
package com.wt.peidu.ui.actualize.activity;

import com.wt.peidu.R;
import com.wt.peidu.ui.display.activity.APDHelpActivity;

import org.vwork.mobile.ui.utils.VLayoutTag;

@VLayoutTag(R.layout.help)
public class PDHelpActivity extends APDHelpActivity {
}
