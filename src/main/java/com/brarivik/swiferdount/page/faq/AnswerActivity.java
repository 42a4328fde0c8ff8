/*
 * Shows the FAQ list and closes on the back icon. initView builds one list that the adapter keeps
 * as its items, then loadAnswers fills that list from the ViewModel's LiveData. Item clicks do
 * nothing, and a report with code 117 is sent each time the view is set up.
 */
package com.brarivik.swiferdount.page.faq;

import android.os.SystemClock;
import android.view.View;

import com.brarivik.swiferdount.R;
import com.brarivik.swiferdount.analytics.ReportManager;
import com.brarivik.swiferdount.base.BaseActivity;
import com.brarivik.swiferdount.base.adapter.BaseAdapter;
import com.brarivik.swiferdount.databinding.ActivityAnswerBinding;

import java.util.ArrayList;

public class AnswerActivity extends BaseActivity<AnswerViewModel, ActivityAnswerBinding> implements View.OnClickListener, BaseAdapter.OnItemClickListener<FaqItem> {

    /**
     * The same list object is handed to the adapter, so results must be copied into it, not
     * assigned over it, for the adapter to see them.
     */
    private ArrayList<FaqItem> faqItems;
    private FaqAdapter adapter;

    private void loadAnswers() {
        viewModel.loadFaqItems(this).observe(this, faqItems -> {
            // A null or empty result leaves the current list and adapter unchanged.
            if (faqItems != null && faqItems.size() > 0) {
                this.faqItems.clear();
                this.faqItems.addAll(faqItems);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initView() {
        binding.setOnclickListener(this);
        faqItems = new ArrayList<>();
        adapter = new FaqAdapter();
        adapter.setOnItemClickListener(this);
        binding.answerList.setAdapter(adapter);
        adapter.setItems(faqItems);
        binding.setOnclickListener(this);
        loadAnswers();
        // Reports code 117 with status 1, stamped with the current elapsed realtime.
        ReportManager.getInstance().reportEvent(117,"",1,0L, SystemClock.elapsedRealtime());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_answer;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.icon_back) {
            finish();
        }
    }

    @Override
    public void onItemClick(FaqItem item, int position) {

    }
}
