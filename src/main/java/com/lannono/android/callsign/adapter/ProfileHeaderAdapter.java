/*
 * Puts static header rows, all inflated from one layout, at the section positions of a
 * SectionedAdapter, and hands every other row to the wrapped adapter.
 */
package com.lannono.android.callsign.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ProfileHeaderAdapter extends SectionedAdapter<RecyclerView.ViewHolder> {

    private final int layoutId;

    public ProfileHeaderAdapter(Context context, int layoutId, RecyclerView.Adapter<RecyclerView.ViewHolder> wrapped) {
        super(context, wrapped);
        this.layoutId = layoutId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // SectionedAdapter reports view type 0 for section rows and raises every other type by
        // one. Subtracting one here gives the wrapped adapter its own type back, so 3 becomes 2.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
            return new LayoutHolder(view);
        }
        return wrapped.onCreateViewHolder(parent, viewType - 1);
    }

    private class LayoutHolder extends SectionViewHolder {
        private LayoutHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(Section section) {

        }
    }
}
