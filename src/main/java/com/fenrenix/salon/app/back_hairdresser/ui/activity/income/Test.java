/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package com.fenrenix.salon.app.back_hairdresser.ui.activity.income;

public class Test
{
}
