/*
 * Pairs a project name with its grade for a booking dialog, with placeholder defaults and a
 * two-item test list.
 */
package com.fenrenix.salon.app.customer.entity.bespeak;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BespeakDialogEntity implements Serializable {
    public String name  ="YYYY";//项目名
    public String perm  ="YUUUUU"; //档次

    /**
     * Keeps the placeholder name and perm values.
     */
    public BespeakDialogEntity() {}

    public BespeakDialogEntity(String iname,String iperm){
        this.name=iname;
        this.perm=iperm;
    };

    public static List<BespeakDialogEntity> getTestData()
    {
        List<BespeakDialogEntity> bespeakList = new ArrayList<>();
        bespeakList.add(new BespeakDialogEntity("UUUUU","iiiii"));
        bespeakList.add(new BespeakDialogEntity("UUUUZ","CCCi"));
        return bespeakList;
    }
}
