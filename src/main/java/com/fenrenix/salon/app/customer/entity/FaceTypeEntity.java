/*
 * Holds one face shape's id and name as plain strings, with no behaviour.
 */
package com.fenrenix.salon.app.customer.entity;

import java.io.Serializable;

public class FaceTypeEntity implements Serializable
{
    /**
     * 脸型ID
     * */
    public String id;
    /**
     * 脸型名称
     * */
    public String name;
}
