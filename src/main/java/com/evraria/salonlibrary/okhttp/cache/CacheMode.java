/*
 * Cache strategies a request can select, comparable case-insensitively to their names as strings.
 */
package com.evraria.salonlibrary.okhttp.cache;

public enum CacheMode {
    NETWORK,
    NETWORK_THEN_CACHE,
    CACHE_THEN_NETWORK;


    public boolean equals(String anotherString) {

        return this.toString().equalsIgnoreCase(anotherString);
    }
}
