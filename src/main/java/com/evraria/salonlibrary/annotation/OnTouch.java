package com.evraria.salonlibrary.annotation;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 按压事件代理, 如:
 * 
 * <code>
 * @OnTouch({R.id.butt_Set,R.id.Button02})
 * private void test() {
 * 
 * }
 * </code>
 * 
 * 与注解处理器 Loader 一起使用.
 */

@ListenerClass(targetType = View.class, setter = "setOnTouchListener", type = View.OnTouchListener.class)
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface OnTouch {
	// Target view ids; View.OnTouchListener.onTouch takes a View and a MotionEvent and returns
	// boolean.
	int[] value();
}
