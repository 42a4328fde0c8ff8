/*
 * RecyclerView adapter for the installed-app list: onCreateDataViewHolder inflates an
 * item_app_info binding into a BaseViewHolder, and onBindDataViewHolder fills in the name, icon
 * and check mark from the entity at that position in items.
 */
package com.brarivik.swiferdount.page.apps;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.brarivik.swiferdount.R;
import com.brarivik.swiferdount.base.adapter.BaseAdapter;
import com.brarivik.swiferdount.base.adapter.BaseViewHolder;
import com.brarivik.swiferdount.dao.AppInfoEntity;
import com.brarivik.swiferdount.databinding.ItemAppInfoBinding;

class AppListAdapter extends BaseAdapter<AppInfoEntity> {
	public AppListAdapter(View.OnClickListener onClickListener) {
	}

	@Override
	public void onBindDataViewHolder(final RecyclerView.ViewHolder holder, int position) {
		// Holders made by onCreateDataViewHolder are BaseViewHolders over an ItemAppInfoBinding,
		// and both casts rely on that.
		BaseViewHolder viewHolder = (BaseViewHolder) holder;
		ItemAppInfoBinding binding = (ItemAppInfoBinding) viewHolder.binding;
		AppInfoEntity entity = items.get(position);
		binding.appNameText.setText(entity.getAppName());
		// A null icon leaves whatever drawable the recycled view last showed.
		if(entity.getIcon() != null){
			binding.appIcon.setImageDrawable(entity.getIcon());
		}

		// versionCode 0 (unselected) shows the unchecked mark; any other value the checked one.
		if(entity.getVersionCode() == 0) {
			binding.checkImage.setImageResource(R.drawable.app_unchecked);
		}
		else {
			binding.checkImage.setImageResource(R.drawable.app_checked);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView adds the item view to the parent itself.
		ItemAppInfoBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_app_info,
				parent, false);
		return new BaseViewHolder(binding);
	}
}
