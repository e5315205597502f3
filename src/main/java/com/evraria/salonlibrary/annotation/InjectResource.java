package com.evraria.salonlibrary.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 加载string,int,color等资源.
 * 
 * 如 @InjectResource(id = R.string.txt_replyall, type = ResType.String)
 *    private static String replyAll;
 * 与注解处理器 Loader 一起使用.
 */

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface InjectResource {
	// Resource id; ResLoader.loadRes returns null for ids of zero or below.
	int id();
	// Selects the Resources getter used, e.g. String maps to getString.
	ResType type();
}
