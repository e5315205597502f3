package com.evraria.salonlibrary.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * a meta annotation,used to annotate listener annotations
 * 
 * As a example:
 * 	
 * @ListenerClass(targetType = View.class, 
 * 				  setter = "setOnClickListener", 
 *                type = View.OnClickListener.class)
 */

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.ANNOTATION_TYPE })
public @interface ListenerClass {
	public Class<?> targetType();
	// Listener interface that the setter accepts as its single argument.
	public Class<?> type();
	// Setter name as a plain string, so a misspelled name is only caught at runtime.
	public String setter();
}
