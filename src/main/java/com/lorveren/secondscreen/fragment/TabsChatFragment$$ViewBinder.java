/*
 * Looks up the five tab-chat views of a TabsChatFragment by resource id and stores them in its
 * fields, then clears those fields again on unbind. Each lookup is a find followed by a cast to
 * the field's type. The parent binder runs first in both directions, so the inherited chat views
 * are handled too.
 */
package com.lorveren.secondscreen.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lorveren.secondscreen.R;

public class TabsChatFragment$$ViewBinder<T extends TabsChatFragment> extends BaseChatFragment$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);
        View view;
        // A required lookup fails with the quoted field description when the layout lacks the id,
        // rather than leaving the field null.
        view = finder.findRequiredView(source, R.id.first_chat, "field 'firstChat'");
        target.firstChat = finder.castView(view, R.id.first_chat, "field 'firstChat'");
        view = finder.findRequiredView(source, R.id.second_chat, "field 'secondChat'");
        target.secondChat = finder.castView(view, R.id.second_chat, "field 'secondChat'");
        view = finder.findRequiredView(source, R.id.tabs_layout, "field 'tabsLayout'");
        target.tabsLayout = finder.castView(view, R.id.tabs_layout, "field 'tabsLayout'");
        view = finder.findRequiredView(source, R.id.tab_first, "field 'tabFirst'");
        target.tabFirst = finder.castView(view, R.id.tab_first, "field 'tabFirst'");
        view = finder.findRequiredView(source, R.id.tab_second, "field 'tabSecond'");
        target.tabSecond = finder.castView(view, R.id.tab_second, "field 'tabSecond'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        // Nulling the fields drops this fragment's references to the view tree once it is unbound.
        target.firstChat = null;
        target.secondChat = null;
        target.tabsLayout = null;
        target.tabFirst = null;
        target.tabSecond = null;
    }
}
