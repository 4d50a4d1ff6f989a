/*
 * List adapter base over a mutable List of items. Each mutator changes the list under a lock and
 * then notifies observers, unless notifyOnChange is off. getView recycles rows: a new row gets a
 * holder from the subclass's createHolder, and a reused row gets its holder back from the view tag
 * that the ViewHolder constructor sets.
 */
package com.sydetra.app.thaipyn.appcore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sydetra.app.thaipyn.appcore.adapter.viewholder.ViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class AppAdapter<T> extends BaseAdapter {
    protected final Object lock = new Object();

    protected Context context;
    protected List<T> objects;
    protected boolean notifyOnChange = true;
    protected int resourceId;
    protected LayoutInflater inflater;

    public AppAdapter(Context context, int resource, List<T> objects) {
        this.context = context;
        // The given list itself is stored, so changes made to it from outside show up in the
        // adapter without a notify.
        this.objects = objects;
        this.resourceId = resource;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public AppAdapter(Context context, int resource) {
        this(context, resource, new ArrayList<T>());
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public T getItem(int position) {
        return objects.get(position);
    }

    public int getItemPosition(T item) {
        return objects.indexOf(item);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes when items before it are inserted or
        // removed.
        return position;
    }

    public void add(T object) {
        synchronized (lock) {
            objects.add(object);
        }
        // The notify happens outside the lock, so observers never run while the lock is held.
        notifyIfNeeded();
    }

    public void addAll(Collection<? extends T> collection) {
        synchronized (lock) {
            objects.addAll(collection);
        }
        notifyIfNeeded();
    }

    public void insert(T object, int index) {
        synchronized (lock) {
            objects.add(index, object);
        }
        notifyIfNeeded();
    }

    public void remove(T object) {
        synchronized (lock) {
            objects.remove(object);
        }
        notifyIfNeeded();
    }

    public void clear() {
        synchronized (lock) {
            objects.clear();
        }
        notifyIfNeeded();
    }

    protected void notifyIfNeeded() {
        if (notifyOnChange) {
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder<T> holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(resourceId, parent, false);
            holder = createHolder(convertView);
        } else {
            // Relies on the ViewHolder constructor having stored the holder as the row's tag.
            holder = (ViewHolder<T>) convertView.getTag();
        }
        holder.setObject(getItem(position));
        return holder.getView();
    }

    protected Context getContext() {
        return context;
    }

    protected abstract ViewHolder<T> createHolder(View itemView);

    public void setNotifyOnChange(boolean notifyOnChange) {
        this.notifyOnChange = notifyOnChange;
        // Turning notification back on notifies at once, so changes batched while it was off
        // become visible; turning it off leads to no call.
        notifyIfNeeded();
    }
}
