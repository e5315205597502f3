/*
 * Marks a method to run when any listed AdapterView reports that nothing is selected.
 */
package com.evraria.salonlibrary.annotation;

import android.widget.AdapterView;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * OnNothingSelected事件代理, 如:
 * 
 * <code>
 * @OnNothingSelected({R.id.spinner_month})
 * private void onNothingSelected(AdapterView<?> parent) {
 * 
 * }
 * </code>
 * 
 * 与注解处理器 Loader 一起使用.
 */

@ListenerClass(targetType = AdapterView.class, setter = "OnItemSelectedListener", type = AdapterView.OnItemSelectedListener.class)
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface OnNothingSelected {
	// The meta-annotation gives the same listener type as OnItemSelected, because
	// AdapterView.OnItemSelectedListener carries both the selected and nothing-selected callbacks.
	int[] value();
}
