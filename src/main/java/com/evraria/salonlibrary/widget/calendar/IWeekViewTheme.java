/*
 * Week-view styling contract: five colours as ints, plus line width and text size.
 */
package com.evraria.salonlibrary.widget.calendar;

public interface IWeekViewTheme {

    int colorBottomLine();

    int colorTopLine();

    int colorWeekday();

    int colorWeekend();

    int colorWeekViewBg();

    int lineWidth();

    int textSize();
}
