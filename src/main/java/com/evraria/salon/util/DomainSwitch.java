/*
 * Keeps debug switches and base-URL overrides in one in-memory string map owned by a lazily
 * created singleton. Flags are stored as "1" or "0" under fixed keys. URL overrides use the
 * default base URL as key and its replacement as value, and wrapDomain rewrites a request URL by
 * replacing the first matching key. In debug builds or on the debug channel the map is filled from
 * the "domain_config" preferences at construction; setters, switch2Test and switch2Release change
 * only memory until saveConfig writes the whole map back.
 */
package com.evraria.salon.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fenrenix.salon.app.base.Salon;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 对域名进行切换
 */
public class DomainSwitch
{
    private final static String PROXY_KEY = "htt_proxy"; //代理配置
    private final static String HALF_ERROR = "half_error"; //半错误模拟
    private final static String DISABLE_HTTPS = "disable_https"; //禁用https
    private final static String DISABLE_CACHE = "disable_cache"; //禁用缓存

    private static DomainSwitch _instance;
    /**
     * Flag keys and base-URL keys share this map, and saveConfig and wrapDomain treat both kinds
     * alike.
     */
    private Map<String, String> domainMap;
    private SharedPreferences prefs;

    private DomainSwitch()
    {
        domainMap = new HashMap<String, String>();
        prefs = Salon.instance().getSharedPreferences("domain_config", Context.MODE_PRIVATE);

        // Outside debug nothing is loaded, so every flag reads false, the URL getters return null
        // and wrapDomain leaves URLs as they are.
        if (DSEnvironment.isDebug() || DSEnvironment.isDebugSource())
        {
            loadConfig();
        }
    }

    /**
     * Created on first access, which needs Salon.instance() to be ready for the preferences.
     */
    public static DomainSwitch instance()
    {
        if (_instance == null)
        {
            _instance = new DomainSwitch();
        }
        return _instance;
    }

    public void setProxy(String proxy){
        domainMap.put(PROXY_KEY, proxy);
    }

    public String getProxy(){
       // Null when no proxy has been set or loaded.
       return domainMap.get(PROXY_KEY);
    }

    public void setHalfError(boolean halfError)
    {
        domainMap.put(HALF_ERROR, halfError ? "1" : "0");
    }

    public boolean halfError()
    {
        // Only the string "1" counts as enabled; a missing key reads as false.
        return "1".equals(domainMap.get(HALF_ERROR));
    }

    public void setDisableHttps(boolean disableHttps)
    {
        domainMap.put(DISABLE_HTTPS, disableHttps ? "1" : "0");
    }

    public boolean disableHttps()
    {
        return "1".equals(domainMap.get(DISABLE_HTTPS));
    }

    public void setDisableCache(boolean disableCache)
    {
        domainMap.put(DISABLE_CACHE, disableCache ? "1" : "0");
    }

    public boolean disableCache()
    {
        return "1".equals(domainMap.get(DISABLE_CACHE));
    }

    public void setApiUrl(String apiUrl)
    {
        setUrl(apiUrl, 1);
    }

    public String getApiUrl()
    {
        // Returns the override for the default API base, or null when none is set.
        return domainMap.get("http://api.salon.example/salon");
    }

    public void setWebUrl(String webUrl)
    {
        setUrl(webUrl, 2);
    }

    public String getWebUrl()
    {
        return domainMap.get("http://www.salon.example/ngcmweb");
    }

    public void setMWebUrl(String mWebUrl)
    {
        setUrl(mWebUrl, 3);
    }

    public String getMWebUrl()
    {
        return domainMap.get("http://m.salon.example");
    }

    public void setBBSApiUrl(String bbsApiUrl)
    {
        setUrl(bbsApiUrl, 4);
    }

    public String getBBSApiUrl()
    {
        return domainMap.get("http://api.salon.example/bbs");
    }

    /**
     * type selects the base (1 API, 2 web, 3 mobile web, 4 BBS API); any other value does nothing.
     */
    private void setUrl(String url, int type)
    {
        if (TextUtils.isEmpty(url))
        {
            // An empty value removes the override, so the default base applies again.
            switch (type)
            {
                case 1:
                    domainMap.remove("http://api.salon.example/salon");
                    break;
                case 2:
                    domainMap.remove("http://www.salon.example/ngcmweb");
                    break;
                case 3:
                    domainMap.remove("http://m.salon.example");
                    break;
                case 4:
                    domainMap.remove("http://api.salon.example/bbs");
                    break;
            }
        }
        else
        {
            if (!url.startsWith("http"))
            {
                url = "http://" + url;
            }

            if (url.endsWith("/"))
            {
                url = url.substring(0, url.length() - 1);
            }

            switch (type)
            {
                case 1:
                    domainMap.put("http://api.salon.example/salon", url);
                    break;
                case 2:
                    domainMap.put("http://www.salon.example/ngcmweb", url);
                    break;
                case 3:
                    domainMap.put("http://m.salon.example", url);
                    break;
                case 4:
                    domainMap.put("http://api.salon.example/bbs", url);
                    break;
            }
        }
    }

    /**
     * 进行测试环境的切换，该方法不会自动进行保存，需要调用saveConfig
     */
    public void switch2Test()
    {
        // Points all four bases at their test hosts.
        domainMap.put("http://api.salon.example/salon", "http://beta.api.salon.example/salon");
        domainMap.put("http://www.salon.example/ngcmweb", "http://test.salon.example/ngcmweb");
        domainMap.put("http://m.salon.example", "http://test.m.salon.example");
        domainMap.put("http://api.salon.example/bbs", "http://beta.api.salon.example/bbs");
    }

    /**
     * 进行正式环境的切换，该方法不会自动进行保存，需要调用saveConfig
     */
    public void switch2Release()
    {
        // Removing the overrides lets wrapDomain fall back to the default URLs.
        domainMap.remove("http://api.salon.example/salon");
        domainMap.remove("http://www.salon.example/ngcmweb");
        domainMap.remove("http://m.salon.example");
        domainMap.remove("http://api.salon.example/bbs");
    }

    /**
     * 进行主动保存
     */
    public void saveConfig()
    {
        SharedPreferences.Editor editor = prefs.edit();
        // Clears storage first so that keys removed from memory are also removed from storage;
        // commit writes synchronously.
        editor.clear();

        for (Map.Entry<String, String> entry : domainMap.entrySet())
        {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }

    private void loadConfig()
    {
        Map<String, ?> config = prefs.getAll();
        // When nothing has been saved yet, debug builds start on the test environment.
        if (config == null || config.size() == 0)
        {
            switch2Test();
            return;
        }

        for (Map.Entry<String, ?> entry : config.entrySet())
        {
            // saveConfig stores every value as a string, so toString restores it as written.
            domainMap.put(entry.getKey(), entry.getValue().toString());
        }
    }

    public void reset()
    {
        // Clears memory only; the stored config stays until saveConfig runs.
        domainMap.clear();
    }

    public String wrapDomain(String url)
    {
        if (TextUtils.isEmpty(url)) return url;

        String result = url.trim();
        // Iteration follows HashMap order, so if more than one key is a prefix of url, which one
        // is chosen is not fixed.
        Iterator<String> keys = domainMap.keySet().iterator();
        while (keys.hasNext())
        {
            String key = keys.next();
            if (url.startsWith(key.trim()))
            {
                // Replaces every occurrence of the key with its mapped value and returns at the
                // first match.
                result = url.replace(key, domainMap.get(key));
                return result;
            }
        }
        return result;
    }
}
