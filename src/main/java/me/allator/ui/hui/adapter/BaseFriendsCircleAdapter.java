/*
 * Keeps its own ArrayList, copied from the constructor's collection, so later changes to the
 * caller's collection only show after refresh or loadMore. RecyclerView creates each row by
 * inflating mLayoutId with mListener attached, then binds it through the abstract three-argument
 * onBindViewHolder with the item at that position. refresh replaces every item and redraws all
 * rows; loadMore appends items and announces only the new range.
 */
package me.allator.ui.hui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A list adapter over its own copy of the data; each row is mLayoutId bound by the subclass. */
public abstract class BaseFriendsCircleAdapter<T> extends RecyclerView.Adapter<SmartViewHolder> {
    protected final List<T> mList;
    protected final int mLayoutId;
    /** Rows inflated without their parent's layout params. */
    protected boolean flag;
    protected AdapterView.OnItemClickListener mListener;

    public BaseFriendsCircleAdapter(Collection<T> collection, int layoutId) {
        // Copying a null collection throws here, so callers must pass a list; the detail reply
        // adapter turns null into an empty one.
        mList = new ArrayList<>(collection);
        mLayoutId = layoutId;
    }

    protected abstract void onBindViewHolder(SmartViewHolder holder, T model, int position);

    @NonNull
    @Override
    public SmartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // With flag set, the row is inflated without a parent, so the root's XML layout params are
        // dropped and RecyclerView's layout manager supplies default ones.
        return new SmartViewHolder(flag ? inflater.inflate(mLayoutId, null) : inflater.inflate(mLayoutId, parent, false), mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull SmartViewHolder holder, int position) {
        // A position past the end binds a null model, and subclasses receive that null as is.
        onBindViewHolder(holder, position < mList.size() ? mList.get(position) : null, position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void refresh(Collection<T> collection) {
        mList.clear();
        mList.addAll(collection);
        notifyDataSetChanged();
    }

    public void loadMore(Collection<T> collection) {
        int start = mList.size();
        mList.addAll(collection);
        // start is read before addAll. With 5 rows and 3 new items, positions 5 to 7 are announced
        // as inserted.
        notifyItemRangeInserted(start, collection.size());
    }

    public T get(int position) {
        return mList.get(position);
    }

    public T getItem(int position) {
        return mList.get(position);
    }

    public List<T> getDataList() {
        // This is the live list, so changes made through it need a notify call from the caller.
        return mList;
    }

    public int getCount() {
        return mList.size();
    }
}
