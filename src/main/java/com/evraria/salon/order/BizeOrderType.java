package com.evraria.salon.order;

/**
 * Order type codes are strings, not ints. Only 1, 2, 5 and 6 exist here.
 */
public final class BizeOrderType {

    //订单类型：1-普通剪发(标准单), 2.标准卡, 5团购, 6快剪
    /*标准单   普通剪  */
    public static final String Haircut = "1";
    /*标准卡    */
    public static final String DealCard = "2";
    /*标准团购 */
    public static final String DealGroup = "5";
    /*快剪    */
    public static final String QuickCut = "6";
}
