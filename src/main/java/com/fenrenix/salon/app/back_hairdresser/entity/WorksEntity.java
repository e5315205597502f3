/*
 * Describes a hairdresser's hairstyle work for display; header and img hold Android drawable
 * resource ids rather than URLs. It supplies sample data: a six-entry list, a list of any
 * requested length, and one fully filled entry linked to BespeakHairdresserEntity.getTestData().
 * The eight-argument constructor sets only name, header, level1, level2, img, price, like and num.
 * The remaining figures therefore stay 0 or null unless set directly, as getTestSingleData does.
 */
package com.fenrenix.salon.app.back_hairdresser.entity;

import com.fenrenix.salon.app.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WorksEntity implements Serializable {
    public String name;                 // 发型师名称
    /**
     * An R.drawable id, not a URL or path, so it must be resolved through Android resources; img
     * below works the same way.
     */
    public int header;                  // 发型师头像
    public int level1;                  // 级别:0:首席,1:中级,2:初级
    public String level2;               // 级别
    public int img;                     // 发型图片
    public int price;                   // 价格
    public int market_price;             // 市场价格
    public int like;                    // 点赞数
    public int grade;                   // 评分
    public int num;                     // 预约数
    public String info;                 // 发型信息
    public String fit;                  // 适合脸型
    public int evaluation_num;          // 评论量
    public com.fenrenix.salon.app.customer.entity.BespeakHairdresserEntity bespeakHairdresserEntity;


    public WorksEntity() {

    }

    public WorksEntity(String name, int header, int level1, String level2, int img, int price, int like, int num) {
        this.name = name;
        this.header = header;
        this.level1 = level1;
        this.level2 = level2;
        this.img = img;
        this.price = price;
        this.like = like;
        this.num = num;
    }

    /**
     * The six entries differ only in name, Sunny0 to Sunny5. market_price, grade and
     * evaluation_num stay 0 because the constructor leaves them unset.
     */
    public static List<WorksEntity> getTestData() {
        List<WorksEntity> mList = new ArrayList<>();

        mList.add(new WorksEntity("Sunny0", R.drawable.test_item_works_img_header, 0, "首席",
                R.drawable.test_item_works_img_modeling, 200, 8, 12));

        mList.add(new WorksEntity("Sunny1", R.drawable.test_item_works_img_header, 0, "首席",
                R.drawable.test_item_works_img_modeling, 200, 8, 12));

        mList.add(new WorksEntity("Sunny2", R.drawable.test_item_works_img_header, 0, "首席",
                R.drawable.test_item_works_img_modeling, 200, 8, 12));

        mList.add(new WorksEntity("Sunny3", R.drawable.test_item_works_img_header, 0, "首席",
                R.drawable.test_item_works_img_modeling, 200, 8, 12));
        mList.add(new WorksEntity("Sunny4", R.drawable.test_item_works_img_header, 0, "首席",
                R.drawable.test_item_works_img_modeling, 200, 8, 12));
        mList.add(new WorksEntity("Sunny5", R.drawable.test_item_works_img_header, 0, "首席",
                R.drawable.test_item_works_img_modeling, 200, 8, 12));
        return mList;
    }

    /**
     * Returns max identical entries, all named Sunny; a max of 0 or less gives an empty list.
     */
    public static List<WorksEntity> getTestData(int max) {
        List<WorksEntity> mList = new ArrayList<>();
        for (int i = 0; i<max ;i++){

            mList.add(new WorksEntity("Sunny",R.drawable.test_item_works_img_header,0,"首席",
                    R.drawable.test_item_works_img_modeling,200,8,12));
        }


        return mList;
    }

    /**
     * Sets every field, including market_price 300 against price 200, grade 4 and evaluation_num
     * 20, which the constructor-built samples leave at 0.
     */
    public static WorksEntity getTestSingleData() {

        WorksEntity worksEntity = new WorksEntity();
        worksEntity.name = "Sunny";
        worksEntity.header = R.drawable.test_item_works_img_header;
        worksEntity.level1 = 0;
        worksEntity.level2 = "首席";
        worksEntity.img = R.drawable.test_item_works_img_modeling;
        worksEntity.price = 200;
        worksEntity.like = 5;
        worksEntity.num = 10;
        worksEntity.market_price = 300;
        worksEntity.grade = 4;
        worksEntity.info = "日系烫发强调面部线条的设计看起来很柔顺，十分带有淑女气息的感觉。基本烫发让面部线条被修饰得更好，也带来了可爱的气息。";
        worksEntity.fit = "圆脸 方脸";
        worksEntity.bespeakHairdresserEntity = com.fenrenix.salon.app.customer.entity.BespeakHairdresserEntity.getTestData();
        worksEntity.evaluation_num = 20;
        return worksEntity;
    }
}
