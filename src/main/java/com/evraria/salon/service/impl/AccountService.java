/*
 * Keeps the signed-in user's profile as one JSON object, cached in memory and persisted in private
 * SharedPreferences under COLUMN_PROFILE as UTF-8 JSON encoded with URLBase64. Every read goes
 * through accountInfo, which loads lazily and falls back to an empty object, and every putValue
 * rewrites the whole stored profile. update replaces the profile from a JSON string and logout
 * wipes storage. Both notify registered AccountListener objects when the account id changes, first
 * jumping to the post-login screen if a user is now logged in.
 */
package com.evraria.salon.service.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evraria.salon.bizutils.JumpUtils;
import com.evraria.salon.service.intf.AccountListener;
import com.evraria.salon.service.intf.AccountServiceIntf;
import com.evraria.salonlibrary.model.KeyValueModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.util.DateTimeUtils;
import com.evraria.salonlibrary.util.GetValueFromJsonObjectUtils;
import com.evraria.salonlibrary.util.Log;
import com.evraria.salonlibrary.util.URLBase64;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 用户账号信息类
 *
 */
public class AccountService implements AccountServiceIntf {
    public static final String COLUMN_PROFILE = "profile";
    private SharedPreferences prefs;

    /** 存放账号信息详情 */
    private JsonObject accountJsonObj;

    /** 账号监听对象 */
    private final List<AccountListener> listeners = new ArrayList<>();
    private Context mContext;

    public AccountService(Context context){
        mContext = context;
        this.prefs = mContext.getSharedPreferences("ngc_user_account", Context.MODE_PRIVATE);
        accountInfo();	//初始化账号信息
    }

    /**
     * 读取账号信息
     * @return 返回当前账号详情
     */
    private JsonObject accountInfo() {
        // Lazy load: only the first access, or the first after clear, reads storage. If nothing is
        // stored or it fails to parse, an empty object is used, so callers never get null.
        if (accountJsonObj == null){
            load();
        }
        if (accountJsonObj == null){
            accountJsonObj = new JsonObject();
        }
        return accountJsonObj;
    }

    /**
     * Storage errors, including bad encoding or bad JSON, are swallowed and leave accountJsonObj
     * null for accountInfo to replace.
     */
    private void load() {
        try{
            String profile = prefs.getString(COLUMN_PROFILE, null);
            if (profile != null){
                byte[] decodedBytes = URLBase64.decode(profile);
                accountJsonObj = (new JsonParser()).parse(new String(decodedBytes, "utf-8")).getAsJsonObject();
            }
        } catch (Exception e) {

        }
    }

    private void save() {
        try{
            // These three keys are removed from the in-memory profile as well as from the saved
            // copy, so they are gone after any save.
            accountInfo().remove("likeHairdresserIds");
            accountInfo().remove("likeProductIds");
            accountInfo().remove("favorProductIds");

            final String valueText = accountInfo().toString();
            // commit writes synchronously before returning.
            prefs.edit().putString(COLUMN_PROFILE, URLBase64.encode(valueText.getBytes("utf-8"))).commit();
        }catch(Exception e){

        }
    }

    public Date getBirthDay(){
        // Zero means a part was never stored, and any missing part makes the result null.
        int birthYear = getValue("birthYear",0);
        int birthMonth = getValue("birthMonth",0);
        int birthDay = getValue("birthDay",0);
        if(birthYear == 0 || birthMonth == 0 || birthDay == 0){
            return null;
        }
        return DateTimeUtils.str2Date(birthYear+"-"+birthMonth+"-"+birthDay, DateTimeUtils.FORMAT_YMD);
    }

    public void updateBirthDay(Date date){
        if(date != null){
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            putValue("birthYear",calendar.get(Calendar.YEAR));
            // Calendar.MONTH counts from 0, so March is stored as 3. Each putValue saves
            // separately, so this writes storage three times.
            putValue("birthMonth",calendar.get(Calendar.MONTH)+1);
            putValue("birthDay",calendar.get(Calendar.DAY_OF_MONTH));
        }
    }

    /**
     * A null default throws; the lookup itself is delegated to GetValueFromJsonObjectUtils, with
     * the default passed along.
     */
    public <T> T getValue(String key, T defaultValue){
        if (defaultValue == null){
            throw new RuntimeException("defaultValue can't be null ");
        }
        return GetValueFromJsonObjectUtils.getValue(accountInfo(), key, defaultValue);
    }

