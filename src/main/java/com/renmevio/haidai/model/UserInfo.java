/*
 * Holds the signed-in user's profile: token, user id, login type, contact and social fields,
 * score, label, two levels and a background image. The JSON constructor fills only the keys that
 * are present and non-null, and every other field keeps its default. setField updates string
 * fields by their JSON key name, and plain setters cover the rest.
 */
package com.renmevio.haidai.model;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private String token = null;
    private String userId  = null;
    /**
     * Defaults to 2 for a blank user; the JSON constructor replaces it only when given a non-null
     * object.
     */
    private int loginType = 2;
    private String sign  = null;
    private String portrait  = null;
    private String nickname  = null;
    private int score  =0;
    private String phone  = null;
    private String email  = null;
    private String qq;
    private String weibo;
    private String wechat;
    private int label = 0;
    private String  backgroundImage;

    public int getBuyerLevel() {
        return buyerLevel;
    }

    public void setBuyerLevel(int buyerLevel) {
        this.buyerLevel = buyerLevel;
    }

    public int getErrandsLevel() {
        return errandsLevel;
    }

    public void setErrandsLevel(int errandsLevel) {
        this.errandsLevel = errandsLevel;
    }

    private int buyerLevel; //买家等级
    private int errandsLevel; //典狗等级

    public UserInfo(){

    }

    /**
     * A null jsonObj gives the same state as the no-argument constructor, including loginType 2. A
     * present key of the wrong type, such as a "score" that is not a number, makes getInt throw;
     * the constructor then throws JSONException and no object is returned, so AppConfig keeps its
     * previous user.
     */
    public UserInfo( JSONObject jsonObj,int loginType) throws JSONException {
        if (jsonObj != null) {

            if (!jsonObj.isNull("token")){
                token = jsonObj.getString("token");
            }
            if (!jsonObj.isNull("userID")){
                // The JSON key is spelled userID while the field is userId.
                userId = jsonObj.getString("userID");
            }

            if (!jsonObj.isNull("sign")){
                sign = jsonObj.getString("sign");
            }
            if (!jsonObj.isNull("portrait")){
                portrait = jsonObj.getString("portrait");
            }
            if (!jsonObj.isNull("nickname")){
                nickname = jsonObj.getString("nickname");
            }
            if (!jsonObj.isNull("score")){
                score = jsonObj.getInt("score");
            }
            if (!jsonObj.isNull("phone")){
                phone = jsonObj.getString("phone");
            }
            if (!jsonObj.isNull("email")){
                email = jsonObj.getString("email");
            }

            if (!jsonObj.isNull("qq")){
                qq = jsonObj.getString("qq");
            }
            if (!jsonObj.isNull("wechat")){
                wechat = jsonObj.getString("wechat");
            }
            if (!jsonObj.isNull("weibo")){
                weibo = jsonObj.getString("weibo");
            }
            if (!jsonObj.isNull("label")){
                label = jsonObj.getInt("label");
            }
            if (!jsonObj.isNull("buyerLevel")){
                buyerLevel = jsonObj.getInt("buyerLevel");
            }
            if (!jsonObj.isNull("errandsLevel")){
                errandsLevel = jsonObj.getInt("errandsLevel");
            }
            if (!jsonObj.isNull("backgroundImage")){
                backgroundImage = jsonObj.getString("backgroundImage");
            }
            // Set last and only on the non-null path, so a null object keeps the default 2
            // whatever loginType is passed.
            this.loginType = loginType;
        }
    }

    public String getToken() {
        return token;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Only the nine string fields listed can change this way, keyed by the same names the JSON
     * uses. Any other name, including token, userID or score, falls to default and is ignored.
     * name must not be null, since a switch on a null String throws NullPointerException.
     */
    public void  setField(String name,String value){

        switch (name){
            case "sign":
                this.sign=value;
                break;
            case "nickname":
                this.nickname = value;
                break;
            case "portrait":
                this.portrait=value;
                break;
            case "email":
                this.email=value;
                break;
            case "qq":
                this.qq=value;
                break;
            case "weibo":
                this.weibo=value;
                break;
            case "wechat":
                this.wechat=value;
                break;
            case "phone":
                this.phone=value;
                break;
            case "backgroundImage":
                this.backgroundImage=value;
                break;
            default:
                break;
        }
    }

    public String getUserId() {
        return userId;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setLabel(int label) {
        this.label = label;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getScore() {
        return score;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSign() {
        return sign;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public int getLoginType() {
        return loginType;
    }
    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getQq() {
        return qq;
    }

    public void setWeibo(String weibo) {
        this.weibo = weibo;
    }

    public String getWechat() {
        return wechat;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public String getWeibo() {
        return weibo;
    }

    public int getLabel() {
        return label;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }
}
