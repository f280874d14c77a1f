/*
 * Receives OK or cancel for a dialog id, along with the bDontShowAgain flag.
 */
package com.cyvelor.common.customdialog;

public interface DontShowNextTimeDialogCallback {
    void onOkClicked(int id, boolean bDontShowAgain);
    void onCancelClicked(int id, boolean bDontShowAgain);
}
