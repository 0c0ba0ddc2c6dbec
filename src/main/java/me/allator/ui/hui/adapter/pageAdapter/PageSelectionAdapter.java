package me.allator.ui.hui.adapter.pageAdapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.allator.messenger.AndroidUtilities;
import me.allator.ui.components.RecyclerListView;
import me.allator.ui.hviews.MryEmptyView;

/**
 * A list adapter for rows of T, whole (setData) or in pages (addData), with its MryEmptyView
 * (emptyAttachView: loading, empty, error) and, for paged data, a load-more footer.
 *
 * Paging: getPage() is the page being loaded, 1 at first. loadData(page) is called to load a page
 * (the footer calls loadData(getPage() + 1) when it comes into view; reLoadData and the error
 * view's retry call it for page 1 / the failed page); subclasses call super.loadData(page) and
 * then request it. The reply goes to addData (page 1 replaces the rows, later pages append; an
 * empty page ends the paging with "no more"), or to showError / loadMoreFinish on failure.
 */
public abstract class PageSelectionAdapter<T, VH extends PageHolder> extends RecyclerListView.SelectionAdapter
        implements MryEmptyView.OnEmptyOrErrorClickListener {

    private static final int TYPE_LOAD_MORE = Integer.MIN_VALUE;

    private final Context context;
    private final List<T> data = new ArrayList<>();
    private int page = 1;
    private boolean showLoadMoreView = true;
    private boolean paged;
    private boolean hasMore;
    private boolean loadingMore;
    private boolean destroyed;
    private AdapterLoadMoreView loadMoreView;
    private MryEmptyView emptyView;

    public PageSelectionAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract VH onCreateViewHolderForChild(ViewGroup parent, int viewType);

    public abstract void onBindViewHolderForChild(VH holder, int position, T item);

    protected int getItemViewTypeForChild(int position) {
        return 0;
    }

    protected boolean isEnableForChild(VH holder) {
        return true;
    }

    public void loadData(int page) {
        this.page = page;
    }

    /** Loads from page 1 again (showing the loading view while there are no rows). */
    public void reLoadData() {
        if (data.isEmpty()) {
            getEmptyView().showLoading();
        }
        loadData(1);
    }

    public int getPage() {
        return page;
    }

    public List<T> getData() {
        return data;
    }

    /** The item of the row at position; null for any other row. */
    public T getItem(int position) {
        int index = toDataPosition(position);
        return index >= 0 && index < data.size() ? data.get(index) : null;
    }

    /** The whole list: no paging, no footer. */
    public void setData(List<T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        paged = false;
        hasMore = false;
        dataChanged();
    }

    /** The rows of the page being loaded (getPage()). */
    public void addData(List<T> list) {
        if (page <= 1) {
            data.clear();
        }
        if (list != null) {
            data.addAll(list);
        }
        paged = true;
        loadingMore = false;
        hasMore = list != null && !list.isEmpty();
        if (!hasMore && !data.isEmpty()) {
            getLoadMoreView().loadMoreNoMoreData();
        }
        dataChanged();
    }

    /** The page being loaded failed: the footer offers to load it again. */
    public void loadMoreFinish() {
        loadingMore = false;
        if (page > 1) {
            page--;
        }
        getLoadMoreView().loadMoreFinish();
    }

    public PageSelectionAdapter<T, VH> setShowLoadMoreViewEnable(boolean enable) {
        showLoadMoreView = enable;
        notifyDataSetChanged();
        return this;
    }

    public void setAdapterStateView(AdapterLoadMoreView view) {
        loadMoreView = view;
    }

    public MryEmptyView getEmptyView() {
        if (emptyView == null) {
            emptyView = new MryEmptyView(context);
            emptyView.setOnEmptyClickListener(this);
        }
        return emptyView;
    }

    public PageSelectionAdapter<T, VH> emptyAttachView(ViewGroup container) {
        getEmptyView().attach(container);
        return this;
    }

    public void setEmptyViewEmptyText(String text) {
        getEmptyView().setEmptyText(text);
    }

    public void setEmptyViewEmptyButtonText(String text) {
        getEmptyView().setEmptyBtnText(text);
    }

    public void showLoading() {
        getEmptyView().showLoading();
    }

    public void showContent() {
        getEmptyView().showContent();
    }

    public void showError(String message) {
        loadingMore = false;
        getEmptyView().showError(message);
    }

    /** The empty or error view was tapped: by default a failed load is tried again. */
    @Override
    public boolean onEmptyViewButtonClick(boolean isEmptyState) {
        if (!isEmptyState) {
            loadData(page);
            return true;
        }
        return false;
    }

    public void destroy() {
        destroyed = true;
        loadingMore = false;
    }

    /** Rows before the footer (PageStickerAdapter adds its headers). */
    protected int getChildItemCount() {
        return data.size();
    }

    /** The data index shown by the row at position, or -1 for a row showing none. */
    protected int toDataPosition(int position) {
        return position < data.size() ? position : -1;
    }

    protected void onDataChanged() {
    }

    private void dataChanged() {
        onDataChanged();
        notifyDataSetChanged();
        if (data.isEmpty()) {
            getEmptyView().showEmpty();
        } else {
            getEmptyView().showContent();
        }
    }

    private boolean footerShown() {
        return showLoadMoreView && paged && !data.isEmpty();
    }

    private AdapterLoadMoreView getLoadMoreView() {
        if (loadMoreView == null) {
            loadMoreView = new AdapterLoadMoreView(context);
        }
        return loadMoreView;
    }

    private void loadMore() {
        if (!hasMore || loadingMore || destroyed) {
            return;
        }
        loadingMore = true;
        getLoadMoreView().loadMoreStart();
        AndroidUtilities.runOnUIThread(() -> {
            if (!destroyed) {
                loadData(page + 1);
            }
        });
    }

    @Override
    public int getItemCount() {
        return getChildItemCount() + (footerShown() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position >= getChildItemCount() ? TYPE_LOAD_MORE : getItemViewTypeForChild(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType != TYPE_LOAD_MORE) {
            return onCreateViewHolderForChild(parent, viewType);
        }
        AdapterLoadMoreView footer = getLoadMoreView();
        if (footer.getParent() instanceof ViewGroup) {
            ((ViewGroup) footer.getParent()).removeView(footer);
        }
        footer.setOnClickListener(v -> loadMore());
        FrameLayout container = new FrameLayout(parent.getContext());
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(footer);
        return new PageHolder<>(container);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_LOAD_MORE) {
            loadMore();
        } else {
            onBindViewHolderForChild((VH) holder, toDataPosition(position), getItem(position));
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean isEnabled(RecyclerView.ViewHolder holder) {
        return holder.getItemViewType() != TYPE_LOAD_MORE && isEnableForChild((VH) holder);
    }
}
