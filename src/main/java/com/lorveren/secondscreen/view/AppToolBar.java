/*
 * Customizes a support Toolbar whose children are a title text, a brand view and a logo image,
 * looked up once inflation finishes. Each screen style sets a background resource, then a title or
 * logo and a text color. The title setters also hide the brand and clear the logo, so they never
 * leave a title and a logo both shown. setDefaultStyle is the only style that makes the brand
 * visible, and setLondongradStyle is the only one that shows a logo instead of a title.
 */
package com.lorveren.secondscreen.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorveren.secondscreen.R;

/**
 * @noinspection UnusedDeclaration
 */
public class AppToolBar extends Toolbar {

    /**
     * These are assigned only in onFinishInflate, so the setters below need the toolbar to be
     * inflated from a layout that contains these ids.
     */
    public TextView title;
    public TextView brand;
    public ImageView logo;

    public AppToolBar(Context context) {
        super(context);
    }

    public AppToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        title = findViewById(R.id.toolbar_title);
        brand = findViewById(R.id.toolbar_brand);
        logo = findViewById(R.id.toolbar_logo);
    }

    public void setLogoResources(int resource) {
        // Resource id 0 means no logo and clears the image instead of loading a resource.
        if (resource == 0) {
            logo.setImageBitmap(null);
        } else {
            logo.setImageResource(resource);
        }
    }

    public void setLogoDrawable(Drawable drawable) {
        logo.setImageDrawable(drawable);
    }

    @Override
    public void setTitle(int resid) {
        // Uses the same 0 convention as the logo and clears the text. After the text is set, the
        // brand is hidden and the logo cleared.
        if (resid == 0) {
            title.setText(null);
        } else {
            title.setText(resid);
        }
        brand.setVisibility(GONE);
        setLogoResources(0);
    }

    public void setTitle(String title) {
        this.title.setText(title);
        brand.setVisibility(GONE);
        setLogoResources(0);
    }

    /**
     * This function sets app bar style for the first screen
     */
    public void setDefaultStyle() {
        setBackgroundResource(R.mipmap.bg_toolbar);
        setLogoResources(0);
        title.setText(R.string.app_toolbar_title);
        // The default style uses the dark gray color, while most other styles set white, so each
        // style sets its own color.
        title.setTextColor(getResources().getColor(R.color.application_gray_dark));
        brand.setVisibility(VISIBLE);
    }

    /**
     * This function sets app bar style for the comment screens
     */
    public void setCommentsStyle(String titleText) {
        setBackgroundResource(R.mipmap.bg_toolbar_my_comments);
        // Goes through setTitle(String), which also hides the brand and clears the logo before the
        // color is applied.
        setTitle(titleText);
        title.setTextColor(Color.WHITE);
    }

    /**
     * This function sets app bar style for the comment screens
     */
    public void setCommentsStyle() {
        // Uses the my_comments_title string as the title.
        setCommentsStyle(getResources().getString(R.string.my_comments_title));
    }

    /**
     * This function sets app bar style for the profile screen
     */
    public void setProfileStyle() {
        setBackgroundResource(R.mipmap.bg_toolbar_profile);
        setTitle(R.string.profile_title);
        title.setTextColor(Color.WHITE);
    }

    /**
     * app bar Style for the TV-Program screen
     */
    public void setTvProgramStyle() {
        setBackgroundResource(R.mipmap.bg_toolbar);
        setTitle(R.string.tv_programs_title);
        title.setTextColor(Color.WHITE);
    }

    /**
     * app bar Style for the Londongrad screen
     */
    public void setLondongradStyle() {
        setBackgroundResource(R.mipmap.bg_toolbar_londongrad);
        // Clears the title and hides the brand directly, then sets the logo last so the logo is
        // what stays visible.
        title.setText(null);
        brand.setVisibility(GONE);
        setLogoResources(R.mipmap.ic_toolbar_logo_londongrad);
    }

    /**
     * app bar Style for the Molodezhka screen
     */
    public void setMolodezhkaStyle() {
        setBackgroundResource(R.mipmap.bg_toolbar_molodezhka);
        setTitle(R.string.special_project_molodezhka_title);
        title.setTextColor(Color.WHITE);
    }

    /**
     * app bar Style for the Vzveshchennye ljudi screen
     */
    public void setVzveshennyeLjudiStyle() {
        setBackgroundResource(R.mipmap.bg_toolbar_vzveshennye_ljudi);
        setTitle(R.string.special_project_vzveshennye_ljudi_title);
        title.setTextColor(Color.WHITE);
    }
}
