/*
 * Keeps the app configuration as one JSON object, stored in SharedPreferences as URLBase64-encoded
 * UTF-8 text. One instance is created lazily on the first instance() call. Its constructor opens
 * the preferences and loads the stored object, falling back to an empty one. getValue reads the
 * in-memory object; update replaces it wholesale and saves. Editor removes keys in memory until
 * commit writes them back.
 */
package com.evraria.salon.bizutils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.fenrenix.salon.app.base.Salon;
import com.evraria.salonlibrary.util.GetValueFromJsonObjectUtils;
import com.evraria.salonlibrary.util.Log;
import com.evraria.salonlibrary.util.URLBase64;

/**
 * 描述 应用程序配置,持久化<br>
 */
public class AppConfigUtils {

    /**
     * Preference key under which the encoded JSON string is kept.
     */
    public static final String COLUMN_CONFIG = "app_config";
    private SharedPreferences prefs;
    private JsonObject appConfigJson;

    private AppConfigUtils()
    {
        prefs = Salon.instance().getSharedPreferences("NH8A9IJPPGF54CO98FIG09M3", Context.MODE_PRIVATE);
        // Loading here means the first getValue already sees stored values.
        appConfig();
    }

    public static AppConfigUtils instance() {
        return AppConfigInner.instance;
    }

    private static class AppConfigInner {
        /**
         * Holder-class idiom: the JVM initializes this class on first access, and class
         * initialization is thread-safe, so one instance is built.
         */
        static AppConfigUtils instance = new AppConfigUtils();
    }

    private JsonObject appConfig() {
        // If nothing was stored, or decoding or parsing failed, an empty object stands in, so
        // callers never receive null.
        if(appConfigJson == null) load();
        if(appConfigJson == null) appConfigJson = new JsonObject();

        return appConfigJson;
    }

    /**
     * 描述: 加载系统配置<br>
     */
    private void load() {
        try {
            String encodedAConfigString = prefs.getString(COLUMN_CONFIG, null);
            if(encodedAConfigString != null) {
                byte[] srcData = URLBase64.decode(encodedAConfigString);
                String src = new String(srcData, "utf-8");

                JsonParser parser = new JsonParser();
                // getAsJsonObject throws for a JSON array or primitive; the catch then logs it and
                // leaves the cache null.
                appConfigJson = parser.parse(src).getAsJsonObject();
            }
        }catch (Exception ex) {
            Log.e(ex.getLocalizedMessage());
        }
    }

    /**
     * 描述: 把系统配置写入文件<br>
     */
    private void save() {
        try {
            String src = appConfig().toString();
            // SharedPreferences commit writes synchronously on the calling thread.
            prefs.edit().putString(COLUMN_CONFIG, URLBase64.encode(src.getBytes("utf-8"))).commit();
        }catch (Exception ex) {
            Log.e(ex.getLocalizedMessage());
        }
    }

    /**
     * 描述: 获取一个配置的值<br>
     * 参数:<br>
     * 1.name[String]<br>
     * 2.defValue[default value]<br>
     * 返回值:<br>
     * T[AppConfig.value]<br>
     */
    public <T extends Object> T getValue(String name, T defValue) {
        return GetValueFromJsonObjectUtils.getValue(appConfig(), name, defValue);
    }

    /**
     * 描述: 更新一批配置<br>
     * 参数:<br>
     * 1.aConfigJson[String](AppConfiguration)<br>
     */
    public void update(String aConfigJson) {
        try {
            JsonParser parser = new JsonParser();
            // Replaces rather than merges, so keys absent from the new JSON are dropped. If
            // parsing throws, the old object stays and nothing is saved.
            appConfigJson = parser.parse(aConfigJson).getAsJsonObject();
            save();
        }catch (Exception ex) {
            Log.e(ex.getLocalizedMessage());
        }
    }

    public Editor edit(){
        return new Editor();
    }

    public static final class Editor {
        public Editor remove(String name) {
            // Only the shared in-memory object changes; other readers see it at once, but it
            // reaches storage only on commit.
            AppConfigUtils.instance().appConfig().remove(name);
            return this;
        }

        public void commit() {
            AppConfigUtils.instance().save();
        }
    }
}
