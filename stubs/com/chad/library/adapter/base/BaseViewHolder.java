/*
 * Stand-in for BaseViewHolder of the adapter library that GridProxyAdapter uses (see
 * BaseQuickAdapter): finds a row's views and passes their clicks to the adapter's child-click
 * listener.
 */
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final BaseQuickAdapter mAdapter;

    /**
     * The adapter is fixed here in this package-private constructor, unlike the library, whose
     * public constructor takes only the view.
     */
    BaseViewHolder(View view, BaseQuickAdapter adapter) {
        super(view);
        mAdapter = adapter;
    }

    public View getView(int viewId) {
        return itemView.findViewById(viewId);
    }

    /**
     * A click on the view with this id reaches the adapter's child-click listener.
     */
    public BaseViewHolder addOnClickListener(int viewId) {
        getView(viewId).setOnClickListener(v -> {
            BaseQuickAdapter.OnItemChildClickListener listener = mAdapter.getOnItemChildClickListener();
            if (listener != null) {
                listener.onItemChildClick(mAdapter, v, getAdapterPosition());
            }
        });
        return this;
    }
}
