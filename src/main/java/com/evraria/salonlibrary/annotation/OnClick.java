/*
 * Marks a method to run when any of the listed views is clicked.
 */
package com.evraria.salonlibrary.annotation;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * OnClick事件代理, 如:
 * 
 * <code>
 * @OnClick({R.id.butt_Set,R.id.Button02})
 * private void test() {
 * 
 * }
 * </code>
 * 
 * 与注解处理器 Loader 一起使用.
 */

@ListenerClass(targetType = View.class, setter = "setOnClickListener", type = View.OnClickListener.class)
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface OnClick {
	// The ListenerClass above names setOnClickListener and View.OnClickListener as the way to bind
	// it to each of these view ids.
	int[] value();
}
