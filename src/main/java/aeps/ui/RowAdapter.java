/*
 * Shows a list in a RecyclerView with one inflated layout per item and leaves all row content to a
 * Binder callback. Rows are inflated once per holder and then rebound as they scroll, so the
 * binder runs on every bind, recycled rows included, and must set every view it touches.
 */
package aeps.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** Rows of one layout, each filled (and made clickable) by the caller's binder. */
public class RowAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface Binder<T> {
        void bind(View row, T item);
    }

    private final List<T> items;
    private final int layout;
    private final Binder<T> binder;

    public RowAdapter(List<T> items, int layout, Binder<T> binder) {
        // The list is kept by reference, not copied, so later changes to it show only after the
        // usual notify calls.
        this.items = items;
        this.layout = layout;
        this.binder = binder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the row.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        binder.bind(holder.itemView, items.get(position));
    }
}
