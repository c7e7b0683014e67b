package com.welvotec.welvotec.ui.activity;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/* Creates a dialog for an error message */
public class MainActivity$ErrorDialogFragment extends DialogFragment {
    /* Field to contain the error dialog */
    private Dialog mDialog;

    /* Default constructor. Initializes the dialog field to null */
    public MainActivity$ErrorDialogFragment() {
        // If setDialog is not called before display, onCreateDialog returns null.
        super();
        mDialog = null;
    }

    /* Set the dialog to display */
    public void setDialog(Dialog dialog) {
        mDialog = dialog;
    }

    /*
     * This method must return a Dialog to the DialogFragment.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return mDialog;
    }
}