    /**
     * 从偏好中获取KeyValueModel json
     *
     * @param key			属性名
     * @param defaultValueIfNull	默认值
     */
    public <T> T getJSonValue(String key, T defaultValueIfNull){
        JsonObject jsonValue = getValue(key, new JsonObject());
        if(jsonValue == null){
            return defaultValueIfNull;
        }
        return (T) ModelParser.toObject(KeyValueModel.class, ModelParser.toJson(jsonValue));
    }

    @Override
    public String id(){
        return getValue("id", "");
    }

    @Override
    public String userName(){
        return getValue("nick", "");
    }

    /**
     * 获取社交昵称
     */
    public String bbsNickName(){
        return getValue("nickName", "");
    }

    /**
     * Remove-then-add replaces any existing value for the key, and every overload persists the
     * whole profile immediately.
     */
    public void putValue(String key, String value) {
        accountInfo().remove(key);
        accountInfo().addProperty(key, value);
        save();
    }

    public void putValue(String key, JsonObject value){
        accountInfo().remove(key);
        accountInfo().add(key, value);
        save();
    }

    public void putValue(String key, int value){
        accountInfo().remove(key);
        accountInfo().addProperty(key, value);
        save();
    }

    public void putValue(String key, boolean value){
        accountInfo().remove(key);
        accountInfo().addProperty(key, value);
        save();
    }

    @Override
    public String token(){
        return getValue("token", "");
    }

    @Override
    public String secretkey(){
        return getValue("secretkey", "");
    }

    @Override
    public String mobile(){
        return getValue("mobile", "");
    }

    @Override
    public String icon(){
        // Falls back from iconUrl to icon to iconId, returning the first non-empty one, or "" if
        // all are empty.
        String icon = getValue("iconUrl", "");
        if(TextUtils.isEmpty(icon)){
            icon = getValue("icon", "");
        }
        if(TextUtils.isEmpty(icon)){
            icon = getValue("iconId", "");
        }
        return icon;
    }

    @Override
    public int sex(){
        // Both a missing value and a stored 0 become 3, which sexText and checkInfo treat as not
        // set. A value of 1 shows as 女 and 2 as 男.
        int sex = getValue("sex", 3);
        if (sex == 0){
            sex = 3;
        }
        return sex;
    }

    public String sexText(){
        if (sex() == 1){
            return "女";
        }
        else if (sex() == 2){
            return "男";
        }
        return "设置";
    }

    public boolean checkBbsInfo(){
        if(TextUtils.isEmpty(icon()) || TextUtils.isEmpty(bbsNickName())){
            return false;
        }
        return true;
    }

    public boolean checkInfo(){
        String nick = userName();
        // The placeholder nickname counts as no nickname, so the info is complete only with a real
        // nickname and a sex other than 3.
        if("预约人".equals(nick)) nick = "";
        if(TextUtils.isEmpty(nick) || sex() == 3){
            return false;
        }

        return true;
    }

    @Override
    public void logout() {
        // The id is read before clearing, so listeners are notified only when someone was actually
        // logged in.
        final String uid = id();

        clear();

        if (!TextUtils.isEmpty(uid)) {
            this.dispatchAccountChanged();
        }
    }

    private void clear() {
        this.prefs.edit().clear().commit();
        // Dropping the cache makes the next read reload from the now-empty preferences, which
        // yields an empty profile.
        this.accountJsonObj = null;
    }

    public boolean isLogined(){
        return !TextUtils.isEmpty(id());
    }

    @Override
    public void update(String myAccountInfo){
        try{
            // Captured before the replace. A parse failure throws before the assignment, so the
            // old profile stays in place and the error is only logged.
            String oldId = this.id();

            accountJsonObj = (new JsonParser()).parse(myAccountInfo).getAsJsonObject();
            this.save();

            // Listeners hear only about a change of id, not about edits to other fields of the
            // same account.
            if(!oldId.equals(this.id())){
                dispatchAccountChanged();
            }
        } catch (Exception e){
            Log.e(e.getLocalizedMessage());
        }
    }

    @Override
    public void addListener(AccountListener listener)
    {
        if (listener != null)
        {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(AccountListener listener)
    {
        listeners.remove(listener);
    }

    private void dispatchAccountChanged()
    {
        try
        {
            // A navigation failure is logged and does not stop the listener notification below.
            if (this.isLogined())
            {
                JumpUtils.jump2whereAfterLogin(mContext);
            }
        }
        catch (Exception e)
        {
            Log.e(e.getLocalizedMessage());
        }

        // Iterating a copy lets listeners add or remove themselves during the callback, and each
        // listener's exception is logged so the rest still run.
        for (AccountListener listener:new ArrayList<>(listeners))
        {
            try
            {
                listener.onAccountChanged(this);
            }
            catch (Exception e)
            {
                Log.e(e.getLocalizedMessage());
            }
        }
    }
}
