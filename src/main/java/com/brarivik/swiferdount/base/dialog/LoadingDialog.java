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
    public static LoadingDialog showLoading(Context mContext, CharSequence msg, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {

        LoadingDialog instance = new LoadingDialog(mContext, 2131755730);
        instance.setTitle("");
        instance.setContentView(2131492932);
        instance.setCancelable(cancelable);
        instance.setCanceledOnTouchOutside(false);
        instance.setOnCancelListener(cancelListener);

        //set gravity
        instance.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = instance.getWindow().getAttributes();
        //set dark
        lp.dimAmount = 0.50f;
        instance.getWindow().setAttributes(lp);
        instance.show();

        return instance;
    }

    /**
     * Starts the image's frame animation on every focus change. The layout must give R.id.image an
     * AnimationDrawable background or the cast fails.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ImageView spaceshipImage = (ImageView) findViewById(R.id.image);
        AnimationDrawable frameAnimation =
                (AnimationDrawable) spaceshipImage.getBackground();
        frameAnimation.start();
    }


}
