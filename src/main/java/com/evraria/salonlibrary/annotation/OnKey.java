package com.evraria.salonlibrary.annotation;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 按钮按下事件代理, 如:
 * 
 * <code>
 * @OnKey
 * private boolean onKey(View v, int keyCode, KeyEvent event) {
 * 
 * }
 * </code>
 * 
 * 与注解处理器 Loader 一起使用.(所有view均可)
 */
@ListenerClass(targetType = View.class, setter = "setOnKeyListener", type = View.OnKeyListener.class)
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface OnKey {
}
