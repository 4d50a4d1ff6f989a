/*
 * Endless-list adapter that loads pages on demand. Until loading is complete it reports one extra
 * row, the loading view. Binding that row asks the listener for the next page, passing the current
 * offset and page size. addAll advances the offset, and a page shorter than objectsOnPage marks
 * the list complete and hides the loading row. reset returns to the first-page state and clears
 * the items.
 */
package com.sydetra.app.thaipyn.appcore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sydetra.app.thaipyn.appcore.R;
import com.sydetra.app.thaipyn.appcore.adapter.viewholder.ViewHolder;

import java.util.List;

/**
 * Adapter most likely used for loading big amount of data pagerly
 */
public abstract class AppPagerAdapter<T> extends AppAdapter<T> {
    /**
     * Default page size.
     */
    private final int OBJECT_ON_PAGE = 15;
    private int offset = 0;
    private boolean loadComplete = false;
    // Set while a requested page has not arrived, so the page is asked for only once.
    private boolean loading = false;
    private int objectsOnPage = OBJECT_ON_PAGE;

    private View loadingView;
    private OnLoadNextPageListener nextPageListener;

    public AppPagerAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
        this.loadingView = View.inflate(context, R.layout.pager_adapter_loading_layout, null);
    }

    public int getObjectsOnPage() {
        return objectsOnPage;
    }

    public void setObjectsOnPage(int objectOnPage) {
        // The new size is used by the next request and by the completion test in addAll.
        this.objectsOnPage = objectOnPage;
    }

    /**
     * Only calls whose argument is statically a List reach this overload; any other Collection
     * goes to AppAdapter.addAll and leaves the offset and flags unchanged.
     */
    public void addAll(List<T> objects) {
        super.addAll(objects);
        // For example, with page size 15, two pages of 15 give offset 30, and a following page of
        // 7 (or an empty page) sets loadComplete.
        offset += objects.size();
        loading = false;
        if (objects.size() < objectsOnPage) {
            loadComplete = true;
            loadingView.setVisibility(View.GONE);
        }
    }

    public void reset() {
        offset = 0;
        loadComplete = false;
        loading = false;
        loadingView.setVisibility(View.VISIBLE);
        // clear also notifies, so the view redraws with only the visible loading row.
        clear();
    }

    @Override
    protected abstract ViewHolder<T> createHolder(View itemView);

    @Override
    public int getCount() {
        // For example, 30 loaded items with more to come give 31 rows, the last being the loading
        // row.
        return loadComplete ? super.getCount() : super.getCount() + 1;
    }

    @Override
    public T getItem(int position) {
        // Returns null for the loading row's position.
        return position < super.getCount() ? super.getItem(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        // Binding the loading row requests the next page; further binds of that row wait until
        // addAll brings it.
        if (position == super.getCount()) {
            loadNextPage();
            view = loadingView;
        } else {
            if (convertView == this.loadingView) {
                // The loading view has no holder tag, so it must not be reused as an item row.
                convertView = null;
            }

            ViewHolder<T> holder;
            if (convertView == null) {
                // Unlike AppAdapter, this inflates without the parent.
                convertView = View.inflate(getContext(), resourceId, null);
                holder = createHolder(convertView);
            } else {
                holder = (ViewHolder<T>) convertView.getTag();
            }
            holder.setObject(super.getItem(position));
            view = holder.getView();
        }
        return view;
    }

    private void loadNextPage() {
        if (nextPageListener != null && !loadComplete && !loading) {
            loading = true;
            nextPageListener.loadNextPage(offset, objectsOnPage);
        }
    }

    public void setOnLoadNextPageListener(OnLoadNextPageListener listener) {
        nextPageListener = listener;
    }

    public interface OnLoadNextPageListener {

        void loadNextPage(int offset, int objectOnPage);

    }
}
