/*
 * Holds the signed-in user's session and profile and builds the authentication parameters for
 * requests. The constructors load token, secret key, phone, id, name and push token from
 * preferences through ReadToken, and getMobileKey keeps a per-install TimeKey. The URL and map
 * builders combine the shared static PubEntity parameters with either nid=TimeKey or the token
 * plus an MD5 signature made with secretkey. saveToken and cleanToken write the session back to
 * preferences and to the Salon account service.
 */
package com.fenrenix.salon.app.net;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.customer.entity.BespeakHairdresserEntity;
import com.fenrenix.salon.app.customer.entity.CustomerLikeEntity;
import com.fenrenix.salon.app.customer.entity.ProductEntity;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.lib.util.PreferencesUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class Token implements Serializable {



    /**
     * When false, getTokenMsg leaves out token and signature even for a logged-in user.
     */
    public static boolean bIsUseToken = true;
    /**
     * While true, cleanToken does nothing; saveToken sets it back to false.
     */
    public static boolean getTokenStatus = false;
    /**
     * Shared by every Token; the Activity constructor replaces it with one that has the package
     * version, channel and device identifier.
     */
    public static PubEntity pubEntity = new PubEntity(); //初始化

    public String token = "";
    public String secretkey = "";
    public int status = 0;

    public String id = "";
    public String name = "";
    public String nick = "";
    public String mobile = "";
    public String icon = "";
    public int sex = 0;

    public CustomerLikeEntity customerLike = new CustomerLikeEntity();
    public List<BespeakHairdresserEntity> likeHairdressers = new ArrayList<>();
    public List<ProductEntity> likeProducts = new ArrayList<>();
    public List<ProductEntity> favorProductIds = new ArrayList<>();

    public int favorProductsNum;
    public int likeHairdresserNum;
    public int myHairNum;

    public String checkCode;
    public String passWord;

    public String uMengToken = ""; //推送设备号码.
    public String TimeKey = "";   //本机标识，首次使用时生成并保存在本地

    public long timestamp;

    public long ct;

    public Token() {
        ReadToken();
    }

    public Token(Activity con) {
        // Replacing the static pubEntity first means getMobileKey inside ReadToken sees this
        // device's uuid.
        pubEntity = new PubEntity(con);
        ReadToken();
    }

    public static String getTokenStr() {
        return PreferencesUtil.getPreferences("token-token", null);
    }

    public static String getSecretkey() {
        return PreferencesUtil.getPreferences("token-secretkey", null);
    }

    /**
     * A user counts as logged in exactly when token is non-empty.
     */
    public boolean checkLoginStatus() {
        if (CheckUtil.isEmpty(token)) {
            return false;
        }
        return true;
    }

    public void saveUmengToken() {
        PreferencesUtil.putPreferences("key-umengDrive", uMengToken);
    }

    public void cleanToken() {
        if (!getTokenStatus) {
            id = "";
            token = "";
            secretkey = "";
            status = 0;
            PreferencesUtil.putPreferences("token-token", "");
            PreferencesUtil.putPreferences("token-secretkey", "");
            PreferencesUtil.putPreferences("key-login-name", "");
            PreferencesUtil.putPreferences("key-login-phone", "");
            PreferencesUtil.putPreferences("key-login-id", "");
            // Also logs out the app account, the counterpart of the account update in saveToken.
            Salon.instance().accountService().logout();
        }
    }

    public void saveToken() {
        getMobileKey();

        if (!CheckUtil.isEmpty(mobile)) {
            PreferencesUtil.putPreferences("key-login-phone", mobile);
        }

        if (!CheckUtil.isEmpty(id)) {
            PreferencesUtil.putPreferences("key-login-id", id);
        }

        if (!CheckUtil.isEmpty(nick)) {
            // The display name prefers the nickname and falls back to the phone number; with
            // neither, name and the stored name keep their old values.
            name = nick;
            PreferencesUtil.putPreferences("key-login-name", nick);
        } else if (!CheckUtil.isEmpty(mobile)) {
            name = mobile;
            PreferencesUtil.putPreferences("key-login-name", mobile);
        }
        Lg.i("check save");
        PreferencesUtil.putPreferences("token-token", token);
        PreferencesUtil.putPreferences("token-secretkey", secretkey);
        // Marks the token as saved so a later cleanToken is allowed to clear it.
        getTokenStatus = false;
        // Requests carry the app account's token, so this login is the app's login as well.
        JsonObject account = new JsonObject();
        account.addProperty("id", id);
        account.addProperty("token", token);
        account.addProperty("secretkey", secretkey);
        account.addProperty("mobile", mobile);
        account.addProperty("nick", nick);
        account.addProperty("sex", sex);
        Salon.instance().accountService().update(account.toString());
    }

    public void ReadToken() {
        token = PreferencesUtil.getPreferences("token-token", "");
        Lg.i("check ");
        secretkey = PreferencesUtil.getPreferences("token-secretkey", "");

        mobile = PreferencesUtil.getPreferences("key-login-phone", "");
        id = PreferencesUtil.getPreferences("key-login-id", "");
        name = PreferencesUtil.getPreferences("key-login-name", "");
        uMengToken = PreferencesUtil.getPreferences("key-umengDrive", "");

        // Run last so TimeKey is ready for the builders right after construction.
        getMobileKey();
    }

    public String getTokenStr(String url, String urlPart) {

        if (CheckUtil.isEmpty(token)) {
            return url + urlPart + "?nid=" + TimeKey + "&" + pubEntity.getPubMsg();
        } else {
            // The signature covers only urlPart, e.g. a base plus "/api/x" is signed over "/api/x"
            // alone with secretkey.
            return url + urlPart + "?token=" + token + "&signature=" + MD5Util.getMD5String(secretkey, urlPart) + "&" + pubEntity.getPubMsg();
        }
    }

    public String getWebTokenStr(String url) {

        if (CheckUtil.isEmpty(token)) {
            return url + "?nid=" + TimeKey + "&" + pubEntity.getPubMsg();
        } else {
            // Web URLs carry the token without a signature.
            return url + "?token=" + token + "&" + pubEntity.getPubMsg();
        }
    }

    /**
     * Never adds the token, and nid is included only when TimeKey exists.
     */
    public String getTokenStrNull(String url) {

        if (!CheckUtil.isEmpty(TimeKey)) {
            return url + "?nid=" + TimeKey + "&" + pubEntity.getPubMsg();
        } else {
            return url + "?" + pubEntity.getPubMsg();
        }
    }

    public Map<String, String> getTokenMsgNull(Activity act, Map<String, String> tokenMsg, String url) {
        // Builds a PubEntity from act only when CheckUtil reports the shared one empty.
        if (CheckUtil.isEmpty(pubEntity)) {
            pubEntity = new PubEntity(act);
        }
        tokenMsg = pubEntity.getPubMsg(tokenMsg);
        if (!CheckUtil.isEmpty(TimeKey)) {
            tokenMsg.put("nid", TimeKey);
        }
        return tokenMsg;
    }

    public Map<String, String> getTokenMsg(Activity act, Map<String, String> tokenMsg, String url) {
        if (CheckUtil.isEmpty(pubEntity)) {
            pubEntity = new PubEntity(act);
        }
        tokenMsg = pubEntity.getPubMsg(tokenMsg);
        if (!CheckUtil.isEmpty(TimeKey)) {
            tokenMsg.put("nid", TimeKey);
        }

        // Unlike getTokenMsgNull, adds the token and a signature over the url argument when
        // signing is enabled and a token exists.
        if (bIsUseToken && !CheckUtil.isEmpty(token)) {
            tokenMsg.put("token", token);
            tokenMsg.put("signature", MD5Util.getMD5String(secretkey, url));
        }

        return tokenMsg;
    }

    public JsonObject getTokenMsg(Activity act, JsonObject jsonObject, String url) {
        return jsonObject;
    }


    /**
     * Gson calls the no-arg constructor, so ReadToken runs first and any fields present in the
     * data then overwrite the stored values; a parse error gives null.
     */
    public static Token getObjectData(String json) {
        Token customerEntity = null;

        try {
            Gson gson = new Gson();
            customerEntity = gson.fromJson(SalonLoading.dataOf(json), new TypeToken<Token>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return customerEntity;
    }


    public void getMobileKey() {

        TimeKey = PreferencesUtil.getPreferences("key-time-key", "");
        // Generated only once: with a uuid and no stored key, the MD5 of the uuid and the current
        // time in milliseconds is saved, and later calls read it back.
        if (!CheckUtil.isEmpty(pubEntity.uuid) && CheckUtil.isEmpty(TimeKey)) {
            //生成并保存
            Date date = new Date();
            Long timeLong = date.getTime();
            TimeKey = MD5Util.getMD5String(pubEntity.uuid, timeLong.toString());
            PreferencesUtil.putPreferences("key-time-key", TimeKey);
        }
    }
}
