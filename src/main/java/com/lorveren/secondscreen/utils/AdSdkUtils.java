/*
 * Builds ad request URLs for full-screen, banner, branding and in-feed slots from the server start
 * model, and sizes banner containers on screen. setStartModel must be called first; until then
 * every public URL getter returns "". Each getter picks the AdvUrlsModel for the screen target (or
 * for the project, in the feed) and asks it for the template of the wanted banner type. It then
 * fills in display width, display height, device type and a banner width picked from a size table.
 * getBannerUrl also records non-feed targets so that isShowedBanner can report them.
 */
package com.lorveren.secondscreen.utils;

import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorveren.secondscreen.Config;
import com.lorveren.secondscreen.Injector;
import com.lorveren.secondscreen.api.model.SpecialProject;
import com.lorveren.secondscreen.api.model.StartModel;
import com.lorveren.secondscreen.api.model.adv.AdvUrlsModel;
import com.lorveren.secondscreen.event.OnShowBrandingEvent;

import java.util.ArrayList;
import java.util.List;

public class AdSdkUtils {
    public static final String AD_SDK_LOG_TAG = "AdSdk";
    /**
     * Each size table is ordered by ascending width, and getBannerSize depends on that order
     * because it scans from the end.
     */
    public static Size[] PHONE_FULL_SCREEN_SIZES = {new Size(500, 840), new Size(1000, 1680)};
    public static Size[] TABLET_FULL_SCREEN_SIZES = {new Size(1920, 1080), new Size(3840, 2160)};
    public static Size[] PHONE_BANNER_SIZES = {new Size(480, 45), new Size(640, 80), new Size(750, 80), new Size(990, 80), new Size(1242, 120)};
    public static Size[] TABLET_BANNER_SIZES = {new Size(990, 40), new Size(2048, 80), new Size(2560, 80)};
    public static Size[] IN_FEED_SIZES = {new Size(1120, 525)};

    /**
     * Created on the first getInstance call, so the start model and the shown-banner list below
     * are shared by all callers.
     */
    private static AdSdkUtils instance;

    public static AdSdkUtils getInstance() {
        if(instance == null) {
            instance = new AdSdkUtils();
        }

        return instance;
    }

    private StartModel startModel;
    /**
     * One entry is added per getBannerUrl call, so repeated requests add duplicates; nothing in
     * this class removes entries.
     */
    private List<OnShowBrandingEvent.ScreenTarget> showedBanner = new ArrayList<>();

    private AdSdkUtils() {

    }

    public void setStartModel(StartModel startModel) {
        this.startModel = startModel;
    }

    public boolean isShowedBanner(OnShowBrandingEvent.ScreenTarget target) {
        return showedBanner.contains(target);
    }

    /**
     * Uses only the app-level advUrls, not a per-target section; a null at startModel, appModel or
     * advUrls yields "".
     */
    public String getFullScreenUrl() {
        return startModel != null && startModel.appModel != null && startModel.appModel.advUrls != null ?
                setDynamicValues(getUrl(startModel.appModel.advUrls, AdvUrlsModel.BannerType.FULL_SCREEN),
                        Config.IS_TABLET ? TABLET_FULL_SCREEN_SIZES : PHONE_FULL_SCREEN_SIZES) : "";
    }

    /**
     * Goes through the FEED target, so projectId selects the project. The banner width is matched
     * against the feed width from WidgetUtils, while the display width and height placeholders
     * still get the full display size.
     */
    public String getInFeedUrl(int projectId) {
        return startModel != null ?
                setDynamicValues(getUrl(OnShowBrandingEvent.ScreenTarget.FEED, projectId, AdvUrlsModel.BannerType.IN_FEED),
                        IN_FEED_SIZES, Injector.APP_CONTEXT().getResources().getDisplayMetrics(), WidgetUtils.getFeedWidth()) : "";
    }

    public String getBannerUrl(OnShowBrandingEvent.ScreenTarget target, int projectId) {
        if(startModel != null) {
            // FEED is never recorded, so isShowedBanner(FEED) is always false.
            if(target != OnShowBrandingEvent.ScreenTarget.FEED) {
                showedBanner.add(target);
            }

            return setDynamicValues(getUrl(target, projectId, AdvUrlsModel.BannerType.BANNER),
                    Config.IS_TABLET ? TABLET_BANNER_SIZES : PHONE_BANNER_SIZES);
        } else {
            return "";
        }
    }

