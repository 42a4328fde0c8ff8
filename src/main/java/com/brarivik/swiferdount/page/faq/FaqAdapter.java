/*
 * RecyclerView adapter that inflates item_faq through data binding and writes each FaqItem's
 * question and answer into the row.
 */
package com.brarivik.swiferdount.page.faq;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brarivik.swiferdount.R;
import com.brarivik.swiferdount.base.adapter.BaseAdapter;
import com.brarivik.swiferdount.base.adapter.BaseViewHolder;
import com.brarivik.swiferdount.databinding.ItemFaqBinding;

class FaqAdapter extends BaseAdapter<FaqItem> {
    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds only for holders made by onCreateDataViewHolder, each of which wraps an
        // ItemFaqBinding.
        ItemFaqBinding binding = (ItemFaqBinding) ((BaseViewHolder)holder).binding;
        FaqItem item = items.get(position);
        binding.questionText.setText(item.getQuestion());
        binding.answerText.setText(item.getAnswer());
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // Passing false means the RecyclerView attaches the row itself, while the parent still
        // supplies the layout parameters.
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_faq, parent, false);

        return new BaseViewHolder(binding);
    }
}
