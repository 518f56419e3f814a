/*
 * Wraps another adapter and inserts extra section rows between its items at given positions.
 * Section rows report view type 0, wrapped rows report their own type plus one, and every position
 * is translated to the wrapped adapter's position before the call is passed on. The whole list,
 * sections included, is hidden while the wrapped adapter is empty. That check runs again each time
 * the wrapped adapter signals a full data change.
 */
package com.lannono.android.callsign.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import java.util.Arrays;
import java.util.Comparator;

public abstract class SectionedAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    private final SparseArray<Section> sections = new SparseArray<>();
    private boolean enabled = true;
    final RecyclerView.Adapter<T> wrapped;
    final Context context;

    SectionedAdapter(Context context, RecyclerView.Adapter<T> wrapped) {
        this.wrapped = wrapped;
        this.context = context;
        // Only onChanged is overridden, so the empty check and the relay follow
        // notifyDataSetChanged calls from the wrapped adapter.
        wrapped.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                enabled = wrapped.getItemCount() > 0;
                notifyDataSetChanged();
            }
        });
    }

    private boolean hasSection(int position) {
        return sections.get(position) != null;
    }

    // Subtracts the number of sections placed at or before the given position.
    private int toWrappedPosition(int position) {
        if (hasSection(position)) return RecyclerView.NO_POSITION;
        int offset = 0;
        // SparseArray keeps its keys in ascending order, so the loop can stop at the first section
        // past position. For example, with sections at keys 0 and 4, position 5 counts both and
        // maps to 3, and position 2 counts one and maps to 1.
        for (int i = 0; i < sections.size(); i++) {
            if (sections.valueAt(i).offset <= position) --offset;
            else break;
        }
        return position + offset;
    }

    @Override
    public int getItemCount() {
        return enabled ? wrapped.getItemCount() + sections.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Section ids count down from Integer.MAX_VALUE by section index: the first section gets
        // MAX_VALUE and the second MAX_VALUE - 1.
        return hasSection(position)
                ? Integer.MAX_VALUE - sections.indexOfKey(position)
                : wrapped.getItemId(toWrappedPosition(position));
    }

    @Override
    public int getItemViewType(int position) {
        return hasSection(position)
                ? 0
                : wrapped.getItemViewType(toWrappedPosition(position)) + 1;
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        if (holder instanceof SectionViewHolder && hasSection(position)) {
            ((SectionViewHolder)holder).bind(sections.get(position));
        } else {
            wrapped.onBindViewHolder(holder, toWrappedPosition(position));
        }
    }

    public void setSections(Section[] sections) {
        this.sections.clear();
        // Sorts the caller's array in place.
        Arrays.sort(sections, new Comparator<Section>() {
            @Override public int compare(Section lhs, Section rhs) {
                return lhs.position == rhs.position ? 0 : lhs.position < rhs.position ? -1 : 1;
            }
        });
        // Each earlier section shifts the adapter position of the following ones by one.
        int offset = 0;
        for (Section section : sections) {
            // For example, positions 3 and 0 sort to 0 and 3 and get keys 0 and 4, because the
            // first section pushes the second down by one.
            section.offset = section.position + offset;
            this.sections.append(section.offset, section);
            ++offset;
        }
        notifyDataSetChanged();
    }

    abstract static class SectionViewHolder extends RecyclerView.ViewHolder {
        SectionViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(Section section);
    }

    public static class Section {
        private final int position;
        private int offset;

        /**
         * The text argument is not stored; only the position is kept.
         */
        public Section(int position, CharSequence ignored) {
            this.position = position;
        }
    }
}
