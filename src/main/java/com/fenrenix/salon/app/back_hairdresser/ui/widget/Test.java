/*
 * Declares an empty public class with no fields or methods.
 */
package com.fenrenix.salon.app.back_hairdresser.ui.widget;

public class Test {
}
