/*
 * Marks a field to receive several resources, one for each id in ids, all loaded with the same
 * ResType through runtime reflection.
 */
package com.evraria.salonlibrary.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 加载数组资源.
 * 
 * 与注解处理器 com.evraria.salonlibrary.annotation.ResLoader 一起使用.
 */

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface InjectResources {
	int[] ids();
	ResType type();
}
