package com.evraria.salonlibrary.annotation;

import android.widget.AdapterView;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * OnItemLongClick事件代理, 如:
 * 
 * <code>
 * @OnItemLongClick({R.id.listView_contact})
 * private boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
 * 	
 * }
 * </code>
 * 
 * 与注解处理器 Loader 一起使用.
 */

@ListenerClass(targetType = AdapterView.class, setter = "setOnItemLongClickListener", type = AdapterView.OnItemLongClickListener.class)
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface OnItemLongClick {
	// The method returns boolean because AdapterView.OnItemLongClickListener reports whether the
	// long click was consumed.
	int[] value();
}
