/*
 * Concrete call dialog with all behaviour inherited from APDCallDialog.
 */
package com.wt.peidu.ui.actualize.dialog;

import com.wt.peidu.ui.display.dialog.APDCallDialog;

public class PDCallDialog extends APDCallDialog {

}
