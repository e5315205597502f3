package com.evraria.salonlibrary.annotation;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 长按事件代理, 如:
 * 
 * <code>
 * @OnLongClick({R.id.butt_Set,R.id.Button02})
 * private boolean onlongclick(View v){
 * 
 * }
 * </code>
 * 
 * 与注解处理器 Loader 一起使用.(所有view均可)
 */
@ListenerClass(targetType = View.class, setter = "setOnLongClickListener", type = View.OnLongClickListener.class)
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface OnLongClick {
	// The method returns boolean because View.OnLongClickListener.onLongClick reports whether the
	// long click was consumed.
	int[] value();
}
