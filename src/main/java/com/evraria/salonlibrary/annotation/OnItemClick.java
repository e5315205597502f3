package com.evraria.salonlibrary.annotation;

import android.widget.AdapterView;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * OnItemClick事件代理, 如:
 * 
 * <code>
 * @OnItemClick({R.id.listView_contact})
 * private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
 * 
 * }
 * </code>
 * 
 * 与注解处理器 Loader 一起使用.
 */

@ListenerClass(targetType = AdapterView.class, setter = "setOnItemClickListener", type = AdapterView.OnItemClickListener.class)
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface OnItemClick {
	// Ids of AdapterView widgets themselves, not of their rows; the method receives parent, view,
	// position and id.
	int[] value();
}
