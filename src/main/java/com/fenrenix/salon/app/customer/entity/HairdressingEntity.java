/*
 * Holds a service item's id, name, type, additional flag and duration in private fields without
 * accessors.
 */
package com.fenrenix.salon.app.customer.entity;

public class HairdressingEntity {
    private String id;
    /**
     * 项目名称
     */
    private String name;
    private int type;
    private boolean additional;
    /**
     * 项目所用时长
     */
    private int useTime;
}
