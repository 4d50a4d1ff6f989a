/*
 * Drives the profile header, which shows either an unauthorized look or the user's name and
 * avatar; the avatar bitmap is also fed to a GPU Gaussian blur drawn into the cover surface.
 * createTabs builds one checkable tab for the main screen plus one per special project. onClick
 * keeps exactly one tab checked, stores its id in selectedTab and tells the OnEventListener.
 * invalidate reads scoreModel and selectedTab to choose which total the score text shows, so it
 * has to run after either changes.
 */
package com.lorveren.secondscreen.fragment.header;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.api.database.UserModel;
import com.lorveren.secondscreen.api.model.ScoreModel;
import com.lorveren.secondscreen.api.model.SpecialProject;
import com.lorveren.secondscreen.api.model.StartModel;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;

public class ProfileHeader implements View.OnClickListener{

    @Bind(R.id.cover_image)
    public GLSurfaceView coverImage;
    @Bind(R.id.avatar)
    public RoundedImageView avatar;
    @Bind(R.id.name)
    public TextView name;
    @Bind(R.id.auth)
    public TextView auth;
    @Bind(R.id.tabs)
    public LinearLayout tabs;
    @Bind(R.id.score)
    public TextView score;
    /**
     * Set from outside this class; invalidate hides the score while it is null, and setUnAuthStyle
     * resets it to null.
     */
    public ScoreModel scoreModel;
    public StartModel startModel;
    public View root;
    private GPUImage mGPUImage;
    /**
     * Holds the id tagged on the checked tab; it stays at its default 0 until createTabs builds a
     * selected tab, and is left unchanged when createTabs finds no special projects.
     */
    private int selectedTab;
    private OnEventListener eventListener;
    // The image loader keeps a target only weakly, so the header holds the avatar's until it loads.
    private Target avatarTarget;

    public ProfileHeader(View mainRoot) {
        this.root = mainRoot;
        ButterKnife.bind(this, root);
        // The filter is set once here, so every bitmap later passed to setImage is drawn blurred
        // into coverImage.
        mGPUImage = new GPUImage(root.getContext());
        mGPUImage.setGLSurfaceView(coverImage);
        GPUImageGaussianBlurFilter gpuImageFilter = new GPUImageGaussianBlurFilter();
        gpuImageFilter.setBlurSize(20);
        mGPUImage.setFilter(gpuImageFilter);
        auth.setOnClickListener(this);
    }

    public void setUnAuthStyle() {
        score.setVisibility(View.GONE);
        scoreModel = null;
        // INVISIBLE rather than GONE keeps the cover's space in the layout; setUserModel shows it
        // again only once an avatar bitmap arrives.
        coverImage.setVisibility(View.INVISIBLE);
        avatar.setImageResource(R.mipmap.ic_unauth_profile);
        auth.setVisibility(View.VISIBLE);
        name.setVisibility(View.GONE);
    }

    /**
     * specialProjects must be non-null. Old tabs are removed first, so a repeat call rebuilds the
     * row rather than appending to it.
     */
    public void createTabs(StartModel startModel) {
        this.startModel = startModel;
        tabs.removeAllViews();
        if (!startModel.specialProjects.isEmpty()) {
            // Show tabs only if Special projects exist
            tabs.addView(createTab(root.getContext().getString(R.string.left_menu_title_second_screen), SpecialProject.SECOND_SCREEN_ID, true));
            for (SpecialProject specialProject : startModel.specialProjects) {
                tabs.addView(createTab(specialProject.name, specialProject.id, false));
            }
            updateTabsStyles();
        }
    }

    private CheckedTextView createTab(String text, int id, boolean isSelected) {
        CheckedTextView tab = (CheckedTextView) LayoutInflater.from(root.getContext()).inflate(R.layout.achievement_tab_layout, tabs, false);
        tab.setText(text);
        tab.setTextAppearance(root.getContext(), R.style.AchievementTabUnSelected);
        tab.setChecked(isSelected);
        tab.setTag(id);
        tab.setOnClickListener(this);
        if (isSelected)
            selectedTab = id;
        return tab;
    }

    /**
     * Every child of tabs is assumed to be a CheckedTextView, and its checked state alone decides
     * the style.
     */
    private void updateTabsStyles() {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            CheckedTextView tab = ((CheckedTextView) tabs.getChildAt(i));
            if (tab.isChecked())
                setSelectedTabStyle(tab);
            else
                setUnSelectedTabStyle(tab);
        }
    }

    private void setSelectedTabStyle(CheckedTextView tab) {
        tab.setTextAppearance(tab.getContext(), R.style.AchievementTabSelected);
    }

    private void setUnSelectedTabStyle(CheckedTextView tab) {
        tab.setTextAppearance(tab.getContext(), R.style.AchievementTabUnSelected);
    }

    public void setEventListener(OnEventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public void onClick(View v) {
        // The auth button shares this listener with the tabs, so it is handled and returned before
        // the tag cast below.
        if (v.getId() == R.id.auth) {
            if (eventListener != null)
                eventListener.onAuthClick(v);
            return;
        }
        // Each tab's tag holds the Integer id set in createTab, which unboxes here; for example,
        // tapping a tab created with id 7 makes selectedTab 7.
        selectedTab = (int) v.getTag();
        // All tabs are unchecked before the clicked one is checked, so exactly one stays checked.
        // The score is not refreshed here, so invalidate must follow.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            CheckedTextView tab = ((CheckedTextView) tabs.getChildAt(i));
            tab.setChecked(false);
        }
        ((CheckedTextView) v).setChecked(true);
        updateTabsStyles();
        if (eventListener != null)
            eventListener.onSwitchTab(getSelectedTabId());
    }

    public void invalidate() {
        if (scoreModel != null) {
            score.setVisibility(View.VISIBLE);
            // The main-screen tab reads mainScreen.total; any other id goes to getProjectTotal, so
            // with selectedTab 7 the text becomes getProjectTotal(7).
            int selectedId = getSelectedTabId();
            if (selectedId == SpecialProject.SECOND_SCREEN_ID) {
                score.setText(String.valueOf(scoreModel.mainScreen.total));
            } else {
                score.setText(String.valueOf(scoreModel.getProjectTotal(selectedId)));
            }
        } else {
            score.setVisibility(View.GONE);
        }
    }

    public int getSelectedTabId() {
        return selectedTab;
    }

    public void setUserModel(UserModel userModel) {
        auth.setVisibility(View.GONE);
        name.setVisibility(View.VISIBLE);
        name.setText(userModel.userName);
        Picasso.with(root.getContext()).load(userModel.avatarUrl).into(avatarTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                avatar.setImageBitmap(bitmap);
                // The same bitmap becomes the blurred cover, and the cover is shown only after it
                // has an image.
                mGPUImage.setImage(bitmap);
                coverImage.setVisibility(View.VISIBLE);
            }

            // On failure nothing changes, so the avatar and cover keep whatever state they had.
            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        });
    }

    /**
     * onSwitchTab receives the clicked tab's tag id after the checked states are updated;
     * onAuthClick receives the auth view.
     */
    public interface OnEventListener {
        void onSwitchTab(int idProject);

        void onAuthClick(View v);
    }
}
