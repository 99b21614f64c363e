/*
 * Turns one activity JSON object from the server into a DBActivity. A null object yields null;
 * otherwise a new DBActivity is filled from up to seven optional string fields: title, link, share
 * link, image, share title, share summary and share thumbnail. Each field is copied only when its
 * key is present and not JSON null. Each read sits in its own try block, so one unreadable field
 * is logged and left unset while the others are still parsed.
 */
package com.renmevio.haidai.data;

import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.model.DBActivity;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ActivityJsonParser {

    /**
     * Returns null only for a null json; any non-null input gives a DBActivity, possibly with
     * every field unset.
     */
    public static DBActivity parseActivity(JSONObject json) {
        DBActivity activity = null;
        if (json != null) {
            activity = new DBActivity();

            // 活动标题
            if (!json.isNull("title")) {
                // isNull is true for a missing key as well as an explicit JSON null, so both cases
                // skip the setter and the field keeps its DBActivity default.
                try {
                    activity.setTitle(json.getString("title"));
                } catch (JSONException e) {
                    ErrorLogger.logError(ActivityJsonParser.class, null, e);
                }
            }

            // 活动链接
            if (!json.isNull("url")) {
                try {
                    // The JSON key url feeds the link URL, and photoUrl below feeds the image URL,
                    // so key names and setter names differ.
                    activity.setLinkUrl(json.getString("url"));
                } catch (JSONException e) {
                    ErrorLogger.logError(ActivityJsonParser.class, null, e);
                }
            }

            // 用于分享的链接
            if (!json.isNull("shareUrl")) {
                try {
                    activity.setShareUrl(json.getString("shareUrl"));
                } catch (JSONException e) {
                    ErrorLogger.logError(ActivityJsonParser.class, null, e);
                }
            }

            // 活动图片
            if (!json.isNull("photoUrl")) {
                try {
                    activity.setImageUrl(json.getString("photoUrl"));
                } catch (JSONException e) {
                    ErrorLogger.logError(ActivityJsonParser.class, null, e);
                }
            }
            
            // 用于分享的标题
            if(!json.isNull("shareTitle")){
            	try{
            		activity.setShareTitle(json.getString("shareTitle"));
            	}catch(JSONException e){
            		ErrorLogger.logError(ActivityJsonParser.class, null, e);
            	}
            }
            
            // 用于分享的描述
            if(!json.isNull("shareSummary")){
            	try{
            		activity.setShareSummary(json.getString("shareSummary"));
            	}catch(JSONException e){
            		ErrorLogger.logError(ActivityJsonParser.class, null, e);
            	}
            }
            
            // 用于分享的缩略图
            if(!json.isNull("shareThumbnailUrl")){
            	try{
            		activity.setShareThumbnailUrl(json.getString("shareThumbnailUrl"));
            	}catch(JSONException e){
            		ErrorLogger.logError(ActivityJsonParser.class, null, e);
            	}
            }
        }

        return activity;
    }
}
