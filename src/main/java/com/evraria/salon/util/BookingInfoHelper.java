/*
 * Stores the name and phone entered for a booking in shared preferences under two fixed keys and
 * reads them back. When nothing has been saved yet, the getters fall back to the account's user
 * name and mobile, so a first booking is pre-filled from the account.
 */
package com.evraria.salon.util;

import com.fenrenix.salon.app.base.Salon;
import com.evraria.salonlibrary.util.PreferencesUtils;

public class BookingInfoHelper {
    public final static String BOOKING_NAME = "BOOking_NaMe";
    public final static String BOOKING_PHONE = "BOOking_PhONe";

    private BookingInfoHelper() {

    }

    public static String getBookingName() {
        return PreferencesUtils.getString(Salon.instance(), BOOKING_NAME, Salon.instance().accountService().userName());
    }

    public static void setBookingName(String name) {
        PreferencesUtils.putString(Salon.instance(), BOOKING_NAME, name);
    }

    public static String getBookinPhone() {
        return PreferencesUtils.getString(Salon.instance(), BOOKING_PHONE, Salon.instance().accountService().mobile());
    }

    public static void setBookingPhone(String phone) {
        PreferencesUtils.putString(Salon.instance(), BOOKING_PHONE, phone);
    }

}
