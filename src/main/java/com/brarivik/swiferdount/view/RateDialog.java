/*
 * Builds the rating dialog from dialog_rate and links five star images and a Rate button to one
 * click handler. Tapping a star sets rating and redraws the stars through updateStars. Rate
 * reports the rating, closes the dialog and sends the user on by the chosen value.
 */
package com.brarivik.swiferdount.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarivik.swiferdount.R;
import com.brarivik.swiferdount.util.PrefsStore;
import com.brarivik.swiferdount.util.ShareUtil;
import com.brarivik.swiferdount.page.feedback.EmailToActivity;
import com.brarivik.swiferdount.page.main.MainActivity;
import com.brarivik.swiferdount.analytics.ReportManager;

import java.util.ArrayList;

/**
 * Five-star rating prompt. rating lives on the singleton, so a reopened dialog keeps the last
 * choice, and its stars show it.
 */
public class RateDialog {
    private static RateDialog instance = null;
    
    private int rating;
    
    private RateDialog() {
        // Before any tap the rating is one star.
        rating = 1;
    }
    
    /**
     * Lights stars with an index below count and dims the rest. The caption shows its own text for
     * 1 or 5 stars and is hidden for 2 to 4, so count 3 lights stars 0 to 2 and hides the caption.
     */
    private void updateStars(int count, TextView bottomText, ArrayList<ImageView> imgViews) {
        for (int i = 0; i < imgViews.size(); ++i) {
            if (i < count) {
                imgViews.get(i).setImageResource(android.R.drawable.star_big_on);
            } else {
                imgViews.get(i).setImageResource(android.R.drawable.star_big_off);
            }
            if (count == 1) {
                bottomText.setText(R.string.rate_one_star);
                bottomText.setVisibility(View.VISIBLE);
            } else if (count == 5) {
                bottomText.setText(R.string.rate_five_stars);
                bottomText.setVisibility(View.VISIBLE);
            } else {
                bottomText.setVisibility(View.GONE);
            }
        }
    }
    
    public static RateDialog getInstance() {
        if (instance == null) {
            synchronized (RateDialog.class) {
                if (instance == null) {
                    instance = new RateDialog();
                }
            }
        }
        return instance;
    }

    public void show(MainActivity activity) {
        DialogBuilder builder = new DialogBuilder();
        builder.setContext(activity);
        builder.setLayoutId(R.layout.dialog_rate);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        ArrayList<ImageView> imgViews = new ArrayList<>();
        // List order matches star index, which updateStars relies on when it lights the first
        // count entries.
        imgViews.add((ImageView) builder.findView(R.id.imgStar0));
        imgViews.add((ImageView) builder.findView(R.id.imgStar1));
        imgViews.add((ImageView) builder.findView(R.id.imgStar2));
        imgViews.add((ImageView) builder.findView(R.id.imgStar3));
        imgViews.add((ImageView) builder.findView(R.id.imgStar4));
        
        TextView top = (TextView) builder.findView(R.id.txtRateTop);
        TextView bottom = (TextView) builder.findView(R.id.txtRateDesc);
        top.setText(activity.getString(R.string.rate_prompt)+" "+activity.getString(R.string.app_name)+"?");
        updateStars(rating, bottom, imgViews);
        builder.setOnClickListeners(view -> {
            switch (view.getId()) {
                // Star ids map to ratings 1 to 5, and after the switch updateStars redraws with
                // the new value.
                case R.id.imgStar0:
                    rating = 1;
                    break;
                case R.id.imgStar1:
                    rating = 2;
                    break;
                case R.id.imgStar2:
                    rating = 3;
                    break;
                case R.id.imgStar3:
                    rating = 4;
                    break;
                case R.id.imgStar4:
                    rating = 5;
                    break;
                case R.id.btnRate:
                    dialog.dismiss();
                    ReportManager.getInstance().reportEvent(111, "Rate: " + rating, 1,0, SystemClock.elapsedRealtime());
                    // Ratings 1 to 3 open EmailToActivity with the rating in the "rate" extra,
                    // while 4 and 5 go to ShareUtil.rateApp.
                    if (rating <= 3) {
                        Intent intent = new Intent(activity, EmailToActivity.class);
                        intent.putExtra("rate", rating);
                        activity.startActivity(intent);
                    } else {
                        ShareUtil.rateApp(activity);
                    }
                    // Returns so the dialog, already dismissed, is not redrawn.
                    return;
            }
            updateStars(rating, bottom, imgViews);
        }, R.id.imgStar0, R.id.imgStar1, R.id.imgStar2, R.id.imgStar3, R.id.imgStar4, R.id.btnRate);
        dialog.show();
        // Saves the time of each showing, in milliseconds since the epoch, under OldRateCount.
        PrefsStore.put("OldRateCount", System.currentTimeMillis());
    }
}
