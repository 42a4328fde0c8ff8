/*
 * Shows a confirmation dialog for disconnecting, built by DialogBuilder from dialog_disconnect.
 * Agree calls the listener and closes the dialog, while cancel only closes it.
 */
package com.brarivik.swiferdount.view;

import android.app.Dialog;
import android.view.KeyEvent;

import com.brarivik.swiferdount.R;
import com.brarivik.swiferdount.base.BaseActivity;

public class DisconnectDialog {
    private static DisconnectDialog instance = null;

    public interface DisconnectListener {
        void disconnect();
    }

    private DisconnectDialog() {
        
    }

    public static DisconnectDialog getInstance() {
        if (instance == null) {
            synchronized (DisconnectDialog.class) {
                if (instance == null) {
                    instance = new DisconnectDialog();
                }
            }
        }
        return instance;
    }

    /**
     * Each call builds a new dialog, and nothing stops two from being open at once.
     */
    public void show(BaseActivity activity, DisconnectListener callback) {
        DialogBuilder builder = new DialogBuilder();
        builder.setContext(activity);
        builder.setLayoutId(R.layout.dialog_disconnect);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        builder.setOnClickListeners(view -> {
            switch (view.getId()) {
                case R.id.btnAgree:
                    if (callback != null) {
                        callback.disconnect();
                    }
                // Agree has no break, so after disconnect runs, control falls through to here and
                // both buttons dismiss.
                case R.id.btnCancel:
                    dialog.dismiss();
                    break;
            }
        }, R.id.btnCancel, R.id.btnAgree);
        // The back key is consumed and touches outside are ignored, so the two buttons are the
        // only ways to close the dialog.
        dialog.setOnKeyListener((dialogInterface, code, event)  -> {
            boolean res = false;
            if (code == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                res = true;
            }
            return res;
        });
        dialog.show();
    }
}
