package com.evraria.salonlibrary.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 加载组件的注解.
 * 
 * 如 @InjectView(R.id.widget_btn)
 *    private static Button mBtn;
 *    
 * 与注解处理器 Loader 一起使用.
 */

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface InjectView {
	// View id; RUNTIME retention lets the loader read it through reflection.
	int value();
}
