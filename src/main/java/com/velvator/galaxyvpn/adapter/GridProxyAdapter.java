/*
 * Binds a list of ProxyInfo items into proxy_item rows of a BaseQuickAdapter grid. convert casts
 * each raw item to ProxyInfo and passes it to bindProxyItem, which first gives the row's
 * ProxyItemView its child views and then its data, so the view can show the icon, name, ping state
 * and selection. Every item in the list must be a ProxyInfo, or the cast throws
 * ClassCastException.
 */
package com.velvator.galaxyvpn.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvator.galaxyvpn.R;

import java.util.List;

public class GridProxyAdapter extends BaseQuickAdapter {
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindProxyItem(helper, (ProxyInfo) item);
    }

    public GridProxyAdapter(@Nullable List data) {
        super(R.layout.proxy_item, data);
    }

    @Override
    protected View getItemView(int layoutResId, ViewGroup parent) {
        return super.getItemView(layoutResId, parent);
    }

    protected void bindProxyItem(BaseViewHolder helper, ProxyInfo proxyInfo) {
        // Rows are kept out of recycling, so a row's ProxyItemView, which holds its ProxyInfo and
        // posts its own repeating ping task, is not reused for another item.
        helper.setIsRecyclable(false);

        ProxyItemView proxyItemView = (ProxyItemView)helper.getView(R.id.proxy_item_id);
        proxyItemView.mPingTime = (TextView) helper.getView(R.id.item_ping_time);
        proxyItemView.mCountryName = (TextView) helper.getView(R.id.item_country);
        proxyItemView.mSignalIcon = (ImageView) helper.getView(R.id.item_signal);
        proxyItemView.mSignalLoading = (ImageView) helper.getView(R.id.item_signal_loading);
        proxyItemView.mCountryIcon = (ImageView) helper.getView(R.id.item_country_icon);
        proxyItemView.mSelectedBg = (ImageView) helper.getView(R.id.item_selected_bg);
        proxyItemView.mSelectedLine = (ImageView) helper.getView(R.id.item_selected_line);

        // Must come after the child views are assigned above, because setProxyInfo reads them at
        // once.
        proxyItemView.setProxyInfo(proxyInfo);

        // Clicks on the whole row are registered as a child click, so they arrive through the
        // adapter's item-child-click listener.
        helper.addOnClickListener(R.id.proxy_item_id);
    }
}
