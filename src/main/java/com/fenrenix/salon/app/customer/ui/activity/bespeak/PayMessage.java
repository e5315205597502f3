/*
 * Serializable order state for a booking: date and time, hairdresser, chosen service items,
 * coupons and price, passed between screens. Chosen items are stored twice, as ids in items and as
 * models in serviceItemModels; addItem and clearItems change both lists together so index i refers
 * to the same item in each. Several getters create an empty object or list on first access, so
 * callers get a non-null value even when the field was never set or was left null during
 * deserialization. toString serializes the whole object, private fields included, to JSON with
 * Gson.
 */
package com.fenrenix.salon.app.customer.ui.activity.bespeak;

import com.google.gson.Gson;
import com.fenrenix.salon.app.customer.entity.BespeakHairdresserEntity;
import com.fenrenix.salon.app.customer.entity.BespeakProjectEntity;
import com.fenrenix.salon.app.customer.entity.CusEntity;
import com.fenrenix.salon.app.customer.entity.ProductEntity;
import com.fenrenix.salon.app.customer.entity.bespeak.ChooseItem;
import com.fenrenix.salon.app.customer.entity.bespeak.CouponEntity;
import com.fenrenix.salon.app.customer.entity.bespeak.NBespeakProjectEntity;
import com.fenrenix.salon.app.customer.entity.bespeak.ResultMsg;
import com.evraria.salon.model.CouponModel;
import com.evraria.salon.model.HairdresserModel;
import com.evraria.salon.model.ProductV2Model;
import com.evraria.salon.model.ServiceItemModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PayMessage implements Serializable {


    /**
     * Values 1 and 2 are used for both productType and type.
     */
    public static final int ORDER_FROM_WORKS = 1;
    public static final int ORDER_FROM_PROJECT = 2;

    public ProductV2Model productModel;

    /**
     * Defaults to ORDER_FROM_PROJECT, while type below defaults to ORDER_FROM_WORKS.
     */
    public int productType = ORDER_FROM_PROJECT;

    //从哪个事件进入
    public String FromEvent = "";

    public String orderid = "";
    public String orderDay = "0000-00-00";//订单日期
    public String showOrderDay = "01/01 16:00";//展示日期
    public int orderTime = -1;//预定时间
    /**
     * Ids of chosen items, in step with serviceItemModels.
     */
    public ArrayList<String> items = new ArrayList<String>();

    public ProductEntity worksProduct = new ProductEntity();

    public BespeakHairdresserEntity bsHairdresser = new BespeakHairdresserEntity();
    public List<NBespeakProjectEntity> nbProjectEntity = new ArrayList<>();
    /**
     * One choice per project row of the booking screen (nine rows), in nbProjectEntity order.
     */
    public ChooseItem[] chooseItems = new ChooseItem[9];
    {
        // Fills all nine slots so no choice is ever null after construction.
        for (int i = 0; i < chooseItems.length; i++) chooseItems[i] = new ChooseItem();
    }
    public List<CouponEntity> couponEntity = new ArrayList<>();
    public double couponPrice;
    public CusEntity customer;
    public ResultMsg resultMsg;
    public int orderStatus;
    public long createTime;
    public long updateTime;
    public String userName;
    public String userPhone;
    public boolean isFastLogin;
    public boolean isFirstChooseTime;
    public boolean ifFromNbespeak;

    //美发师
    private HairdresserModel hairdresserModel;
    private List<ChooseItem> basicChooseItems;
    private List<ChooseItem> otherChooseItems;

	/**
	 * Built once from bsHairdresser's id; later changes to bsHairdresser are not reflected unless
	 * setHairdresserModel replaces it.
	 */
	public HairdresserModel hairdresser() {
		if (null == hairdresserModel) {
			hairdresserModel = new HairdresserModel();
			// The older booking screens choose the hairdresser as bsHairdresser.
			hairdresserModel.id = bsHairdresser.id;
		}

		return hairdresserModel;
	}

	public List<ChooseItem> getBasicChooseItems()
	{
		if (basicChooseItems == null) {
			basicChooseItems = new ArrayList<ChooseItem>();
		}

		return basicChooseItems;
	}

	public List<ChooseItem> getOtherChooseItems()
	{
		if (otherChooseItems == null) {
			otherChooseItems = new ArrayList<ChooseItem>();
		}
		return otherChooseItems;
	}

	public void setHairdresserModel(HairdresserModel hairdresserModel) {
		this.hairdresserModel = hairdresserModel;
	}

	private CouponModel couponModel;
	private double couponCut;// 折扣

	/**
	 * Never returns null: with no coupon set it creates and keeps an empty CouponModel.
	 */
	public CouponModel couponModel() {
		if (null == couponModel)
			couponModel = new CouponModel();

		return couponModel;
	}

	public double couponCut() {
		return couponCut;
	}

	/**
	 * The model and its cut are always set together; clearCoupon resets both, and the next
	 * couponModel() call creates a fresh empty model.
	 */
	public void setCouponModel(CouponModel couponModel, double couponCut) {
		this.couponModel = couponModel;
		this.couponCut = couponCut;
	}

	public void clearCoupon() {
		this.couponModel = null;
		this.couponCut = 0.0;
	}

	/**
	 * Clears ids and models together so the two lists stay aligned.
	 */
	public void clearItems() {
		items.clear();
		getServiceItemModels().clear();
	}

	// 订单所选项目的个数
	public boolean hasItems() {
		return !items.isEmpty();
	}

	public int getItemSize() {
		return items.size();
	}

	/**
	 * Any lookup failure, such as an out-of-range position, yields an empty string.
	 */
	public String getItem(int position) {
		try {
			return items.get(position);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Returns null instead of throwing when the position is out of range.
	 */
	public ServiceItemModel getServiceItemModel(int position) {
		try {
			return getServiceItemModels().get(position);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A null model is ignored; otherwise its id and the model itself are appended at the same
	 * index.
	 */
	public void addItem(ServiceItemModel serviceItemModel) {
		if (serviceItemModel == null)
			return;

		items.add(serviceItemModel.id);
		addProjectEntity(serviceItemModel);
	}

	/**
	 * An item of an order of the older screens, added with its model as above.
	 */
	public void addItem(BespeakProjectEntity item) {
		// Only id, name and price are copied into the new model before it is added.
		ServiceItemModel serviceItemModel = new ServiceItemModel();
		serviceItemModel.id = item.id;
		serviceItemModel.name = item.name;
		serviceItemModel.price = item.price;
		addItem(serviceItemModel);
	}
	@Override
	public String toString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
	
	/****公共属性***/
	public double price = 0;//价格
	private ArrayList<ServiceItemModel> serviceItemModels = new ArrayList<ServiceItemModel>();
	
	/**
	 * Sets price to 0 again, the same value as its initializer.
	 */
	public PayMessage() {
		price = 0;
	}

	/** 下单类型 作品下载 项目下载*/
	public int type = ORDER_FROM_WORKS;


	/*************************程序不管，防止服务端返回null************************************/

	public ArrayList<ServiceItemModel> getServiceItemModels() {
		// Recreates the list if it is null, for instance when a deserializer left it unset.
		if(null == serviceItemModels) {
			serviceItemModels = new ArrayList<ServiceItemModel>();
		}
		return serviceItemModels;
	}

	private void addProjectEntity(ServiceItemModel entity) {
		getServiceItemModels().add(entity);
	}
}