    /**
     * Branding strips use the banner size tables, so BANNER_WIDTH is chosen exactly as in
     * getBannerUrl; only the requested template type differs.
     */
    public String getBrandingTopUrl(OnShowBrandingEvent.ScreenTarget target, int projectId) {
        return startModel != null ?
                setDynamicValues(getUrl(target, projectId, AdvUrlsModel.BannerType.BRANDING_UP),
                        Config.IS_TABLET ? TABLET_BANNER_SIZES : PHONE_BANNER_SIZES) : "";
    }

    public String getBrandingBottomUrl(OnShowBrandingEvent.ScreenTarget target, int projectId) {
        return startModel != null ?
                setDynamicValues(getUrl(target, projectId, AdvUrlsModel.BannerType.BRANDING_DOWN),
                        Config.IS_TABLET ? TABLET_BANNER_SIZES : PHONE_BANNER_SIZES) : "";
    }

    /**
     * Each target reads its own section of the start model, and a missing section or advUrls gives
     * "". A null target makes the switch throw NullPointerException.
     */
    private String getUrl(OnShowBrandingEvent.ScreenTarget target, int projectId, AdvUrlsModel.BannerType bannerType) {
        switch (target) {
            case FEED:
                return getFeedUrl(projectId, bannerType);
            case PROFILE:
                return startModel.profileAdvUrls != null && startModel.profileAdvUrls.advUrls != null ? getUrl(startModel.profileAdvUrls.advUrls, bannerType) : "";
            case COMMENTS:
                return startModel.commentsAdvUrls != null && startModel.commentsAdvUrls.advUrls != null ? getUrl(startModel.commentsAdvUrls.advUrls, bannerType) : "";
            case TV_PROGRAM:
                return startModel.tvProgramAdvUrls != null && startModel.tvProgramAdvUrls.advUrls != null ? getUrl(startModel.tvProgramAdvUrls.advUrls, bannerType) : "";
            case SPECIAL_PAGE:
                return startModel.specialPage != null && startModel.specialPage.advUrls != null ? getUrl(startModel.specialPage.advUrls, bannerType) : "";
            default:
                return "";
        }
    }

    private String getFeedUrl(int projectId, AdvUrlsModel.BannerType bannerType) {
        AdvUrlsModel advUrlsModel;
        // SECOND_SCREEN_ID selects the main screen's URLs; any other id is looked up, and an
        // unknown project ends as "" through the null-model guard.
        if(projectId == SpecialProject.SECOND_SCREEN_ID) {
            advUrlsModel = startModel.mainScreen.advUrls;
        } else {
            SpecialProject project = startModel.getProjectFromId(projectId);
            advUrlsModel = project != null ? project.advUrls : null;
        }

        return getUrl(advUrlsModel, bannerType);
    }

    private String getUrl(AdvUrlsModel model, AdvUrlsModel.BannerType bannerType) {
        return model == null ? "" : model.getUrl(bannerType);
    }

    /**
     * Matches the banner width against the full display width.
     */
    private String setDynamicValues(String value, Size[] sizes) {
        DisplayMetrics dm = Injector.APP_CONTEXT().getResources().getDisplayMetrics();
        return setDynamicValues(value, sizes, dm, dm.widthPixels);
    }

    /**
     * String.replace substitutes every occurrence of each placeholder, and a template without a
     * placeholder passes through unchanged, so "" stays "". For example, on a phone 1080 px wide
     * with the phone banner table, BANNER_WIDTH becomes 990.
     */
    private String setDynamicValues(String value, Size[] sizes, DisplayMetrics dm, int width) {
        value = replace(value, AdvUrlsModel.BannerReplaces.DISPLAY_WIDTH, dm.widthPixels);
        value = replace(value, AdvUrlsModel.BannerReplaces.DISPLAY_HEIGHT, dm.heightPixels);
        value = replace(value, AdvUrlsModel.BannerReplaces.DEVICE_TYPE, getDeviceType());
        value = replace(value, AdvUrlsModel.BannerReplaces.BANNER_WIDTH, getBannerSize(sizes, width).width);
        Logger.instance().w(value);

        return value;
    }

