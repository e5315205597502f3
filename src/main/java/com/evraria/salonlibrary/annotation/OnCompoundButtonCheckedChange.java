/*
 * Marks a method to run when the checked state of any listed CompoundButton changes, bound through
 * setOnCheckedChangeListener as the meta-annotation names.
 */
package com.evraria.salonlibrary.annotation;

import android.widget.CompoundButton;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@ListenerClass(targetType = CompoundButton.class, setter = "setOnCheckedChangeListener", type = CompoundButton.OnCheckedChangeListener.class)
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface OnCompoundButtonCheckedChange {
	int[] value();
}
