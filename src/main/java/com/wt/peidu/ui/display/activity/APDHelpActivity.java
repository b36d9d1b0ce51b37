/*
 * Displays the help layout as a virtual activity, adding no behaviour.
 */
package com.wt.peidu.ui.display.activity;

import com.wt.peidu.R;

import org.vwork.mobile.ui.AVVirtualActivity;
import org.vwork.mobile.ui.utils.VLayoutTag;

@VLayoutTag(R.layout.help)
public class APDHelpActivity extends AVVirtualActivity {
}
