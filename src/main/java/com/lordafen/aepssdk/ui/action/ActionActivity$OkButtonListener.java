package com.lordafen.aepssdk.ui.action;

import components.MessageDialog;

/**
 * An OK listener with no action; the dialog just closes and the activity stays.
 */
public final class ActionActivity$OkButtonListener implements MessageDialog.OnOkButtonClickListener {

    @Override
    public void onOkButtonClicked() {
    }
}
