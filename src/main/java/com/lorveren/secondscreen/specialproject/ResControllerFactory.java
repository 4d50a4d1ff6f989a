/*
 * Builds one controller per known special project from bundled resources and hands them out by
 * project id. The constructor fills a static map, so every factory instance shares the same
 * entries, and each construction replaces them with freshly built controllers. Each builder makes
 * a feed page with a fluent chain of icon, toolbar and dialog resources, sets the title and brand
 * flags, registers statistic tags for the "GA" and "Flurry" providers, and wraps the page in a
 * controller. Lookups of unknown ids fall back to a generic page built on demand.
 */
package com.lorveren.secondscreen.specialproject;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.SparseArray;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.api.model.SpecialProject;

public class ResControllerFactory {

    /**
     * Static, so it outlives any single factory; keys are project ids and values are the prebuilt
     * controllers.
     */
    private static final SparseArray<SpecialProjectController> controllers = new SparseArray<>();

    /**
     * Until a factory is constructed, get returns only the fallback and contains is false. A
     * second construction overwrites the five keys with new controller objects, so controllers
     * obtained earlier are no longer the stored ones.
     */
    public ResControllerFactory(Context context) {
        controllers.put(SpecialProject.SECOND_SCREEN_ID, getSecondScreen(context));
        controllers.put(3, getLondongrad(context));
        controllers.put(24, getMolodezhka(context));
        controllers.put(46, getVzveshennyeLjudi(context));
        controllers.put(59, getBeglyeRodstveniki(context));
    }

    public static ResSpecialProjectController getSecondScreen(Context context) {
        // This is the only page whose title color comes from a color resource, through getColor
        // below, and one of two pages that set an explicit status bar color.
        ResFeedPage feedPage = new ResFeedPage(SpecialProject.SECOND_SCREEN_ID, context.getString(R.string.left_menu_title_second_screen))
                .setIconId(R.drawable.ic_second_screen)
                .setToolbarBgId(R.mipmap.bg_toolbar)
                .setDialogBg(R.mipmap.common_on_air);
        feedPage.setTitleColor(getColor(context, R.color.application_gray_dark))
                .setShowTitleInToolbar(true)
                .setShowBrand(true)
                .setStatusBarColor(Color.parseColor("#f3c736"));
        // Action tags are keyed by provider, and the fragment later looks them up with the same
        // "GA" and "Flurry" keys when it resumes.
        feedPage.addActionStatistic("GA", "Main_Screen");
        feedPage.addActionStatistic("Flurry", "Main_Screen");
        feedPage.addMenuStatistic("GA", "SecondScreen");
        feedPage.addMenuStatistic("Flurry", "Menu_SecondScreen");
        return new ResSpecialProjectController(feedPage);
    }

    /**
     * Above API level 23 the Context method is used; at 23 and below it falls back to the older
     * Resources method.
     */
    public static int getColor(Context context, int resId) {
        return Build.VERSION.SDK_INT > 23 ? context.getColor(resId) : context.getResources().getColor(resId);
    }

    public static ResSpecialProjectController getLondongrad(Context context) {
        // The project name is the id as text, "3", and the toolbar shows a logo instead of a
        // title. setCustomDialogDesign takes the end layout first, so the see_more layout serves
        // END_SERIES dialogs and the on_air layout serves ON_AIR dialogs.
        ResFeedPage feedPage = new ResFeedPage(3, String.valueOf(3))
                .setIconId(R.drawable.ic_londongrad)
                .setToolbarBgId(R.mipmap.bg_toolbar_londongrad)
                .setCustomDialogDesign(R.layout.londongrad_change_series_dialog_see_more,
                        R.layout.londongrad_change_series_dialog_on_air);
        feedPage.setToolbarIconId(R.mipmap.ic_toolbar_logo_londongrad)
                .setShowTitleInToolbar(false)
                .setShowBrand(false);
        feedPage.addActionStatistic("GA", "LondongradSS_Screen");
        feedPage.addActionStatistic("Flurry", "LondongradSS_Screen");
        feedPage.addMenuStatistic("GA", "LondongradSS");
        feedPage.addMenuStatistic("Flurry", "Menu_LondongradSS");
        return new ResSpecialProjectController(feedPage);
    }

