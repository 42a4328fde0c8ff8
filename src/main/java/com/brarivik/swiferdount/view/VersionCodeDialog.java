/*
 * Shows a full-screen, dimmed dialog from dialog_version with a looping circle animation and two
 * buttons, and records what happens through ReportManager and PrefsStore. Showing reports event
 * 122 with the version code. The go-to-store button or a back press reports event 123, and the
 * got-it button posts an AppInfoDetail on the EventBus. Any dismissal stops the animation and
 * stores the version code under localVC.
 */
package com.brarivik.swiferdount.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brarivik.swiferdount.R;
import com.brarivik.swiferdount.util.AppConfig;
import com.brarivik.swiferdount.util.AppLog;
import com.brarivik.swiferdount.util.PrefsStore;
import com.brarivik.swiferdount.event.AppInfoDetail;
import com.brarivik.swiferdount.page.main.MainActivity;
import com.brarivik.swiferdount.analytics.ReportManager;

import org.greenrobot.eventbus.EventBus;

public class VersionCodeDialog {
    private static VersionCodeDialog instance = null;
    
    /**
     * Never reset, so event 123 is sent at most once while the singleton lives.
     */
    private boolean reported = false;
    private int versionCode;
    
    private VersionCodeDialog() {
        // versionCode is still 0 here, so the value always comes from AppConfig, once per
        // singleton.
        if (versionCode <= 0) {
            versionCode = AppConfig.getVersionCode();
        }
    }

    private void reportClick() {
        if (reported) {
            return;
        }
        reported = true;
        ReportManager.getInstance().reportEvent(123, "", 1,0, SystemClock.elapsedRealtime());
    }

    private void setViewMargins(View view, int left, int top, int right, int bottom) {
        // Margins are set only when the view's layout params support them; otherwise nothing
        // changes.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams)view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    public static VersionCodeDialog getInstance() {
        if (instance == null) {
            synchronized (VersionCodeDialog.class) {
                if (instance == null) {
                    instance = new VersionCodeDialog();
                }
            }
        }
        return instance;
    }

    public void show(Activity activity) {
        DialogBuilder builder = new DialogBuilder();
        builder.setContext(activity);
        builder.setLayoutId(R.layout.dialog_version);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.dimAmount = 0.5f;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);

        // findViewById works on the dialog because builder.create already set its content view.
        dialog.findViewById(R.id.btnGotIt).setOnClickListener(view -> {
            AppLog.logError("ON 0()");
            AppInfoDetail event = new AppInfoDetail();
            event.setPackageName(MainActivity.class.getName());
            event.setVersionCode(124);
            EventBus.getDefault().post(event);
            dialog.dismiss();
        });

        dialog.findViewById(R.id.go_to_play_store).setOnClickListener(view -> {
            AppLog.logError("Ot 1()");
            reportClick();
            dialog.dismiss();
        });

        ImageView circle = dialog.findViewById(R.id.circle);
        ImageView circle2 = dialog.findViewById(R.id.circle_full);

        float circleSize = activity.getResources().getDimension(R.dimen.version_circle_size);

        // Animates from 0 to the circle size in pixels over 2 s after a 0.5 s delay, restarting
        // without end until dismissal cancels it.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, Math.round(circleSize));
        valueAnimator.setDuration(2000);
        valueAnimator.setStartDelay(500);
        valueAnimator.setRepeatCount(-1);
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator.addUpdateListener(animation -> {
            // Each frame sets the first circle's width to the value and gives the second circle
            // right and bottom margins of half of it, with alpha value / circleSize. With
            // circleSize 200, a value of 100 gives margins of 50 and alpha 0.5.
            int value = (int)animation.getAnimatedValue();
            circle.getLayoutParams().width = value;
            circle.requestLayout();

            int margin = value / 2;
            setViewMargins(circle2, 0, 0, margin, margin);
            circle2.setAlpha((float) value /circleSize);
        });
        valueAnimator.start();

        // Back is not consumed (false is returned), so the dialog still closes on back, but the
        // press is first reported through reportClick.
        dialog.setOnKeyListener((dialogInterface, code, event)  -> {
            boolean res = false;
            if (code == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                res = false;
                AppLog.logError("Ot 2()");
                reportClick();
            }
            return res;
        });

        dialog.setOnDismissListener(ds -> {
            valueAnimator.cancel();
            PrefsStore.put("localVC", versionCode);
        });

        ReportManager.getInstance().reportEvent(122, "v"+versionCode, 1,0, SystemClock.elapsedRealtime());
        dialog.show();
    }
}
