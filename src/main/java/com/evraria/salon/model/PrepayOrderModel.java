/*
 * Flattens a PayMessage into the fields a pre-payment screen reads: order id and type,
 * hairdresser, shop name, address, booking time and service items. Instances come only from the
 * from factory, because the constructor is private. The source PayMessage is kept and can be read
 * back or replaced.
 */
package com.evraria.salon.model;

import com.fenrenix.salon.app.customer.ui.activity.bespeak.PayMessage;
import com.evraria.salonlibrary.model.BaseModel;

import java.util.ArrayList;

public class PrepayOrderModel extends BaseModel {

    private PayMessage payMessage;

    public String orderId;
    public int type;
    public String bookingNumber;
    public String hairdresserId;

    private ArrayList<ServiceItemModel> serviceItemModels = new ArrayList<>();

    public ArrayList<ServiceItemModel> getServiceItemModels() {
        if(serviceItemModels == null ){
            serviceItemModels = new ArrayList<>();
        }
        return serviceItemModels;
    }

    /**
     * Has the same effect as setServiceItemModels. Null is accepted, because getServiceItemModels
     * then recreates an empty list.
     */
    public void seterviceItemModels(ArrayList<ServiceItemModel> p) {
        serviceItemModels = p;
    }

    public void setServiceItemModels(ArrayList<ServiceItemModel> p) {
        serviceItemModels = p;
    }

    public String hairdresserName;
    public String hairdresserIcon;
    public String hairdressShopName;
    public String bookingAdress;
    public String bookingTime;
    public String bookingPhone;
    public String FromEvent;

    public PayMessage getPayMessage(){
        if(payMessage == null){
            payMessage = new PayMessage();
        }
        return payMessage;
    }

    public void setPayMessage(PayMessage payMessage) {
        this.payMessage = payMessage;
    }
    private PrepayOrderModel() {
    }

    /**
     * A null argument is replaced by a new PayMessage, so the result always holds one. The same
     * PayMessage object is stored, and the service items are added to this order's own list as the
     * same object references.
     */
    public static PrepayOrderModel from(PayMessage payMessage) {
        PrepayOrderModel order = new PrepayOrderModel();
        // Any exception during copying is swallowed, and the order is returned with only the
        // fields set before the failure.
        try {
            if (payMessage == null) {
                payMessage = new PayMessage();
            }

            order.payMessage = payMessage;

            order.FromEvent = payMessage.FromEvent;

            order.orderId = payMessage.orderid;
            order.type = payMessage.type;

            order.hairdresserId = payMessage.hairdresser().id;
            order.hairdresserName = payMessage.hairdresser().name;
            order.hairdresserIcon = payMessage.hairdresser().icon;
            order.hairdressShopName = payMessage.hairdresser().getShop().brandName;
            order.bookingAdress = payMessage.hairdresser().getShop().shopAddress;

            order.bookingTime = payMessage.showOrderDay;

            for(ServiceItemModel p : payMessage.getServiceItemModels()){
                order.getServiceItemModels().add(p);
            }

        } catch (Exception e) {

        }
        return order;
    }

}
