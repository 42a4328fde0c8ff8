package com.brarivik.swiferdount.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brarivik.swiferdount.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Each call builds, shows and returns a new dialog, which is kept only by the caller. Outside
     * touches never cancel it; the back key cancels it only when cancelable is true.
     */
    public static LoadingDialog showLoading(Context context, CharSequence msg, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {

        LoadingDialog dialog = new LoadingDialog(context, R.style.LoadingDialogStyle);
        dialog.setTitle("");
        dialog.setContentView(R.layout.dialog_loading);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);

        //set gravity
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        //set dark
        lp.dimAmount = 0.50f;
        dialog.getWindow().setAttributes(lp);
        dialog.show();

        return dialog;
    }

    /**
     * Starts the image's frame animation on every focus change. The layout must give R.id.image an
     * AnimationDrawable background or the cast fails.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ImageView loadingImage = findViewById(R.id.image);
        AnimationDrawable frameAnimation =
                (AnimationDrawable) loadingImage.getBackground();
        frameAnimation.start();
    }


}
