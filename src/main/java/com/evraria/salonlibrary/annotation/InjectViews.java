/*
 * Marks a field to be filled with several views, one for each id in value, read by reflection at
 * runtime.
 */
package com.evraria.salonlibrary.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 加载同一父容器下的多个子组件.
 *
 * 与注解处理器 Loader 一起使用.
 */

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface InjectViews {
    int[] value();
}
