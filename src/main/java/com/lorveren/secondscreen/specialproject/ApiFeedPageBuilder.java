/*
 * Turns a SpecialProject API model into an ApiFeedPage backed by images stored on the device.
 * build creates the page and copies flags and colors. Then getDialog, getMenu and getToolbar each
 * pick image URLs, record the matching local file paths on the page and return the URLs.
 * loadImages finally downloads any missing file into the project's files directory. The three
 * helpers write into the shared feedPage field, so they only work after build has created it.
 */
package com.lorveren.secondscreen.specialproject;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lorveren.secondscreen.Injector;
import com.lorveren.secondscreen.activity.BaseSecondScreenActivity;
import com.lorveren.secondscreen.api.model.SpecialProject;
import com.lorveren.secondscreen.utils.DensityHelper;
import com.lorveren.secondscreen.utils.FileUtils;
import com.lorveren.secondscreen.utils.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ApiFeedPageBuilder {

    private SpecialProject specialProject;
    private int id;
    private ApiFeedPage feedPage;

    private DensityHelper densityHelper;

    public ApiFeedPageBuilder(SpecialProject specialProject){
        this.specialProject = specialProject;
        // The project id also selects the files directory used by getFile.
        id = specialProject.id;
        densityHelper = new DensityHelper(Injector.APP_CONTEXT());
    }

    public ApiFeedPage build() throws IOException {
        feedPage = new ApiFeedPage(id, specialProject.name);

        List<String> images = new ArrayList<>();

        feedPage.setShowBrand(specialProject.showBrand)
                .setShowTitleInToolbar(specialProject.showTitleInToolbar)
                .setTitleColor(!TextUtils.isEmpty(specialProject.titleTextColor) ?
                        getColor(specialProject.titleTextColor) : Color.WHITE)
                .setStatusBarColor(getColor(specialProject.statusBarColor))

                .setDialogBorderColor(getColor(specialProject.alertBorderColor));

        // addAll returns false when the added list is empty, so each check fails if its helper
        // found nothing. For dialogs that means neither start nor end image, and for menus a
        // missing normal or selected icon.
        if (!images.addAll(getDialog())) {
            throw new IOException("Missing dialog images for " + specialProject.name);
        }
        if (!images.addAll(getMenu())) {
            throw new IOException("Missing menu images for " + specialProject.name);
        }
        if (!images.addAll(getToolbar())) {
            throw new IOException("Missing toolbar images for " + specialProject.name);
        }

        // Downloads start only after all three groups passed their checks, so a failed check
        // fetches nothing.
        loadImages(images);
        return feedPage;
    }

    private List<String> getMenu() throws FileNotFoundException {
        List<String> images = new ArrayList<>();
        String normalMenuIcon = getUrlForDensity(specialProject.androidNormalMenuIcon, densityHelper);

        String selectedMenuIcon = getUrlForDensity(specialProject.androidSelectedMenuIcon, densityHelper);

        // Both icons are required; with only one, nothing is set and build fails on the empty
        // list.
        if (!TextUtils.isEmpty(normalMenuIcon) && !TextUtils.isEmpty(selectedMenuIcon)){
            feedPage.setIcons(getFilePath(normalMenuIcon), getFilePath(selectedMenuIcon));
            images.add(normalMenuIcon);
            images.add(selectedMenuIcon);
        }
        return images;
    }

    private List<String> getToolbar() throws FileNotFoundException {
        List<String> images = new ArrayList<>();
        String toolbar = getUrlForDensity(specialProject.androidToolbarBackground, densityHelper);
        if (!TextUtils.isEmpty(toolbar)){
            feedPage.setToolbarBgUrl(getFilePath(toolbar));
            images.add(toolbar);
        }
        return images;
    }

    protected List<String> getDialog() throws FileNotFoundException {
        List<String> images = new ArrayList<>();

        String startDialogImage = specialProject.startDialogImage;
        if (startDialogImage != null) {
            images.add(startDialogImage);
            feedPage.setCustomDialogDesignStart(getFilePath(startDialogImage));
        }

        String endDialogImage = specialProject.endDialogImage;
        if (endDialogImage != null){
            images.add(endDialogImage);
            feedPage.setCustomDialogDesignEnd(getFilePath(endDialogImage));
        }

        return images;
    }

    // Picks the entry for the device density, preferring the large-screen variant and falling back to xxhdpi
    private String getUrlForDensity(HashMap<String, String> map, DensityHelper densityHelper) {
        String result = null;
        if (map != null && !map.isEmpty()) {
            String dpi = densityHelper.getValue();
            String largedpi = null;
            // On a large device whose value is "xhdpi", the lookup order is "large_xhdpi", then
            // "xhdpi", then "xxhdpi". Otherwise largedpi stays null and the search effectively
            // starts at the plain density.
            if(densityHelper.isLarge()) {
                largedpi = "large_" + dpi;
            }
            if (map.containsKey(largedpi)) {
                result = map.get(largedpi);
            } else if (map.containsKey(dpi)) {
                result = map.get(dpi);
            } else if (map.containsKey("xxhdpi")) {
                result = map.get("xxhdpi");
            }

        }
        // Null when the map is null, empty or has none of the tried keys, which makes the caller
        // skip that image.
        return result;
    }
    private int getColor (String color) {
        // Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" and some color names, and
        // throws IllegalArgumentException for anything else, which escapes build.
        return color != null ? Color.parseColor(color): BaseSecondScreenActivity.UNDEFINED_COLOR;
    }

    private void loadImages(List<String> images) throws IOException {
        for (String url : images) {
            // The URL is parsed before the file check, so a malformed address throws
            // MalformedURLException, an IOException, even for an image already on disk.
            URL website = new URL(url);
            // The target file name is derived from the URL inside the project's directory, so the
            // same URL maps to the same file on later builds and can be reused.
            File image = getFile(url);

            Logger.instance().d("Load image from: " + url + " to: " + image.getAbsolutePath());
            // An existing file with non-zero length is reused without a request. A zero-length
            // file is fetched again, and a download that fails midway leaves no file.
            if (!image.exists() || image.length() == 0) {
                InputStream in = new BufferedInputStream(website.openStream());
                try {
                    FileOutputStream fos = new FileOutputStream(image);
                    BufferedOutputStream bout = new BufferedOutputStream(fos);
                    try {
                        byte[] data = new byte[1024];
                        int count = 0;
                        // read returns -1 at end of stream, and each pass copies up to 1024 bytes.
                        while ((count = in.read(data, 0, 1024)) >= 0) {
                            bout.write(data, 0, count);
                        }
                    } finally {
                        // Closing the buffered stream flushes it and closes fos as well.
                        bout.close();
                    }
                } catch (IOException e) {
                    image.delete();
                    throw e;
                } finally {
                    in.close();
                }
            }
        }
    }

    @NonNull
    private File getFile(String url) throws FileNotFoundException {
        File dir = FileUtils.getProjectFilesDir(id);
        return new File(dir, FileUtils.getFileName(url));
    }

    @NonNull
    private String getFilePath(String url) throws FileNotFoundException {
        return getFile(url).getAbsolutePath();
    }
}
