/*
 * Marks a method to run when any listed view gains or loses focus.
 */
package com.evraria.salonlibrary.annotation;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * OnFocus事件代理, 如:
 * 
 * <code>
 * @OnFocusChange({R.id.butt_Set,R.id.Button02})
 * private void test() {
 * 
 * }
 * </code>
 * 
 * 与注解处理器 Loader 一起使用.
 */
@ListenerClass(targetType = View.class, setter = "setOnFocusChangeListener", type = View.OnFocusChangeListener.class)
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface OnFocusChange {
	// These ids are bound through setOnFocusChangeListener with a View.OnFocusChangeListener, as
	// the ListenerClass above declares.
	int[] value();
}