    public static ResSpecialProjectController getMolodezhka(Context context) {
        // The same layout is passed as both the end and the start design, so both dialog types use
        // it.
        ResFeedPage feedPage = new ResFeedPage(24,
                context.getString(R.string.special_project_molodezhka_title))
                .setIconId(R.drawable.ic_molodezhka)
                .setToolbarBgId(R.mipmap.bg_toolbar_molodezhka)
                .setCustomDialogDesign(R.layout.molodezhka_change_series_dialog,
                        R.layout.molodezhka_change_series_dialog);
        feedPage.setTitleColor(Color.WHITE)
                .setShowTitleInToolbar(true)
                .setShowBrand(false);
        feedPage.addActionStatistic("GA", "MolodezhkaSS_Screen");
        feedPage.addActionStatistic("Flurry", "MolodezhkaSS_Screen");
        feedPage.addMenuStatistic("GA", "MolodezhkaSS");
        feedPage.addMenuStatistic("Flurry", "Menu_MolodezhkaSS");
        return new ResSpecialProjectController(feedPage);
    }

    public static ResSpecialProjectController getVzveshennyeLjudi(Context context) {
        ResFeedPage feedPage = new ResFeedPage(46,
                context.getString(R.string.special_project_vzveshennye_ljudi_title))
                .setIconId(R.drawable.ic_vzveshennye_ljudi)
                .setToolbarBgId(R.mipmap.bg_toolbar_vzveshennye_ljudi)
                .setDialogBg(R.mipmap.vzveshennye_ljudi_on_air);
        feedPage.setTitleColor(Color.WHITE)
                .setShowTitleInToolbar(true)
                .setShowBrand(false);
        feedPage.addActionStatistic("GA", "Vzveshennye_ljudiSS_Screen");
        feedPage.addActionStatistic("Flurry", "Vzveshennye_ljudiSS_Screen");
        feedPage.addMenuStatistic("GA", "Vzveshennye_ljudiSS");
        feedPage.addMenuStatistic("Flurry", "Menu_Vzveshennye_ljudiSS");
        return new ResSpecialProjectController(feedPage);
    }

    public static ResSpecialProjectController getBeglyeRodstveniki(Context context) {
        ResFeedPage feedPage = new ResFeedPage(59,
                context.getString(R.string.special_project_beglye_rodstveniki_title))
                .setIconId(R.drawable.ic_beglye_rodstveniki_project)
                .setToolbarBgId(R.mipmap.bg_toolbar_br)
                .setDialogBg(R.mipmap.br_on_air);
        feedPage.setTitleColor(Color.WHITE)
                .setShowTitleInToolbar(true)
                .setShowBrand(false);
        feedPage.addActionStatistic("GA", "Beglye_rodstvenikiSS_Screen");
        feedPage.addActionStatistic("Flurry", "Beglye_rodstvenikiSS_Screen");
        feedPage.addMenuStatistic("GA", "Beglye_rodstvenikiSS");
        feedPage.addMenuStatistic("Flurry", "Menu_Beglye_rodstvenikiSS");
        return new ResSpecialProjectController(feedPage);
    }

    private static ResSpecialProjectController getCommonProject() {
        // Built fresh on every miss and never stored, with id -1 and name "-1". No statistic tags
        // are added, and since it is private and takes no context, only get uses it.
        ResFeedPage feedPage = new ResFeedPage(-1, String.valueOf(-1))
                .setIconId(R.drawable.ic_common_project)
                .setToolbarBgId(R.mipmap.bg_toolbar_common)
                .setDialogBg(R.mipmap.common_on_air);
        feedPage.setTitleColor(Color.WHITE)
                .setStatusBarColor(Color.parseColor("#f3c736"))
                .setShowTitleInToolbar(true)
                .setShowBrand(false);
        return new ResSpecialProjectController(feedPage);
    }

    /**
     * Returns the stored controller for the id, or a new fallback controller when the id is
     * unknown, so callers never receive null. Use contains to tell the two cases apart.
     */
    public SpecialProjectController get(int projectId) {
        SpecialProjectController controller = controllers.get(projectId);
        if (controller == null) {
            controller = getCommonProject();
        }
        return controller;
    }

    public boolean contains(int projectId) {
        return controllers.indexOfKey(projectId) >= 0;
    }
}
