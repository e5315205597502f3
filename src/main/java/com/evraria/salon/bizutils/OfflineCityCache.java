/*
 * Keeps an in-memory table of cities, keyed by zone code, built once from the asset file
 * offline_city.txt. The lazily created singleton does the asset read and ModelParser parse in its
 * constructor, so the first instance() call pays the I/O cost. Lookups after that come from memory
 * only.
 */
package com.evraria.salon.bizutils;

import android.content.Context;

import com.fenrenix.salon.app.base.Salon;
import com.evraria.salon.model.CityModel;
import com.evraria.salonlibrary.model.ModelParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class OfflineCityCache {
    private static OfflineCityCache instance;
    private static final String CONFIG_FILE = "offline_city.txt";

    /**
     * The first call builds and loads the cache; later calls return that same instance.
     */
    public synchronized static OfflineCityCache instance() {
        if (instance == null) {
            synchronized (CONFIG_FILE) {
                if (instance == null) {
                    instance = new OfflineCityCache();
                }
            }
        }
        return instance;
    }

    private OfflineCityCache() {
        loadOfflineCities(Salon.instance(), OfflineCityCache.CONFIG_FILE);
    }

    private HashMap<String, CityModel> citiesMap = new HashMap<String, CityModel>();

    /**
     * Returns null for an unknown code, or for any code when loading the asset failed.
     */
    public CityModel findCityByZoneCode(String zoneCode) {
        return citiesMap.get(zoneCode);
    }

    private void loadOfflineCities(Context context, String fileName) {
        InputStream is = null;
        ByteArrayOutputStream bs = null;
        try {
            bs = new ByteArrayOutputStream();

            is = context.getAssets().open(fileName);
            byte[] tmpFile = new byte[1024];

            int len = -1;
            // The asset is copied in 1 KB chunks until read signals the end of the stream.
            while ((len=is.read(tmpFile)) > 0) {
                bs.write(tmpFile, 0, len);
            }

            CityModel[] cities = ModelParser.toObject(CityModel[].class, bs.toString());
            for (CityModel city : cities) {
                // When zone codes repeat, the later city overwrites the earlier one.
                citiesMap.put(city.zoneCode, city);
            }

        } catch (Exception e) {
        } finally {
            // Each stream is closed in its own try, so a failure closing one still lets the other
            // close.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException ignored) {
                ignored.printStackTrace();
            }
            try {
                if (bs != null) {
                    bs.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