    private String getAdUrl(String value, Size[] sizes) {
        DisplayMetrics dm = Injector.APP_CONTEXT().getResources().getDisplayMetrics();
        return getAdUrl(value, sizes, dm, dm.widthPixels);
    }

    private String getAdUrl(String value, Size[] sizes, DisplayMetrics dm, int width) {
        value = replace(value, AdvUrlsModel.BannerReplaces.DISPLAY_WIDTH, dm.widthPixels);
        value = replace(value, AdvUrlsModel.BannerReplaces.DISPLAY_HEIGHT, dm.heightPixels);
        value = replace(value, AdvUrlsModel.BannerReplaces.DEVICE_TYPE, getDeviceType());
        value = replace(value, AdvUrlsModel.BannerReplaces.BANNER_WIDTH, getBannerSize(sizes, width).width);
        Logger.instance().w(value);

        return value;
    }

    // Maps the screen size class to the ad device type: xlarge 5, large 4, anything else 3
    private int getDeviceType() {
        int ctcType = 4;
        // Masking keeps only the size-class bits of screenLayout and drops the other flags packed
        // into it.
        int screenLayout = Injector.APP_CONTEXT().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        switch (screenLayout) {
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                ctcType = 5;
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                ctcType = 4;
                break;
            default:
                ctcType = 3;
                break;
        }

        return ctcType;
    }

    private String replace(String value, AdvUrlsModel.BannerReplaces key, int newValue) {
        return value.replace(key.getReplace(), String.valueOf(newValue));
    }

    /**
     * Uses the display width from the layout's own resources as the reference width.
     */
    public void updateLayoutParams(FrameLayout bannerLayout, float widthDensity, BannerSizeType bannerType) {
        DisplayMetrics dm = bannerLayout.getResources().getDisplayMetrics();
        updateLayoutParams(bannerLayout, widthDensity, bannerType, dm.widthPixels);
    }

    public void updateLayoutParams(FrameLayout bannerLayout, float widthDensity, BannerSizeType bannerType, int customWidth) {
        Size size = getBannerSize(bannerType, customWidth);
        // Width comes out as customWidth * widthDensity, and height keeps the table's aspect
        // ratio. Example: BANNER on a phone, customWidth 1080, widthDensity 1 gives a 990x80 size,
        // scale about 1.0909, width 1080 and height 87. The layout must already have layout
        // params.
        float scale = customWidth * widthDensity / size.width;

        ViewGroup.LayoutParams layoutParams = bannerLayout.getLayoutParams();
        layoutParams.width = (int) (size.width * scale);
        layoutParams.height = (int) (size.height * scale);
        bannerLayout.setLayoutParams(layoutParams);
    }

    private Size getFullScreenSize(int feedWidth) {
        return getBannerSize(Config.IS_TABLET ? TABLET_FULL_SCREEN_SIZES : PHONE_FULL_SCREEN_SIZES, feedWidth);
    }

    private Size getBannerSize(int feedWidth) {
        return getBannerSize(Config.IS_TABLET ? TABLET_BANNER_SIZES : PHONE_BANNER_SIZES, feedWidth);
    }

    public enum BannerSizeType {
        FULL_SCREEN,
        BANNER,
        IN_FEED
    }

    /**
     * FULL_SCREEN and BANNER pick the tablet or phone table; IN_FEED, and null, fall through to
     * IN_FEED_SIZES.
     */
    private Size getBannerSize(BannerSizeType bannerSizeType, int feedWidth) {
        if (bannerSizeType == BannerSizeType.FULL_SCREEN) {
            return getFullScreenSize(feedWidth);
        } else if (bannerSizeType == BannerSizeType.BANNER) {
            return getBannerSize(feedWidth);
        } else {
            return getBannerSize(IN_FEED_SIZES, feedWidth);
        }
    }

    // Largest size narrower than the given width, or the first one
    private Size getBannerSize(Size[] bannerSizes, int feedWidth) {
        // Index 0 is never compared and serves only as the fallback. Phone banners at width 1080
        // skip 1242 and return 990; at width 400 nothing matches and 480x45 is returned.
        for(int i = bannerSizes.length - 1; i > 0; --i) {
            if(feedWidth > bannerSizes[i].width) {
                return bannerSizes[i];
            }
        }

        return bannerSizes[0];
    }
}
