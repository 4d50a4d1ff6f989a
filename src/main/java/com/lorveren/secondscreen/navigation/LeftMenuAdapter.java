/*
 * Lists the drawer's rows, starting with three fixed MenuItems at positions 0 to 2 (SECOND_SCREEN,
 * PROFILE, TV_SHOW), among which the drawer fragment inserts others by index. Its methods change
 * the items' isSelected and isSpecialShow flags and then call notifyIfNeeded, and ItemViewHolder
 * turns those flags into the checked title, the indicator and the on-air label.
 */
package com.lorveren.secondscreen.navigation;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import butterknife.Bind;

import com.lorveren.secondscreen.R;
import com.sydetra.app.thaipyn.appcore.adapter.AppAdapter;
import com.sydetra.app.thaipyn.appcore.adapter.viewholder.ViewHolder;

public class LeftMenuAdapter extends AppAdapter<MenuItem> {

    public LeftMenuAdapter(Context context) {
        super(context, R.layout.item_left_menu_layout);
        Resources res = context.getResources();
        objects.add(MenuItem.create(MenuItem.MenuItemType.SECOND_SCREEN, res));
        objects.add(MenuItem.create(MenuItem.MenuItemType.PROFILE, res));
        objects.add(MenuItem.create(MenuItem.MenuItemType.TV_SHOW, res));
    }

    @Override
    protected ViewHolder<MenuItem> createHolder(View view) {
        return new ItemViewHolder(view);
    }

    /**
     * Marks only the item at position as selected; a position outside the list, such as the -1 the
     * drawer passes, clears every item.
     */
    public void selectItem(int position) {
        synchronized (lock) {
            for (int i = 0; i < objects.size(); i++) {
                objects.get(i).isSelected = i == position;
            }
        }
        notifyIfNeeded();
    }

    /**
     * Returns the position of the first item with that project id, or -1 when none matches. Items
     * without a project all carry NO_PROJECT_ID, so passing it finds the first of them, which is
     * PROFILE at 1 in the initial list.
     */
    public int getItemPositionByProjectId(int projectId) {
        int position = -1;
        for (MenuItem menuItem : objects) {
            if (menuItem.projectId == projectId) {
                position = getItemPosition(menuItem);
                break;
            }
        }
        return position;
    }

    public void showOnAirIndicator(int projectId) {
        for (MenuItem menuItem : objects) {
            // Matching items show the label and every other item's label is turned off;
            // NO_PROJECT_ID never counts as a match, so passing it clears all labels.
            menuItem.isSpecialShow = menuItem.projectId != MenuItem.NO_PROJECT_ID && menuItem.projectId == projectId;
        }
        notifyIfNeeded();
    }

    /**
     * Unlike showOnAirIndicator, only matching items change, and every other label stays as it
     * was.
     */
    public void hideOnAirIndicator(int projectId) {
        for (MenuItem menuItem : objects) {
            if (menuItem.projectId != MenuItem.NO_PROJECT_ID && menuItem.projectId == projectId) {
                menuItem.isSpecialShow = false;
            }
        }
        notifyIfNeeded();
    }

    public class ItemViewHolder extends ViewHolder<MenuItem> {
        @Bind(R.id.special)
        TextView special;
        @Bind(R.id.title)
        CheckedTextView title;

        @Bind(R.id.selected_indicator)
        View selectedIndicator;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setObject(MenuItem item) {
            title.setText(item.title);
            // iconId wins when it is positive; with neither icon set, the title keeps whatever
            // compound drawables it already had.
            if (item.iconId > 0) {
                title.setCompoundDrawablesWithIntrinsicBounds(item.iconId, 0, 0, 0);
            } else if (item.iconDrawable  != null) {
                title.setCompoundDrawablesWithIntrinsicBounds(item.iconDrawable, null, null, null);
            }
            if (item.isSelected) {
                title.setChecked(true);
                selectedIndicator.setVisibility(View.VISIBLE);
            } else {
                title.setChecked(false);
                selectedIndicator.setVisibility(View.INVISIBLE);
            }
            // The label is GONE when hidden, while the unselected indicator is only INVISIBLE and
            // keeps its space.
            special.setVisibility(item.isSpecialShow ? View.VISIBLE : View.GONE);
            special.setText(item.specialTitle);
        }
    }
}
