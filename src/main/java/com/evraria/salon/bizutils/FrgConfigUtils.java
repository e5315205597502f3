/*
 * Maps string keys to fragment class names, read once from a properties file in the app's assets
 * when instance() is first called. Lookups go through findFragmentCls, which returns null for
 * unknown keys.
 */
package com.evraria.salon.bizutils;

import android.content.Context;

import com.fenrenix.salon.app.base.Salon;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

/**
 * Fragment mapping loaded from the assets.
 */
public class FrgConfigUtils {
    private static final String FEATURE_CONFIG_FILE = "fragmentMapping.txt";

    /**
     * Filled only during construction; no shown method adds to it later.
     */
    private HashMap<String,String> fragmentMap = new HashMap<String,String>();

    private FrgConfigUtils() {
        loadProperties(Salon.instance(), FEATURE_CONFIG_FILE);
    }

    public static FrgConfigUtils instance() {
        return FragmentConfigInner.instance;
    }

    private static class FragmentConfigInner {
        static FrgConfigUtils instance = new FrgConfigUtils();
    }

    private void loadProperties(Context context, String path) {
        InputStream is = null;
        try {
            Properties properties = new Properties();
            is = context.getAssets().open(path);
            // Properties.load reads the stream as ISO 8859-1 key/value lines; when a key repeats,
            // its last value wins.
            properties.load(is);

            for (Object key : properties.keySet()) {
                // Copies entries into a plain String map for lookups.
                fragmentMap.put((String) key, (String) properties.get(key));
            }

        } catch (Exception e) {
            // a missing or unreadable mapping file leaves the map as loaded so far
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public String findFragmentCls(String key) {
        // Returns null when the key is absent or the file could not be loaded.
        return fragmentMap.get(key);
    }
}
