/*
 * Describes one drawer row: its type, title, icon as a resource id or a Drawable, on-air label
 * text and flag, selection state and project id. create fills the fixed row types from string and
 * drawable resources, while Builder sets each field by hand for rows such as special projects. New
 * items start unselected, with the label hidden and projectId set to NO_PROJECT_ID.
 */
package com.lorveren.secondscreen.navigation;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.lorveren.secondscreen.Injector;
import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.api.model.SpecialProject;

public class MenuItem {

    public MenuItemType itemType;
    public int iconId;
    public Drawable iconDrawable;
    public String title;
    public String specialTitle;

    /**
     * Turned on and off by LeftMenuAdapter's on-air methods and read by its view holder to show
     * specialTitle.
     */
    public boolean isSpecialShow;

    public boolean isSelected;
    /**
     * Matched by the adapter to find rows and to toggle their labels.
     */
    public int projectId;

    public MenuItem(MenuItemType menuItemType) {
        itemType = menuItemType;
        isSelected = false;
        isSpecialShow = false;
        title = "";
        specialTitle = "";
        projectId = NO_PROJECT_ID;
    }

    /**
     * A shared marker for rows tied to no project; the adapter's on-air methods never match it.
     */
    public static final int NO_PROJECT_ID = -2;

    public enum  MenuItemType {
        SECOND_SCREEN,
        PROFILE,
        MY_COMMENTS,
        SPECIAL_PROJECT,
        TV_SHOW,
        SPECIAL_PAGE;
    }

    public static MenuItem create(MenuItemType type, Resources res) {
        MenuItem item = new MenuItem(type);
        switch (type) {
            case SECOND_SCREEN:
                item.title = res.getString(R.string.left_menu_title_second_screen);
                item.iconId = R.drawable.ic_second_screen;
                item.projectId = SpecialProject.SECOND_SCREEN_ID;
                // Only this type gets a project id and an on-air text here, so among rows made by
                // create only this one can be reached by the adapter's on-air methods.
                item.specialTitle =  Injector.APP_CONTEXT().getResources().getString(R.string.left_menu_on_air);
                break;
            case TV_SHOW:
                item.title = res.getString(R.string.left_menu_title_tv_show);
                item.iconId = R.drawable.ic_tv_show;
                break;
            case PROFILE:
                item.title = res.getString(R.string.left_menu_title_profile);
                item.iconId = R.drawable.ic_profile;
                break;
            case SPECIAL_PAGE:
                item.title = res.getString(R.string.left_menu_title_special_page);
                item.iconId = R.drawable.ic_special_page;
                break;
            case MY_COMMENTS:
                item.title = res.getString(R.string.left_menu_title_my_comments);
                item.iconId = R.drawable.ic_my_comments;
                break;
            // A SPECIAL_PROJECT row made here has no title and an empty label text, shows its
            // label at once and keeps NO_PROJECT_ID.
            case SPECIAL_PROJECT:
                item.iconId = R.drawable.ic_londongrad;
                item.isSpecialShow = true;
                break;
        }
        return item;
    }

    public static class Builder {

        private MenuItemType itemType;
        private int iconId;
        private String title;
        private boolean specialShow;
        private String specialTitle;
        private int projectId;
        private Drawable iconDrawable;

        public Builder(MenuItemType type) {
            itemType = type;
            title = "";
            // Unlike the MenuItem constructor, which starts with an empty label text, a built item
            // defaults to the on-air string.
            specialTitle =  Injector.APP_CONTEXT().getResources().getString(R.string.left_menu_on_air);
            projectId = NO_PROJECT_ID;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setIconId(int iconId) {
            this.iconId = iconId;
            return this;
        }

        public Builder setSpecialShow(boolean isShow) {
            this.specialShow = isShow;
            return this;
        }

        public Builder setSpecialTitle(String specialTitle) {
            this.specialTitle = specialTitle;
            return this;
        }

        public Builder setProjectId(int projectId) {
            this.projectId = projectId;
            return this;
        }

        public Builder setIconDrawable(Drawable iconDrawable) {
            this.iconDrawable = iconDrawable;
            return  this;
        }

        /**
         * Each call makes a new item from the current values, so one Builder can produce several;
         * isSelected stays false.
         */
        public MenuItem build() {
            MenuItem item = new MenuItem(itemType);
            item.iconId = iconId;
            item.iconDrawable = iconDrawable;
            item.title = title;
            item.specialTitle = specialTitle;
            item.isSpecialShow = specialShow;
            item.projectId = projectId;
            return item;
        }
    }
}
