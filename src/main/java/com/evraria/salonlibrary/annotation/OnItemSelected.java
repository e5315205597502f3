package com.evraria.salonlibrary.annotation;

import android.widget.AdapterView;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * OnItemSelected事件代理, 如:
 * 
 * <code>
 * @OnItemSelected({R.id.spinner_month})
 * private void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
 * 
 * }
 * </code>
 * 
 * 与注解处理器 Loader 一起使用.
 */

@ListenerClass(targetType = AdapterView.class, setter = "OnItemSelectedListener", type = AdapterView.OnItemSelectedListener.class)
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface OnItemSelected {
	// AdapterView.OnItemSelectedListener declares both onItemSelected and onNothingSelected;
	// OnNothingSelected uses the same listener type.
	int[] value();
}
