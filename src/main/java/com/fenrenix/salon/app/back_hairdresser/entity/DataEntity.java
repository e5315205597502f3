/*
 * Declares an empty class with no fields or methods, so its instances carry no data.
 */
package com.fenrenix.salon.app.back_hairdresser.entity;

public class DataEntity{
}
