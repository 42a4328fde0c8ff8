package com.brarivik.swiferdount.view;

import android.app.Dialog;
import android.view.KeyEvent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.brarivik.swiferdount.R;
import com.brarivik.swiferdount.page.main.MainActivity;

public class ConfirmDialog {
    public interface ConfirmListener {
        void onConfirm();
    }
    
    private static ConfirmDialog instance = null;
    /**
     * Static, so a show() while a dialog is already open is ignored. The confirm button clears
     * it, and so does the destruction of the dialog's activity.
     */
    private static boolean showing = false;
    
    private ConfirmDialog() {
        
    }
    
    public static ConfirmDialog getInstance() {
        if (instance == null) {
            synchronized (ConfirmDialog.class) {
                if (instance == null) {
                    instance = new ConfirmDialog();
                }
            }
        }
        return instance;
    }
    
    public void show(MainActivity activity, ConfirmListener callback) {
        if (showing) {
            return;
        }

        showing = true;
        DialogBuilder builder = new DialogBuilder();
        builder.setContext(activity);
        builder.setLayoutId(R.layout.dialog_confirm);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        builder.setOnClickListeners(view -> {
            // Dismisses and resets the flag before the callback, so the callback may show the
            // dialog again.
            dialog.dismiss();
            showing = false;
            if (callback != null) {
                callback.onConfirm();
            }
        }, R.id.btnConfirm);
        activity.getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                showing = false;
            }
        });
        // Back is consumed. The confirm button is therefore the only way to close the dialog.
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
