/*
 * Turns the app's start-up JSON into one in-memory configuration: the signed-in user, a set of
 * favorite request names, invite counters, keyword, category and country arrays, a default address
 * and parsed activity records. The JSON constructor reads each section under its own null check
 * and try block, so a missing or malformed section is logged through ErrorLogger and the remaining
 * sections still load. Parsing also reaches outside this object: a user section is saved through
 * UserSession, and upload tokens are handed to the PhotoUploader singleton. Favorites can later be
 * added, removed and tested by name, and reset returns the in-memory state to empty.
 */
package com.renmevio.haidai.model;

import android.util.SparseArray;

import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.data.ActivityJsonParser;
import com.renmevio.haidai.data.PhotoUploader;
import com.renmevio.haidai.data.UserSession;
import com.renmevio.haidai.log.ErrorLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig {

    /**
     * Keyed by each name's String.hashCode with the name as value; addFavorites, addFavorite,
     * removeFavorite and hasFavorite all derive the key the same way, so lookups compare hash
     * codes rather than the strings themselves.
     */
    private SparseArray favorites = new SparseArray();

    private JSONArray keywords;

    private int inviteCount;
    private int inviteScore;

    /**
     * Stays null until a non-empty bannerActivity array is parsed; reset sets it back to null.
     */
    private ArrayList bannerActivities = null;

    private DBActivity settingsActivity = null;

    /**
     * Blank (signed out) when the start-up data holds no user-info.
     */
    private UserInfo userInfo = new UserInfo();

    private JSONObject defaultAddress;

    private JSONArray category;

    private JSONArray country;

    private DBActivity appActivity;

    public AppConfig() {
    }

    /**
     * A null json leaves every field at its default, giving the same state as the no-argument
     * constructor.
     */
    public AppConfig(JSONObject json) {
        if (json != null) {
            try {
                if (!json.isNull("user-info")) {
                    // The login source stored by UserSession becomes the login type, and the new
                    // user is saved back at once; if the section fails to parse, the constructor
                    // throws before the assignment and userInfo stays blank.
                    userInfo = new UserInfo(json.getJSONObject("user-info"), UserSession.getLoginSource(HdApplication.getInstance()));
                    UserSession.saveUser(HdApplication.getInstance(), userInfo);
                }
            } catch (JSONException e) {
                ErrorLogger.logError(this, null, e);
            }

            try {
                if (!json.isNull("favorite-share")) {
                    addFavorites(json.getJSONArray("favorite-share"));
                }
            } catch (JSONException e) {
                ErrorLogger.logError(this, null, e);
            }
            if (!json.isNull("invite")) {
                try {
                    // Count and score share one try block: if count is not an int, the exception
                    // skips score as well, and both stay at zero.
                    JSONObject inviteJson = json.getJSONObject("invite");
                    if (!inviteJson.isNull("count")) {
                        inviteCount = inviteJson.getInt("count");
                    }
                    if (!inviteJson.isNull("score")) {
                        inviteScore = inviteJson.getInt("score");
                    }
                } catch (JSONException e) {
                    ErrorLogger.logError(this, null, e);
                }
            }
            try {
                if (!json.isNull("keyword")) {
                    keywords = json.getJSONArray("keyword");
                }
            } catch (JSONException e) {
                ErrorLogger.logError(this, null, e);
            }

            // These upload tokens are passed to PhotoUploader.
            if (!json.isNull("pcs-token")) {
                try {
                    parseTokens(json.getJSONObject("pcs-token"));
                } catch (JSONException e) {
                    ErrorLogger.logError(this, null, e);
                }
            }

            if (!json.isNull("bannerActivity")) {
                try {
                    parseBanners(json.getJSONArray("bannerActivity"));
                } catch (JSONException e) {
                    ErrorLogger.logError(this, null, e);
                }
            }


            if (!json.isNull("settingsActivity")) {
                try {
                    parseSettingsActivity(json.getJSONObject("settingsActivity"));
                } catch (JSONException e) {
                    ErrorLogger.logError(this, null, e);
                }
            }

            if (!json.isNull("appActivity")) {
                try {
                    parseAppActivity(json.getJSONObject("appActivity"));
                } catch (JSONException e) {
                    ErrorLogger.logError(this, null, e);
                }
            }

            if (!json.isNull("defaultAddress")) {
                try {
                    defaultAddress = json.getJSONObject("defaultAddress");
                } catch (JSONException e) {
                    ErrorLogger.logError(this, null, e);
                }
            }

            if (!json.isNull("category")) {
                try {
                    category = json.getJSONArray("category");
                } catch (JSONException e) {
                    ErrorLogger.logError(this, null, e);
                }
            }

            if (!json.isNull("country")) {
                try {
                    country = json.getJSONArray("country");
                } catch (JSONException e) {
                    ErrorLogger.logError(this, null, e);
                }
            }

        }
    }


    /**
     * A null or empty array returns early. An entry that fails to read is logged and skipped, and
     * later entries still load.
     */
    private void addFavorites(JSONArray favorites) {
        if (favorites == null || favorites.length() < 1) return;
        if (this.favorites == null) this.favorites = new SparseArray();
        for (int i = 0; i < favorites.length(); i++) {
            try {
                String fav = favorites.getString(i);
                // SparseArray.append on a key already present replaces its value, so a repeated
                // name yields only one entry.
                this.favorites.append(fav.hashCode(), fav);
            } catch (JSONException e) {
                ErrorLogger.logError(this, null, e);
            }
        }
    }


    private void parseSettingsActivity(JSONObject activity) {
        settingsActivity = ActivityJsonParser.parseActivity(activity);
    }

    /**
     * An entry that is not an object, or that the parser returns as null, is skipped, so the list
     * can hold fewer items than the array. A null or empty array leaves bannerActivities
     * untouched.
     */
    private void parseBanners(JSONArray banners) {
        if (banners == null || banners.length() < 1) return;

        if (this.bannerActivities == null) this.bannerActivities = new ArrayList();

        for (int i = 0; i < banners.length(); i++) {
            DBActivity activity = null;
            try {
                activity = ActivityJsonParser.parseActivity(banners.getJSONObject(i));
            } catch (JSONException e) {
                ErrorLogger.logError(this, null, e);
            }
            if (activity != null)
                this.bannerActivities.add(activity);
        }
    }

    private void parseAppActivity(JSONObject appAct) {
        appActivity = ActivityJsonParser.parseActivity(appAct);
    }


    /**
     * Each token is read and set on its own, so a bad privateToken does not stop publicToken from
     * being set; an absent key means the matching setter is not called.
     */
    private void parseTokens(JSONObject tokens) {
        if (!tokens.isNull("privateToken")) {
            try {
                PhotoUploader.getInstance().setPrivateToken(tokens.getString("privateToken"));
            } catch (JSONException e) {
                ErrorLogger.logError(this, null, e);
            }
        }

        if (!tokens.isNull("publicToken")) {
            try {
                PhotoUploader.getInstance().setPublicToken(tokens.getString("publicToken"));
            } catch (JSONException e) {
                ErrorLogger.logError(this, null, e);
            }
        }

    }

    public UserInfo getUserInfo() {
        return this.userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * requestName must not be null, since its hashCode is taken; the result is true when a stored
     * key equals that hash.
     */
    public boolean hasFavorite(String requestName) {
        return (favorites.indexOfKey(requestName.hashCode()) >= 0);
    }


    /**
     * Returns whatever UserSession.saveUser reports. If the JSON fails to parse, the constructor
     * throws before the assignment, so the previous userInfo stays in place and false is returned.
     */
    public boolean saveUserInfo(JSONObject jsonObj, int loginType) {
        try {
            this.userInfo = new UserInfo(jsonObj, loginType);
            return UserSession.saveUser(HdApplication.getInstance(), this.userInfo);
        } catch (JSONException e) {
            ErrorLogger.logError(this, null, e);
        }
        return false;
    }


    public JSONObject getDefaultAddress() {
        return this.defaultAddress;
    }


    public void addFavorite(String requestName) {
        if (this.favorites == null) this.favorites = new SparseArray();

        this.favorites.append(requestName.hashCode(), requestName);
    }

    public JSONArray getCategory() {
        return this.category;
    }

    /**
     * Removing a name whose hash is not stored changes nothing.
     */
    public void removeFavorite(String requestName) {
        if (this.favorites == null) this.favorites = new SparseArray();
        this.favorites.remove(requestName.hashCode());
    }


    public JSONArray getCountry() {
        return this.country;
    }

    public DBActivity getAppActivity() {
        return appActivity;
    }


    /**
     * Clears only this object's fields; the user saved through UserSession and the tokens given to
     * PhotoUploader are not touched here. favorites is cleared in place rather than replaced, so
     * it stays non-null.
     */
    public void reset() {
        this.userInfo = new UserInfo();
        this.favorites.clear();
        this.keywords = null;
        this.inviteCount = 0;
        this.inviteScore = 0;
        this.bannerActivities = null;
        this.settingsActivity = null;

        this.defaultAddress = null;
        this.category = null;
        this.country = null;

        this.appActivity = null;
    }

}
