/*
 * Binds each server region group to a grid cell that shows its name, a country name, a flag image
 * and either a highlighted or a plain background. The country text comes from CountryCodes, with
 * the raw code as the fallback. The flag is resolved at bind time from a resource name built from
 * the code. The highlight depends on selectedServer, set through setSelectedServer; while it is
 * null no cell is highlighted, and a later change only shows once rows are rebound.
 */
package com.brarivik.swiferdount.page.region;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalix.core.beans.ServerGroup;
import com.calsalix.core.beans.VPNServer;
import com.brarivik.swiferdount.R;
import com.brarivik.swiferdount.VPNApp;
import com.brarivik.swiferdount.base.adapter.BaseAdapter;
import com.brarivik.swiferdount.base.adapter.BaseViewHolder;
import com.brarivik.swiferdount.databinding.ItemRegionBinding;
import com.brarivik.swiferdount.util.CountryCodes;

import java.util.Locale;

class RegionAdapter extends BaseAdapter<ServerGroup> {
    /**
     * Server whose region is drawn highlighted; null means no cell is highlighted.
     */
    private VPNServer selectedServer;

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on onCreateDataViewHolder having wrapped an ItemRegionBinding in the
        // holder.
        ItemRegionBinding itemBinding = ((BaseViewHolder<ItemRegionBinding>) holder).binding;
        ServerGroup serverGroup = items.get(position);

        itemBinding.nameText.setText(serverGroup.getName());
        String countryName = CountryCodes.getCountryName(serverGroup.getCode());
        // A missing or empty lookup shows the code itself, so the cell is never left without a
        // country text.
        if (countryName == null || countryName.isEmpty()) {
            countryName = serverGroup.getCode();
        }
        itemBinding.countryText.setText(countryName);
        // Locale.ROOT keeps the lowercasing independent of device language, so a code "US" always
        // yields "flag_us"; getCode must not be null here or toLowerCase throws.
        String flagResName = "flag_" + serverGroup.getCode().toLowerCase(Locale.ROOT);

        // Flag images are looked up by name; unknown codes fall back to a default image
        Resources resources = VPNApp.getInstance().getResources();
        // getIdentifier returns 0 when no mipmap of that name exists in the app package, which the
        // check below turns into the default image.
        int flagResId = resources.getIdentifier(flagResName, "mipmap", VPNApp.getInstance().getPackageName());
        if (flagResId == 0) {
            flagResId = R.mipmap.un_locked;
        }

        itemBinding.flagImage.setImageResource(flagResId);
        // Both branches set a background so a recycled cell never keeps the s_f0 highlight from a
        // row it showed before.
        if (selectedServer != null && isSelected(serverGroup, selectedServer)) {
            itemBinding.regionCell.setBackgroundResource(R.drawable.s_f0);
        } else {
            itemBinding.regionCell.setBackgroundResource(R.drawable.s_f);
        }
    }

    // A region is selected when its id matches the region of the current server
    private boolean isSelected(ServerGroup group, VPNServer vpnServer) {
        // Empty ids on either side never count as a match, so groups without an id are never
        // highlighted.
        if (vpnServer == null) return false;
        String selectedId = vpnServer.getRegionUuid();
        String currentId = group.getId();
        if (TextUtils.isEmpty(selectedId) || TextUtils.isEmpty(currentId)) return false;
        return selectedId.equals(currentId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // The item view is not attached here because RecyclerView attaches it itself.
        ItemRegionBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_region, parent, false);
        return new BaseViewHolder<>(binding);
    }

    /**
     * Only stores the server; rows already on screen keep their old background until the list is
     * refreshed.
     */
    public void setSelectedServer(VPNServer server) {
        selectedServer = server;
    }
}
