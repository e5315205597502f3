/*
 * Marks a method to run when the checked button inside any listed RadioGroup changes, bound
 * through RadioGroup's own setOnCheckedChangeListener.
 */
package com.evraria.salonlibrary.annotation;

import android.widget.RadioGroup;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@ListenerClass(targetType = RadioGroup.class, setter = "setOnCheckedChangeListener", type = RadioGroup.OnCheckedChangeListener.class)
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface OnRadioGroupCheckedChange {
	int[] value();
}
