/*
 * Looks up resource ids by name and type through Library.resource and the package in
 * Library.pkgName; the three shorthand methods fix the type to layout, id or string.
 */
package com.fenrenix.salon.app.lib.util;

import com.fenrenix.salon.app.lib.Library;

import java.util.Map;

/**
 * R class util, get resource ID with resource's name.
 *
 */
public class ParcelUtil {

	private static Class resourceClass;
	private static final int CACHE_SIZE = 101;
	private String id = null;
	private Map<String, Integer> cache = null;


	public static int getLayoutId(String name) {
		return getIdentifier(name, "layout");
	}

	public static int getItemId(String name) {
		return getIdentifier(name, "id");
	}

	public static int getStringId(String name) {
		return getIdentifier(name, "string");
	}

	public static int getIdentifier(String name, String clazzName) {
		// Example: getLayoutId("main") asks for the resource of type "layout" named "main".
		return Library.resource.getIdentifier(name, clazzName, Library.pkgName);
	}
}
