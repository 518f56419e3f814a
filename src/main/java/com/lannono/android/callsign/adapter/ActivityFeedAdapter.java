/*
 * Binds a list of activity-feed items to recycled list rows, filling each row with the item's
 * message, subtitle, relative time and logo, and tinting declined or reported entries. getView
 * reuses an inflated row through an ActivityItemHolder kept in the row's tag, then calls the bind
 * helpers for the current item. Row clicks go to the caller's ItemClickListener. replaceItems
 * refills the same list instance that was passed to the constructor and refreshes the list.
 */
package com.lannono.android.callsign.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannono.android.callsign.di.helpers.DateFormatter;
import com.lannono.android.callsign.di.helpers.ImageLoader;
import com.lannono.android.callsign.model.CallsignActivityItem;
import com.lannono.app.R;

import java.util.List;

public class ActivityFeedAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Owned by the caller but changed here: replaceItems clears and refills this list in place, so
     * it must be a mutable list.
     */
    private final List<CallsignActivityItem> items;
    private final LayoutInflater inflater;
    private final ItemClickListener itemClickListener;
    public ActivityFeedAdapter(Context context, List<CallsignActivityItem> items, ItemClickListener itemClickListener) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.itemClickListener = itemClickListener;
    }

    /**
     * The clicked View is ignored; the listener only receives the item bound to the row.
     */
    private void onItemClicked(CallsignActivityItem item, View v) {
        itemClickListener.onItemClick(item);
    }

    /**
     * The colour is set on every bind, including the transparent case, because a recycled row may
     * still carry the declined tint from an earlier item. The caller passes the item's normalized
     * type as the status value.
     */
    private void applyStatusColor(View convertView, String status) {
        int colorId = ("tx_denied".equals(status) || "tx_reported".equals(status))
                ? R.color.activity_feed_item_declined
                : android.R.color.transparent;
        convertView.setBackgroundColor(ContextCompat.getColor(context, colorId));

    }

    /**
     * Cancels any pending load on the recycled ImageView first, so an image still loading for a
     * previous item cannot land on this row. Corporate items show a bundled icon, with a default
     * logo as fallback. Other items load their image URI with a placeholder built from the
     * message.
     */
    private void bindLogo(ActivityItemHolder holder, CallsignActivityItem item) {
        ImageLoader.cancelLoad(context, holder.logoView);
        if ("corporate".equalsIgnoreCase(item.getNormalizedType())) {
            ImageLoader.loadResourceImage(context, R.drawable.ic_corporate, holder.logoView,
                    R.drawable.ic_service_default_logo);
        } else {
            ImageLoader.loadImageWithPlaceholder(context, item.getImageUri(), holder.logoView,
                    "/200.png", item.getMessage(), false);
        }
    }

    /**
     * Corporate items never show a time. For other items, a NumberFormatException while reading
     * the timestamp hides the time view instead of failing the bind.
     */
    private void bindTime(ActivityItemHolder holder, CallsignActivityItem item) {
        if ("corporate".equalsIgnoreCase(item.getNormalizedType())) {
            holder.timeView.setVisibility(View.GONE);
        } else {
            try {
                long time = item.getTimestamp();
                holder.timeView.setText(DateFormatter.formatRelativeDate(context, time));
                holder.timeView.setVisibility(View.VISIBLE);
            } catch (NumberFormatException e) {
                holder.timeView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CallsignActivityItem getItem(int position) {
        return items.get(position);
    }

    /**
     * The position is used as the ID, so IDs are not stable across replaceItems.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActivityItemHolder holder;

        // Views are looked up once per inflated row and cached in the holder via setTag. Recycled
        // rows take the holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_feed_item, parent, false);
            holder = new ActivityItemHolder();
            holder.container = convertView.findViewById(R.id.activity_feed_item_container);
            holder.nameView = (TextView) convertView.findViewById(R.id.activity_feed_item_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.activity_feed_item_time);
            holder.typeView = (TextView) convertView.findViewById(R.id.activity_feed_item_type);
            holder.logoView = (ImageView) convertView.findViewById(R.id.activity_feed_item_image);
            convertView.setTag(holder);
        } else {
            holder = (ActivityItemHolder) convertView.getTag();
        }
        final CallsignActivityItem item = items.get(position);
        if (item != null) {
            // The listener is replaced on every bind so that a recycled row always reports the
            // item it currently shows.
            convertView.setOnClickListener((v) -> onItemClicked(item, v));
            applyStatusColor(holder.container, item.getNormalizedType());
            holder.nameView.setText(item.getMessage());
            holder.typeView.setText(item.getSubTitle());
            bindTime(holder, item);
            bindLogo(holder, item);
        }
        return convertView;
    }

    public void replaceItems(List<CallsignActivityItem> itemsList) {
        items.clear();
        items.addAll(itemsList);
        notifyDataSetChanged();
    }

    static class ActivityItemHolder {
        TextView nameView;
        TextView typeView;
        TextView timeView;
        ImageView logoView;
        View container;
    }

    public interface ItemClickListener {
        void onItemClick(CallsignActivityItem item);
    }
}
