package com.lordafen.aepssdk.ui.action;

import aeps.ui.MessageDialogFragment;

/**
 * An OK listener with no action; the dialog just closes and the activity stays.
 */
public final class ActionActivity$OkButtonListener implements MessageDialogFragment.OnOkButtonListener {

    @Override
    public void onOkButtonClicked() {
    }
}
