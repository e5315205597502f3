/*
 * Describes one hairstyle work shown to customers, with the stylist's name and rank, images,
 * price, rating and counts. Test factories build sample lists and a fully filled single item.
 */
package com.fenrenix.salon.app.customer.entity;

import com.fenrenix.salon.app.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WorksEntity implements Serializable {
    /**
     * Values stored in level1; the six-item factory uses all three.
     */
    public static final int LEVEL1_1 = 0;
    public static final int LEVEL1_2 = 1;
    public static final int LEVEL1_3 = 2;

    public String name;
    /**
     * header and img hold Android drawable resource ids from R, not image data.
     */
    public int header;
    public int level1;
    public String level2;
    public String fit;
    public int img;
    public double price;
    public int market_price;
    public int num;
    public int like;
    public int grade;
    public String info;
    public BespeakHairdresserEntity bespeakHairdresserEntity;

    public WorksEntity() {}

    /**
     * Leaves market_price, grade, info, fit and bespeakHairdresserEntity at their defaults;
     * getTestSingleData sets those by hand.
     */
    public WorksEntity (String name,int header,int level1,String level2,int img,double price,int like,int num) {
        this.name = name;
        this.header = header;
        this.level1 = level1;
        this.level2 = level2;
        this.img = img;
        this.price = price;
        this.like = like;
        this.num = num;
    }

    public static List<WorksEntity> getTestData() {
        List<WorksEntity> worksEntityList = new ArrayList<>();

        // Six items named Sunny0 to Sunny5, cycling level1 from LEVEL1_3 down to LEVEL1_1 twice,
        // with like rising from 1 to 6 while num falls from 6 to 1.
        worksEntityList.add(new WorksEntity("Sunny0",R.drawable.test_item_works_img_header,LEVEL1_3,"首席",R.drawable.test_item_works_img_modeling,200.0,1,6));
        worksEntityList.add(new WorksEntity("Sunny1",R.drawable.test_item_works_img_header,LEVEL1_2,"首席",R.drawable.test_item_works_img_modeling,200.0,2,5));
        worksEntityList.add(new WorksEntity("Sunny2",R.drawable.test_item_works_img_header,LEVEL1_1,"首席",R.drawable.test_item_works_img_modeling,200.0,3,4));
        worksEntityList.add(new WorksEntity("Sunny3",R.drawable.test_item_works_img_header,LEVEL1_3,"首席",R.drawable.test_item_works_img_modeling,200.0,4,3));
        worksEntityList.add(new WorksEntity("Sunny4",R.drawable.test_item_works_img_header,LEVEL1_2,"首席",R.drawable.test_item_works_img_modeling,200.0,5,2));
        worksEntityList.add(new WorksEntity("Sunny5",R.drawable.test_item_works_img_header,LEVEL1_1,"首席",R.drawable.test_item_works_img_modeling,200.0,6,1));

        return worksEntityList;
    }

    public static List<WorksEntity> getTestData(int num) {
        List<WorksEntity> worksEntityList = new ArrayList<>();

        // Adds num copies of one identical item; zero or a negative num gives an empty list.
        for (int i=0;i<num;i++) {
            worksEntityList.add(new WorksEntity("Sunny",R.drawable.test_item_works_img_header,LEVEL1_3,"首席",R.drawable.test_item_works_img_modeling,200.0,8,12));
        }

        return worksEntityList;
    }

    public static WorksEntity getTestSingleData() {
        WorksEntity worksEntity = new WorksEntity();

        worksEntity.name = "Sunny";
        worksEntity.header = R.drawable.test_item_works_img_header;
        worksEntity.level1 = LEVEL1_1;
        worksEntity.level2 = "首席";
        worksEntity.img = R.drawable.test_item_works_img_modeling;
        worksEntity.price = 200.0;
        worksEntity.like = 5;
        worksEntity.num = 10;
        worksEntity.market_price = 300;
        worksEntity.grade = 4;
        worksEntity.info = "日系烫发强调面部线条的设计看起来很柔顺，十分带有淑女气息的感觉。基本烫发让面部线条被修饰得更好，也带来了可爱的气息。";
        worksEntity.fit = "圆脸 方脸";
        // Only this factory links a hairdresser, taken from BespeakHairdresserEntity.getTestData.
        worksEntity.bespeakHairdresserEntity = BespeakHairdresserEntity.getTestData();

        return worksEntity;
    }
}
