/*
 * Checks the paging adapter's loading row. Drawing that row asks the listener for the next page
 * only once, however often the row is drawn. Once that page has been added, the next request
 * starts at a new offset.
 */
package com.sydetra.app.thaipyn.appcore.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sydetra.app.thaipyn.appcore.adapter.viewholder.ViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppPagerAdapterTest {

    @Test
    public void theLoadingRowAsksForEachPageOnceHoweverOftenItIsShown() {
        Application app = RuntimeEnvironment.getApplication();
        // An anonymous subclass with a one-text-view layout and an empty list; createHolder is the
        // only method it has to supply.
        AppPagerAdapter<String> adapter = new AppPagerAdapter<String>(app, android.R.layout.simple_list_item_1, new ArrayList<String>()) {
            @Override
            protected ViewHolder<String> createHolder(View itemView) {
                return new ViewHolder<String>(itemView) {
                    @Override
                    public void setObject(String object) {
                        ((TextView) view).setText(object);
                    }
                };
            }
        };
        final List<String> requests = new ArrayList<>();
        // Each request is recorded as offset+count, so the offsets, the counts and the number of
        // calls are all checked at once.
        adapter.setOnLoadNextPageListener((offset, count) -> requests.add(offset + "+" + count));
        ListView list = new ListView(app);

        // The last position is the loading row, here the only row because the list is empty;
        // drawing it twice yields a single request, 0+15.
        adapter.getView(adapter.getCount() - 1, null, list);
        adapter.getView(adapter.getCount() - 1, null, list);
        assertEquals(Collections.singletonList("0+15"), requests);

        // Adding a full page of 15 items moves the next request to offset 15, and two draws again
        // yield only one request.
        adapter.addAll(Collections.nCopies(15, "item"));
        adapter.getView(adapter.getCount() - 1, null, list);
        adapter.getView(adapter.getCount() - 1, null, list);
        assertEquals(Arrays.asList("0+15", "15+15"), requests);
    }
}
