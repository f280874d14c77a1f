/*
 * Receives the button clicks of a confirmation dialog, keyed by its dialog id.
 */
package com.cyvelor.common.customdialog;

import android.view.View;

public interface ConfirmationDialogCallback {
    void onConfirmationDialogOkClicked(int dialog_id, View v);

    void onConfirmationDialogCancelClicked(int dialog_id, View v);
}
