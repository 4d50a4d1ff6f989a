package com.lorveren.secondscreen;

/**
 * App-wide settings. IS_TABLET is set by SecondScreenApplication before any activity starts.
 */
public class Config {
    public static boolean IS_TABLET = false;

    /**
     * Permissions asked of each social network at sign-in.
     */
    public static class Social {
        public static final String[] FB_SCOPE = {"public_profile", "email", "publish_actions"};
        public static final String[] VK_SCOPE = {"wall", "photos", "offline"};
        public static final String[] OK_SCOPE = {"VALUABLE_ACCESS", "PHOTO_CONTENT"};
    }
}
