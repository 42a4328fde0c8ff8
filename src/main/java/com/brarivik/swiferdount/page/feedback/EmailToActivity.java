/*
 * Lets the user pick a one-to-five star rating and write a message, then hands both to an email
 * app. initView reads the starting rating from the launching intent, draws the stars and reports
 * event 112, and initData keeps a character counter in step with the message field. Star taps
 * rewrite the shared rating field and redraw it, and the submit tap reads that same field when it
 * builds the mail body, so the last star tapped is the one sent.
 */
package com.brarivik.swiferdount.page.feedback;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.brarivik.swiferdount.R;
import com.brarivik.swiferdount.analytics.ReportManager;
import com.brarivik.swiferdount.base.BaseActivity;
import com.brarivik.swiferdount.databinding.ActivityEmailToBinding;

public class EmailToActivity extends BaseActivity<EmailToViewModel, ActivityEmailToBinding> implements View.OnClickListener {
    /**
     * Defaults to 1. A value from the intent outside 1 to 5 is kept as it is, so the mail body
     * shows it even though initRate can only draw one to five stars.
     */
    private int rating = 1;
    /**
     * star1 is always lit, and star n is lit when rating is at least n, so rating 3 lights star1
     * to star3. A rating below 1 still lights one star, and one above 5 lights all five.
     */
    private void initRate() {
        binding.star1.setImageResource(android.R.drawable.star_big_on);
        binding.star2.setImageResource(rating > 1 ? android.R.drawable.star_big_on : android.R.drawable.star_big_off);
        binding.star3.setImageResource(rating > 2 ? android.R.drawable.star_big_on : android.R.drawable.star_big_off);
        binding.star4.setImageResource(rating > 3 ? android.R.drawable.star_big_on : android.R.drawable.star_big_off);
        binding.star5.setImageResource(rating > 4 ? android.R.drawable.star_big_on : android.R.drawable.star_big_off);
    }
    private void sendEmail() {
        String email = getString(R.string.support_email);
        String subject = getString(R.string.feedback);
        String rate = getString(R.string.email_big_rate);
        int rating = this.rating;
        String copy_info = viewModel.getAppInfo();
        String copy_msg = getString(R.string.email_content);
        String content = binding.messageInput.getText().toString();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setData(Uri.parse("mailto:"));
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // The body is a dashed rule, then the rate label followed directly by the number (the
        // label then 4, say), a line break, the content label joined to the app info, a second
        // rule, and last the user's message.
        String finger = "----------------------------------\n" + rate + rating + "\n" + copy_msg + copy_info + "\n----------------------------------\n" + content + "\n";
        intent.putExtra(Intent.EXTRA_TEXT, finger);
        // A chooser titled with the send_email string lets the user pick the mail app on each
        // send.
        startActivity(Intent.createChooser(intent, getString(R.string.send_email)));
    }
    @Override
    protected void initView() {
        binding.setOnclickListener(this);
        if (getIntent() != null) {
            // This is read before initRate so that the first draw matches the rating passed in. A
            // missing "rate" extra leaves 1.
            rating = getIntent().getIntExtra("rate", 1);
        }
        initRate();
        ReportManager.getInstance().reportEvent(112, "", 1, 0, SystemClock.elapsedRealtime());
    }
    @Override
    protected void initData() {
        binding.messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String string = binding.messageInput.getText().toString();
                // The count is rebuilt from the whole field on each change, so 37 characters shows
                // 37/500.
                binding.countText.setText(string.length() + "/500");
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    @Override
    public void onClick(View v) {
        // Each star sets the rating to its own position and redraws, submit sends the current
        // rating, and back closes the screen. Any other id does nothing.
        switch (v.getId()) {
            case R.id.star1:
                this.rating = 1;
                initRate();
                break;
            case R.id.star2:
                this.rating = 2;
                initRate();
                break;
            case R.id.star3:
                this.rating = 3;
                initRate();
                break;
            case R.id.star4:
                this.rating = 4;
                initRate();
                break;
            case R.id.star5:
                this.rating = 5;
                initRate();
                break;
            case R.id.submit_btn:
                sendEmail();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_email_to;
    }
}
