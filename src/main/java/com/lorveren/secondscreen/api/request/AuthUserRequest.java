/*
 * Login request built either from an email and password or from a social-network profile. The
 * social constructors map a numeric network id to a SocialInfo. It holds the network name, the app
 * id read from string resources, the person's id and, for id 4, a business token. The provider and
 * social_id then go into the inherited string params. fromSocial tells the two forms apart, and
 * SocialInfo.getParams later feeds RegisterUserFromSocialRequest.
 */
package com.lorveren.secondscreen.api.request;

import com.lorveren.secondscreen.Injector;
import com.lorveren.secondscreen.R;
import com.github.gorbin.asne.core.persons.SocialPerson;
import com.google.gson.JsonObject;

public class AuthUserRequest extends VideoMoreRequest {
    public String name;
    public SocialInfo socialInfo;
    public String login;
    public String password;

    /**
     * Email login stores the credentials in fields and also sends them as the "email" and
     * "password" params; socialInfo stays null, so fromSocial returns false.
     */
    public AuthUserRequest(String login, String password) {
        this.login = login;
        this.password = password;

        params.put("email", login);
        params.put("password", password);
    }

    /**
     * Social login without a business token: it passes null, which only matters for socialId 4.
     */
    public AuthUserRequest(int socialId, SocialPerson person) {
        this(socialId, person, null);
    }

    public AuthUserRequest(int socialId, SocialPerson person, String tokenForBusiness) {
        this.name = person.name;

        // socialId must be 5, 6, 1 or 4: any other value leaves socialInfo null, and the params
        // below read socialInfo.socialName. Each branch also needs the application context from
        // Injector to read the app id.
        switch (socialId) {
            case 5:
                this.socialInfo = new SocialInfo(SocialInfo.VK);
                this.socialInfo.setSocialAppId(Injector.APP_CONTEXT().getResources().getString(R.string.vk_app_id));
                socialInfo.setSocialId(person.id);
                break;
            case 6:
                this.socialInfo = new SocialInfo(SocialInfo.OK);
                this.socialInfo.setSocialAppId(Injector.APP_CONTEXT().getResources().getString(R.string.ok_app_id));
                socialInfo.setSocialId(person.id);
                break;
            case 1:
                this.socialInfo = new SocialInfo(SocialInfo.TWITTER);
                this.socialInfo.setSocialAppId(Injector.APP_CONTEXT().getResources().getString(R.string.twitter_owner_id));
                socialInfo.setSocialId(person.id);
                break;
            case 4:
                this.socialInfo = new SocialInfo(SocialInfo.FACEBOOK);
                this.socialInfo.setSocialAppId(Injector.APP_CONTEXT().getResources().getString(R.string.fb_app_id));
                socialInfo.setSocialId(person.id);
                socialInfo.setTokenForBusiness(tokenForBusiness);
                break;
        }

        params.put("provider", socialInfo.socialName);
        params.put("social_id", person.id);
        // Only the Facebook case (4) sends token_for_business; it is null when the two-argument
        // constructor was used.
        if (socialId == 4) {
            params.put("token_for_business", socialInfo.tokenForBusiness);
        }
    }

    /**
     * True only for objects built by the social constructors, because the email constructor never
     * assigns socialInfo.
     */
    public boolean fromSocial() {
        return socialInfo != null;
    }

    /**
     * Non-static inner class, so each instance is tied to an AuthUserRequest; the constants are
     * the provider names sent as "provider".
     */
    public class SocialInfo {
        public static final String VK = "vkontakte";
        public static final String TWITTER = "twitter";
        public static final String FACEBOOK = "facebook";
        public static final String OK = "odnoklassniki";

        public String socialAppId;
        public String socialId;
        public String socialName;
        public String tokenForBusiness;

        public SocialInfo(String socialName) {
            this.socialName = socialName;
        }

        public void setSocialAppId(String socialAppId) {
            this.socialAppId = socialAppId;
        }

        public void setSocialId(String socialId) {
            this.socialId = socialId;
        }

        public void setTokenForBusiness(String tokenForBusiness) {
            this.tokenForBusiness = tokenForBusiness;
        }

        /**
         * Nests the three fields under a key equal to the network name. For example, socialName
         * "vkontakte" gives
         * {"vkontakte":{"social_app_id":…,"social_id":…,"token_for_business":…}}, returned as a
         * JSON string.
         */
        public String getParams() {
            JsonObject params = new JsonObject();
            params.addProperty("social_app_id", socialAppId);
            params.addProperty("social_id", socialId);
            params.addProperty("token_for_business", tokenForBusiness);

            JsonObject holder = new JsonObject();
            holder.add(socialName, params);
            return holder.toString();
        }
    }
}
