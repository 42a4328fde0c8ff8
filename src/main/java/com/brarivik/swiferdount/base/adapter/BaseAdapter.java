/*
 * Adapts a list of data items for a RecyclerView, placing header views before them and footer
 * views after them. Positions run headers first, then data, then footers. getItemViewType encodes
 * each header as -100 minus its index and each footer as -10000 minus its index, and
 * onCreateViewHolder decodes these back into list lookups wrapped in HeadHolder. Data positions
 * are shifted by the header count before they reach the subclass's create and bind methods and the
 * click listeners. In grid and staggered layouts, headers and footers are made to span the full
 * row.
 */
package com.brarivik.swiferdount.base.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter {
    /**
     * Data list read directly by the count, type and bind logic; a null list counts as zero items.
     */
    public ArrayList<T> items;

    //data item View holder
    public abstract RecyclerView.ViewHolder onCreateDataViewHolder(@NonNull ViewGroup parent, int viewType);

    /**
     * Receives the index into items, already shifted past the headers; it is never called for
     * header or footer positions.
     */
    public abstract void onBindDataViewHolder(@NonNull RecyclerView.ViewHolder holder, int position);

    /**
     * A view's index in these lists is what its encoded view type carries, so reordering a list
     * changes which view a type resolves to.
     */
    ArrayList<View> headerViews = new ArrayList<>();
    ArrayList<View> footerViews = new ArrayList<>();

    /**
     * Only swaps the reference; it calls no notify method itself.
     */
    public void setItems(ArrayList<T> items) {
        this.items = items;
    }

    public boolean isHeaderPosition(int pos) {
        if (headerViews.size() > 0 && pos < headerViews.size()) return true;
        return false;
    }

    /**
     * Converts an adapter position to an index into items: with 2 headers, position 2 becomes data
     * index 0.
     */
    private int getDataPosition(int pos) {
        return pos - headerViews.size();
    }

    @Override
    public int getItemCount() {
        // Every branch works out headers + data + footers, with a null list counted as 0; for
        // example, 2 headers, 5 items and 1 footer give 8.
        if (headerViews.size() == 0 && footerViews.size() == 0) {
            return items == null ? 0 : items.size();
        } else if (headerViews.size() == 0 && footerViews.size() > 0) {
            return items == null ? footerViews.size() : items.size() + footerViews.size();
        } else if (headerViews.size() > 0 && footerViews.size() == 0) {
            return items == null ? headerViews.size() : items.size() + headerViews.size();
        } else {
            if (items == null) {
                return headerViews.size() + footerViews.size();
            } else {
                return headerViews.size() + items.size() + footerViews.size();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        int itemCount = items == null ? 0 : items.size();
        if (headerViews.size() > 0) { //have header view
            if (footerViews.size() > 0) {//hava header & have footer
                if (position <= headerViews.size() - 1) {
                    // The header at position p gets -100 - p, so header 0 is -100 and header 3 is
                    // -103.
                    return -100 - position;
                } else if (headerViews.size() - 1 < position && position < headerViews.size() + itemCount) {
                    return getDataItemViewType(getDataPosition(position));
                } else {
                    // Footer k, counted from the first footer, gets -10000 - k: with 2 headers and
                    // 5 items, position 8 is footer 1 and yields -10000 - 8 + 5 + 2 = -10001.
                    return (-10000 - position + itemCount + headerViews.size());
                }
            } else {//have header but not have footer
                if (position <= headerViews.size() - 1) {
                    return -100 - position;
                } else return getDataItemViewType(getDataPosition(position));
            }
        } else {
            if (footerViews.size() > 0) {//not has header,but has fotter
                if (position < itemCount) {
                    return getDataItemViewType(position);
                } else {
                    return (-10000 - position + itemCount);
                }
            } else {
                return getDataItemViewType(position);
            }
        }
    }


    public boolean isFooterPosition(int pos) {
        if (footerViews.size() > 0) {
            int i = items == null ? 0 : items.size();
            // Amounts to pos >= headers + items. With 2 headers, 5 items and 1 footer, pos 7 gives
            // 8 - 8 = 0 < 1, a footer, while pos 6 gives 1, which is not below 1.
            if (headerViews.size() + i + footerViews.size() - (pos + 1) < footerViews.size()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            // Header and footer cells take every span so they fill a row, and each data cell takes
            // one span; this replaces any lookup already set on the manager.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isHeaderPosition(position) || isFooterPosition(position)) {
                        return gridLayoutManager.getSpanCount();
                    } else {
                        return 1;
                    }
                }
            });

        } else if ((recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager)) {
            // GAP_HANDLING_NONE stops the staggered layout from moving items between spans to
            // close gaps.
            recyclerView.setAnimation(null);
            ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Any type at or below -100 is a header or footer, whose view is used as supplied and gets
        // no binding or click listeners.
        if ((getItemViewType(position) <= -100)) {
            return;
        }
        if (onItemClickListener != null) {
            // The listener resolves the item from the position given to this bind call, converted
            // to a data index.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.onItemClick(items.get(getDataPosition(position)), getDataPosition(position));
                }
            });
        }
        if (onItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    onItemLongClickListener.onItemLongClick(items.get(getDataPosition(position)), getDataPosition(position));
                    return true;
                }
            });
        }
        onBindDataViewHolder(holder, getDataPosition(position));
    }

    /**
     * Default type for every data item. Overrides must return values above -100, since lower
     * values are read as header or footer types.
     */
    public int getDataItemViewType(int pos) {
        return 0;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Decodes the types from getItemViewType: -10001 becomes footerViews index 1 and -103
        // becomes headerViews index 3. Header types must therefore stay above -10000.
        if (viewType <= -10000) {//footer layout
            return new HeadHolder(footerViews.get(Math.abs(viewType + Math.abs(-10000))));
        } else if (-10000 < viewType && viewType <= -100) {//head layout
            return new HeadHolder(headerViews.get(Math.abs(viewType + Math.abs(-100))));
        }
        return onCreateDataViewHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // Footers are also wrapped in HeadHolder, so in a staggered grid both headers and footers
        // span the full width.
        if (params != null && params instanceof StaggeredGridLayoutManager.LayoutParams) {
            // 判断是不是头部
            if (holder instanceof HeadHolder) {
                // 设置占满一行
                ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
            }
        }
    }


    /**
     * Callbacks get the item and its data index, not the adapter position.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(T t, int position);
    }

    public interface OnItemLongClickListener<T> {
        void onItemLongClick(T t, int position);
    }

    public OnItemClickListener<T> onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public OnItemLongClickListener<T> onItemLongClickListener;

    public void setOnItemLongClickListener(OnItemLongClickListener<T> onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

}
