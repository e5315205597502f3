/*
 * Holds a hairdresser's income and ranking summary in two parallel field sets. The snake_case
 * fields are filled by the eight-argument constructor, by getTestData, or by Gson in getObject.
 * The camelCase fields and the nested Order and Customer only receive values from Gson, when the
 * JSON carries those exact key names.
 */
package com.fenrenix.salon.app.back_hairdresser.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrenix.salon.app.lib.util.Lg;

import java.io.Serializable;

/**
 * 美发师收入实体类
 */
public class IncomeEntity implements Serializable {
    //今日收入
    public double today_income;
    //当月收入统计
    public double month_income;
    //当前排名
    public int curr_ranking;
    //首单收入
    public double first_income;
    //老顾客数
    public int old_customer_num;
    //老顾客排名
    public int old_customer_num_ranking;
    //订单数
    public int order_total_num;
    //订单数排名
    public int order_total_num_ranking;

    /**
     * If Gson throws, the assignment never happens and the pre-built IncomeEntity, with all fields
     * zero or null, is returned after logging. A null or empty json instead returns null.
     */
    public static IncomeEntity getObject(String json){
        IncomeEntity incomeEntity=new IncomeEntity();
        try{
            Gson gson=new Gson();
            incomeEntity=gson.fromJson(json,new TypeToken<IncomeEntity>(){}.getType());
        }catch(Exception e){
            Lg.d("数据解析出错");
        }
       return incomeEntity;
    }

    public IncomeEntity() {

    }

    public  IncomeEntity(double todayIncome,double monthIncome,int currRankings,double firstIncome,int oldCustomerCount,int oldCustomerRankings,int orderCount,int orderRankings){
        this.today_income=todayIncome;
        this.month_income=monthIncome;
        this.curr_ranking=currRankings;
        this.first_income=firstIncome;
        this.old_customer_num=oldCustomerCount;
        this.old_customer_num_ranking=oldCustomerRankings;
        this.order_total_num=orderCount;
        this.order_total_num_ranking=orderRankings;
    }

    /**
     * The float literals such as 1111f widen to double when stored in the income fields. Every
     * camelCase field stays zero or null.
     */
    public static IncomeEntity getTestData(){
        IncomeEntity incomeEntity=new IncomeEntity();
        incomeEntity.today_income=1111f;
        incomeEntity.month_income=9999f;
        incomeEntity.curr_ranking=10;
        incomeEntity.first_income=22222f;
        incomeEntity.old_customer_num=5;
        incomeEntity.old_customer_num_ranking=20;
        incomeEntity.order_total_num=30;
        incomeEntity.order_total_num_ranking=7;
        return incomeEntity;
    }

    /**
     * This second field set is set by no constructor or builder here, so it is only filled when
     * parsed JSON uses these names.
     */
    public int firstIncome;
    public int monthFirst;

    public int day;
    public  int month;
    public int totalIncome;       // 总的收入
    public Order order;//订单数量
    public int orderRank; //订单数量排名
    public Customer customer;
    public int priceRank;
    public int rankings;   // 当前排名
    public int oldCustomerCount; //老顾客数
    public int oldCustomerRank; //老顾客排名.
    public int orderCount; //订单数
    public int todayIncome;

    /**
     * Order and Customer are inner classes, so each instance is tied to an enclosing IncomeEntity.
     * Both hold a count and a ranking.
     */
    public class Order {
        public int num;            // 订单数量
        public int rankings;   // 订单数量排名
    }

    public class Customer {
        public int num;            // 老顾客
        public int rankings;   // 老顾客数量排名
    }

}
