/*
 * Holds relative request paths for the app's server API as string constants. They are grouped by
 * feature: image upload, coupons, group-buy orders, invoices, card bookings, login, payment and
 * quick-cut evaluations. Every value begins with "/api/" and has no scheme or host. The class
 * holds no state and no methods; it only supplies these names. Changing a value changes the path
 * for every reference to that constant, so the matching server endpoint must exist.
 */
package com.evraria.salon.bizutils;

/**
 * Each member is a public static final String set to a literal, so the compiler inlines the value
 * into referring classes; after changing one, those callers must be recompiled.
 */
public class ApiUrlConstant {
    /**
     * 上传图片
     **/
    public static final String PUB_UPLOAD_IMAGE = "/api/pub/upload";

    /**
     * 选购券-套餐券列表
     **/
    public static final String COUPON_AND_DEAL_COUPON_LIST = "/api/coupon/pagelist";

    /**
     * 团购订单确认信息
     **/
    public static final String DEAL_GROUP_PREORDER = "/api/dealgroup/order/preorder";

    /**
     * 完善用户信息
     **/
    public static final String COMPLATE_CUSTOMER_INFO = "/api/customer/improve";

    /**
     * 我的卡包列表
     **/
    public static final String MY_CARD_LIST = "/api/customer/myCardList";

    /**
     * 获取卡包预约展示详情
     **/
    public static final String BOOKING_TICKET_SHARE_INFO = "/api/card/shareinfo";

    /**
     * 用户订单列表
     **/
    public static final String DEAL_ORDER_LIST = "/api/dealgroup/order/listv2";

    /**
     * 发票历史记录
     **/
    public static final String INVOICE_HISTORY_LIST = "/api/invoice/history";

    /**
     * 查询城市列表
     **/
    public static final String INVOICE_CITY_LIST = "/api/invoice/allPlaceJson";

    /**
     * 发票—我的订单列表
     **/
    public static final String INVOICE_LIST = "/api/invoice/queryInvoiceOrder";

    /**
     * 发票详情
     **/
    public static final String INVOICE_DETAIL = "/api/invoice/invoiceDetails";

    /**
     * 发票项目详情
     **/
    public static final String INVOICE_PROJECT_DETAIL = "/api/invoice/invoiceItems";

    /**
     *开发票
     **/
    public static final String INVOICE_COMMIT = "/api/invoice/drawInvoice";


    /**
     * 我的预约订单
     **/
    public static final String MY_CARD_ORDER_LIST = "/api/customer/myCardOrderList";

    /**
     * 团购商品列表
     **/
    public static final String PRODUCT_LSIT = "/api/productv2/searchlist";

    /**
     * 团购品类标签
     **/
    public static final String DEAL_GROUP_LABEL_LSIT = "/api/dealgroup/nav";

    /**
     * 选购头部广告
     **/
    public static final String HOME_GIFT_NOTICE = "/api/customer/top/notice";

    /**
     * 获取改发型图片列表
     **/
    public static final String PRODUCT_FILTER_IMAGE_LIST = "/api/productCategory/getrecommendhairtype";

    /**
     * 获取选购品类
     **/
    public static final String PRODUCT_FILTER_LIST = "/api/productv2/getcategorytag";

    /**
     *获取选购筛选店铺列表
     **/
    public static final String DEAL_GROUP_SHOP_LIST = "/api/dealgroup/shoplist";

    /**
     * Group-buy shop selection path, under the same /api/dealgroup prefix as the shop list path
     * above.
     */
    public static final String DEAL_GROUP_SHOP_SELECT = "/api/dealgroup/select";

    /**
     *用户个人信息后台合并
     **/
    public static final String CUSTOMER_BASE_INFO = "/api/customer/baseInfo";

    /**
     *用户团购订单退款验证
     **/
    public static final String REFUND_CHECK_DEAL_GROUP = "/api/orderrefund/checkDealGroup";

    /**
     *我的
     **/
    public static final String MY_CENTER_INFO = "/api/customer/mePage";

    /**
     *获取特色服务评价分数
     **/
    public static final String CUSTOMER_EVALUATE_SCORE = "/api/evaluation/compositeStarV2";

    /**
     *获取用户特色评价
     **/
    public static final String CUSTOMER_FEATURE_POST = "/api/customer/me";

    /**
     *从帮我找店入口
     **/
    public static final String THE_HELP_FOR_FIND_SHOP = "/api/shop/wayInfo";

    /**
     * 快剪找店扫码登陆
     **/
    public static final String QUICK_CUT_CUSTOMER_LOGIN = "/api/fast/scanlogin";

    /**
     * 手机登陆号验证码验证
     **/
    public static final String CUSTOMR_CHECK_MOBILE = "/api/fast/checkVerifyCode";

    /**
     * 重置密码
     **/
    public static final String CUSTOMER_RESET_PASS_WORD = "/api/pub/v2/customer/resetpasswd";

    /**
     * 隐私号绑定
     **/
    public static final String CUSTOMER_HIDE_PHONE_CODE = "/api/customer/sms/getBindMobile";

    /**
     * 重新绑定手机号
     **/
    public static final String CUSTOMER_REBIND_NEW_MOBILE = "/api/customer/me/mobileRebind";

    /**
     * 用户快剪支付状态验证
     **/
    public static final String PAY_ORDER_CHECK_OUT = "/api/pay/checkout";

    /**
     * 生成快剪支付订单
     **/
    public static final String PAY_ORDER_CASHIER = "/api/pay/cashier";

    /**
     * 快剪评论表单确认
     **/
    public static final String ORDER_CONFIRM_V2 = "/api/customer/orderconfirminfoV2";

    /**
     * 用户快剪评分评价
     **/
    public static final String QC_CUSTOMER_EVALUATE_SCORE = "/api/quickcut/evaluation/compositeStar";

    /**
     * 用户快剪评价列表
     **/
    public static final String QC_CUSTOMER_EVALUATE_LIST = "/api/quickcut/evaluation/list";

    /**
     * 店铺项目详情页面
     **/
    public static final String QC_SHOP_SERVICE_DETAIL_DATA = "/api/quickcut/item/detail";

    /**
     *选购-》我的-》我的评论列表
     **/
    public static final String ORDER_EVALUATION_DETAIL = "/api/evaluation/detail";

    /**
     *选购-》提交订单评价
     **/
    public static final String INSERT_ORDER_EVALUATION = "/api/evaluation/order/evaluation";

    /**
     *选购-》提交订单评价-》修改
     **/
    public static final String UPDATE_ORDER_EVALUATION = "/api/evaluation/order/evaluationUpdate";
}
