/*
 * Joins collections or arrays into one string, splits a string into an array, list or set, reads a
 * list index with a fallback, and tests for null-or-empty. The split helpers all go through toArr,
 * so each returns null for a null or empty string rather than an empty container.
 */
package com.evraria.salonlibrary.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *
 * 集合相关的工具类
 *
 */
public class Collection2Utils {

    public final static String SPLIT = "█";

    /**
     * Appends every element followed by the separator, then cuts off the last separator: [a, b]
     * with "," becomes "a,b," and then "a,b". A null separator is appended and trimmed as the four
     * characters "null".
     */
    public static <T> String toStr(Collection<T> collection, String separator) {
        if (isEmpty(collection))
            return "";
        StringBuffer sb = new StringBuffer();
        for (T t : collection) {
            sb.append(t.toString());
            sb.append(separator);
        }
        String result = sb.toString();
        // 去掉末尾多余的分隔符
        return result.substring(0, result.length() - String.valueOf(separator).length());
    }

    /**
     * list不越界get
     *
     * @param list
     * @param idx
     * @param def
     * @param <T>
     * @return
     */
    public static <T> T get(List<T> list, int idx, T def) {
        // For a list of size 3, index 3 or -1 gives def instead of an exception.
        return list != null && idx >= 0 && idx < list.size() ? list.get(idx)
                : def;
    }

    public static String toStr(String[] strs, String separator) {
        if (isEmpty(strs))
            return "";
        return toStr(Arrays.asList(strs), separator);
    }

    public static String[] toArr(String strs, String separator) {
        if (TextUtils.isEmpty(strs))
            return null;

        // split treats separator as a regular expression, so "." or "|" need escaping, and
        // trailing empty pieces are dropped: "a,b,," gives [a, b].
        return strs.split(separator);
    }

    public static ArrayList<String> toArrayList(String strs, String separator) {
        if (TextUtils.isEmpty(strs)) {
            return null;
        }

        ArrayList<String> items = new ArrayList<String>();
        toCollection(items, strs, separator);
        return items;
    }

    public static Set<String> toSet(String strs, String separator) {

        if (TextUtils.isEmpty(strs))
            return null;

        // Duplicate pieces collapse, and input order is not kept.
        HashSet<String> items = new HashSet();
        toCollection(items, strs, separator);
        return items;
    }

    private static void toCollection(Collection<String> items, String strs,
            String separator) {
        // Reached only after the empty check, so toArr does not return null here.
        items.addAll(Arrays.asList(toArr(strs, separator)));
    }

    public static boolean isEmpty(Collection<?> values) {
        return values == null || values.size() == 0;
    }

    public static boolean isEmpty(Map<?, ?> values) {
        return values == null || values.size() == 0;
    }

    public static boolean isEmpty(Object[] values) {
        return values == null || values.length == 0;
    }

    public static int length(Collection<?> values) {
        return values == null ? 0 : values.size();
    }

    public static int length(Object[] values) {
        return values == null ? 0 : values.length;
    }

    public static boolean isEmpty(int[] values) {
        return values == null || values.length == 0;
    }

    public static boolean isEmpty(String[] values) {
        return values == null || values.length == 0;
    }
}
