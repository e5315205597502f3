/*
 * Runs the invoice request form. handleArgs reads the invoice type and the chosen invoices from
 * the arguments. setupView fills the head view, restores the last accepted form from
 * SharedPreferences and then fetches place data, which feeds the city picker and the invoice
 * content. The commit button validates both views and shows a confirmation popup. Confirming posts
 * the form, and a 200 reply re-caches it, starts the result screen and returns to CActivityGroup.
 * updateCache and setCatchData share one storage file, one key and the same JSON field names, so
 * renaming a field in one breaks the other.
 */
package com.evraria.salon.invoice.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.customer.ui.activity.main.CActivityGroup;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.invoice.view.InvoiceCommitPopView;
import com.evraria.salon.invoice.view.InvoiceInfoHeadView;
import com.evraria.salon.invoice.view.InvoiceMailInfoView;
import com.evraria.salon.invoice.view.InvoiceMoreInfoPopView;
import com.evraria.salon.model.InvoiceCityModel;
import com.evraria.salon.model.InvoiceModel;
import com.evraria.salon.model.PickModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.util.DSUtils;
import com.evraria.salon.widget.CityPickerPopView;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.util.AndroidUtils;
import com.evraria.salonlibrary.util.GetValueFromJsonObjectUtils;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.util.URLBase64;
import com.evraria.salonlibrary.widget.AlertMenuDialog;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as listener for three sources: moreClick from the head view, onCityClick from the mail
 * view, and onClick for the commit button.
 */
public class InvoiceWriteInfoFragment extends BaseFragmentV2 implements InvoiceInfoHeadView.OnHeadClickListener ,InvoiceMailInfoView.OnCityClickListener,View.OnClickListener{

    /**
     * Both views are bound by id from the invoice_write_info_fragment layout and hold all form
     * state; commit and updateCache read everything from them.
     */
    @InjectView(R.id.invoice_info)
    InvoiceInfoHeadView  invoiceInfoHeadView;
    @InjectView(R.id.invoice_mail)
    InvoiceMailInfoView  invoiceMailInfoView;

    // 提交数据保存
    public static final String COMMIT_DATA = "commit_Data";

    /**
     * Sent as the query parameter of the place request; the value 3 skips filling the invoice
     * content.
     */
    int type;
    /**
     * Never null once handleArgs has run, because a missing argument is replaced with an empty
     * list.
     */
    List<InvoiceModel> invoiceListModel;
    /**
     * Stays null until the place request returns; moreClick guards against null, while onCityClick
     * passes it to the picker as is.
     */
    InvoiceCityModel invoiceCityModel;
    @Override
    public void handleArgs() {
        super.handleArgs();
        type = getIntParam("type");
        invoiceListModel = (List<InvoiceModel>) getSerializableParam("chooseinvoicemodel");
        if( invoiceListModel == null ){
            invoiceListModel = new ArrayList<InvoiceModel>();
        }
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        setTitle("开具发票");
        // The action opens a menu whose only item, index 0, dials the phone number taken from
        // cityService().
        actionBar.addAction("联系客服", "service", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertMenuDialog.showMenu(getActivity(), "客服工作时间9:00-21:00", "取消", new String[]{"呼叫"}, null, new AlertMenuDialog.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItem(AlertMenuDialog dialog, int item) {
                        if (item == 0) {
                            DSUtils.doCall(getActivity(), cityService().phone());
                        }
                    }
                });
            }
        });
    }

    @Override
    public void setupView() {
        invoiceInfoHeadView.setData(type,invoiceListModel);
        // Runs after setData, so restored entries are applied once the head view already holds the
        // type and invoice list.
        setCatchData();
        invoiceInfoHeadView.setOnHeadClickListener(this);
        invoiceMailInfoView.setOnCityClickListener(this);
        // The request is sent last, so the head view and mail view are already populated before
        // its callback can touch them.
        getCityData();
    }

    void setCatchData(){
        try {
            // Uses the same preference file name and key that updateCache writes.
            SharedPreferences settings = Salon.instance().getSharedPreferences("commit", Context.MODE_PRIVATE);
            String catchData = settings.getString(COMMIT_DATA, null);
            // A null or empty value means nothing was cached yet, so the form keeps its defaults.
            if (TextUtils.isEmpty(catchData)) {
                return ;
            }
            // Reverses updateCache: URLBase64 text back to bytes, then the bytes are read as UTF-8
            // JSON.
            byte[] data = URLBase64.decode(catchData);
            JsonParser parser = new JsonParser();
            JsonObject object = parser.parse(new String(data,"utf-8")).getAsJsonObject();
            if(object == null){
                return;
            }
            // Each key falls back to "" when absent; updateCache leaves optional fields such as
            // taxNumber out when empty.
            invoiceInfoHeadView.setEditData(getValue(object,"invoiceType",""),getValue(object,"titleType",""),getValue(object,"invoiceTitleName",""),getValue(object,"taxNumber",""));
            invoiceInfoHeadView.setMoreData(getValue(object,"invoiceRemarks",""),getValue(object,"addressAndTel",""),getValue(object,"bankAndAccount",""));
            invoiceMailInfoView.setEditData(getValue(object,"addressee",""),getValue(object,"tel",""),getValue(object,"address",""));
            // The region models are stored as nested objects; a missing key defaults to an empty
            // JsonObject, which Gson turns into a model with default field values.
            invoiceMailInfoView.setCityAddress(new Gson().fromJson(getValue(object,"province",new JsonObject()), InvoiceCityModel.InvoiceProvinceModel.class),new Gson().fromJson(getValue(object,"city",new JsonObject()), InvoiceCityModel.InvoiceCitysModel.class),new Gson().fromJson(getValue(object,"county",new JsonObject()), InvoiceCityModel.InvoiceCountyModel.class));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Delegates to GetValueFromJsonObjectUtils; T is inferred from the default, e.g. "" yields a
     * String and new JsonObject() yields a JsonObject.
     */
    public <T> T getValue(JsonObject jsonObject, String key, T defValue) {
        return GetValueFromJsonObjectUtils.getValue(jsonObject,key,defValue);
    }

    @Override
    public int onGetViewLayoutId() {
        return R.layout.invoice_write_info_fragment;
    }

    public void getCityData(){
        Map<String , String> params = new HashMap<String, String>();
        params.put("type",""+type);
        SalonLoading.getInstance().get(getActivity(), "/api/invoice/allPlaceJson", params, true, true, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int responseStatusCode, String responseContent, boolean fromCache) {
                // Parsed before the status check so the error branch can still read the server
                // message.
                invoiceCityModel = ModelParser.parseModel(responseContent,InvoiceCityModel.class);
                if( responseStatusCode == 200 ){
                    if( type != 3 ) {
                        invoiceInfoHeadView.setInvoiceContent(invoiceCityModel.invoiceContent);
                    }
                }else{
                    // Any non-200 status shows the server message and closes the screen.
                    ToastUtils.toast(invoiceCityModel.getMsg());
                    finish();
                }
            }
        });
    }

    @Override
    public void moreClick() {
        // Hides the keyboard first so it does not cover the popup.
        AndroidUtils.hideKeyboard(getActivity());
        InvoiceMoreInfoPopView moreInfoPopView = new InvoiceMoreInfoPopView(getActivity());
        // Pre-fills the popup with the current extra fields; the image string is empty while place
        // data has not yet loaded.
        moreInfoPopView.setData(invoiceInfoHeadView.getRemark(),invoiceInfoHeadView.getTelAndAddress(),invoiceInfoHeadView.getmMoreBank(),invoiceCityModel == null ? "":invoiceCityModel.invoiceImg );
        moreInfoPopView.Show();
        moreInfoPopView.setOnMoreInfoCommitListener(new InvoiceMoreInfoPopView.OnMoreInfoCommitListener() {
            @Override
            public void moreInfoCommitClick(String content, String address, String bank) {
                // Writes the popup result back into the head view, which commit and updateCache
                // later read.
                invoiceInfoHeadView.setMoreData(content,address,bank);
            }
        });

    }

    @Override
    public void onCityClick() {
        AndroidUtils.hideKeyboard(getActivity());
        final CityPickerPopView cityPickerPopView = new CityPickerPopView(getActivity());
        // Passes the current selection so the picker opens on the province, city and county
        // already chosen.
        cityPickerPopView.setData(invoiceCityModel, invoiceMailInfoView.getmProvinceModel(), invoiceMailInfoView.getmCitysModel(), invoiceMailInfoView.getmCountyModel());
        cityPickerPopView.show();
        cityPickerPopView.setOnCityConfirmListener(new CityPickerPopView.OnCityConfirmListener() {
            @Override
            public void onCityConfirmClick(CityPickerPopView pickerView, PickModel province, PickModel city, PickModel county) {
                // The selection is applied only when all three picks are the invoice region
                // subclasses; otherwise it is ignored, but the picker is still dismissed.
                if( province instanceof InvoiceCityModel.InvoiceProvinceModel && city instanceof InvoiceCityModel.InvoiceCitysModel && county instanceof InvoiceCityModel.InvoiceCountyModel) {
                    invoiceMailInfoView.setCityAddress((InvoiceCityModel.InvoiceProvinceModel)province,(InvoiceCityModel.InvoiceCitysModel)city,(InvoiceCityModel.InvoiceCountyModel)county);
                }
                cityPickerPopView.dismiss();
            }
        });
    }

    /**
     * Builds the request body from both views. Optional fields are omitted when empty.
     * getTotalCountAndContent returns an array whose index 0 is the content, index 1 the amount
     * and index 2 the order ids.
     */
    private void commit(){

        JsonObject object = new JsonObject();
        object.addProperty("invoiceType",invoiceInfoHeadView.getInvoiceType());
        object.addProperty("titleType",invoiceInfoHeadView.getTitleType());
        object.addProperty("invoiceTitleName",invoiceInfoHeadView.getTitleName());
        if( !TextUtils.isEmpty( invoiceInfoHeadView.getTitleNumber() )) {
            object.addProperty("taxNumber", invoiceInfoHeadView.getTitleNumber());
        }
        object.addProperty("invoiceContent", invoiceInfoHeadView.getTotalCountAndContent()[0]);
        // The amount is sent as a JSON number, e.g. "128.50" becomes 128.5.
        object.addProperty("invoiceTotalAmount",Double.parseDouble(invoiceInfoHeadView.getTotalCountAndContent()[1]));
        if( !TextUtils.isEmpty( invoiceInfoHeadView.getRemark() )){
            object.addProperty("invoiceRemarks",invoiceInfoHeadView.getRemark());
        }
        if( !TextUtils.isEmpty( invoiceInfoHeadView.getTelAndAddress() )) {
            object.addProperty("addressAndTel", invoiceInfoHeadView.getTelAndAddress());
        }
        if( !TextUtils.isEmpty( invoiceInfoHeadView.getmMoreBank() )) {
            object.addProperty("bankAndAccount",invoiceInfoHeadView.getmMoreBank());
        }
        object.addProperty("addressee",invoiceMailInfoView.getMailName());
        object.addProperty("tel",invoiceMailInfoView.getTel());
        // "location" takes getAddress, while "address" takes the detail address, unlike the cache,
        // which stores no location.
        object.addProperty("location",invoiceMailInfoView.getAddress());
        object.addProperty("address",invoiceMailInfoView.getDetailAddress());
        object.addProperty("orderIds",invoiceInfoHeadView.getTotalCountAndContent()[2]);
        SalonLoading.getInstance().post(getActivity(), "/api/invoice/drawInvoice",object, true, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int responseStatusCode, String responseContent, boolean fromCache) {
                // Only status 200 acts; any other status leaves the form untouched here.
                if( responseStatusCode == 200 ){
                    // The cache is written only after success, so the next visit pre-fills data
                    // the server accepted.
                    updateCache();
                    startFragment(InvoiceResultFragment.class,null);
                    backTo(CActivityGroup.class,null);
                }
            }
        });
    }

    /**
     * The commit button is bound through the annotation and also handled by this class's onClick.
     */
    @OnClick(R.id.commit)
    @Override
    public void onClick(View view) {
        if( view.getId() == R.id.commit ){
            // && short-circuits, so the mail view is checked only after the head view passes.
            if( invoiceInfoHeadView.checkData() && invoiceMailInfoView.checkData() ){
                InvoiceCommitPopView popView = new InvoiceCommitPopView(getActivity());
                // Invoice type "1" is labelled as an ordinary invoice, and any other value as a
                // VAT invoice; the region is joined as "province/city/county".
                popView.setData("1".equals(invoiceInfoHeadView.getInvoiceType()) ? "普通发票":"增值税发票",invoiceInfoHeadView.getTitleName(),invoiceInfoHeadView.getTitleNumber(),invoiceMailInfoView.getMailName(),invoiceMailInfoView.getTel(),invoiceMailInfoView.getmProvinceModel().getCurrentVale()+"/"+invoiceMailInfoView.getmCitysModel().getCurrentVale()+"/"+invoiceMailInfoView.getmCountyModel().getCurrentVale(),invoiceMailInfoView.getDetailAddress());
                popView.Show();
                popView.setOnInvoiceCommitListener(new InvoiceCommitPopView.OnInvoiceCommitListener() {
                    @Override
                    public void commitClick() {
                        commit();
                    }
                });
            }
        }
    }

    /**
     * Stores commit's form fields except invoiceContent, invoiceTotalAmount, location and
     * orderIds, and adds the three region models so setCatchData can rebuild the picker selection.
     */
    void updateCache(){

        try {
            JsonObject object = new JsonObject();
            object.addProperty("invoiceType",invoiceInfoHeadView.getInvoiceType());
            object.addProperty("titleType",invoiceInfoHeadView.getTitleType());
            object.addProperty("invoiceTitleName",invoiceInfoHeadView.getTitleName());
            if( !TextUtils.isEmpty( invoiceInfoHeadView.getTitleNumber() )) {
                object.addProperty("taxNumber", invoiceInfoHeadView.getTitleNumber());
            }
            if( !TextUtils.isEmpty( invoiceInfoHeadView.getRemark() )) {
                object.addProperty("invoiceRemarks", invoiceInfoHeadView.getRemark());
            }
            if( !TextUtils.isEmpty( invoiceInfoHeadView.getTelAndAddress() )) {
                object.addProperty("addressAndTel", invoiceInfoHeadView.getTelAndAddress());
            }
            if( !TextUtils.isEmpty( invoiceInfoHeadView.getmMoreBank() )) {
                object.addProperty("bankAndAccount", invoiceInfoHeadView.getmMoreBank());
            }
            object.addProperty("addressee",invoiceMailInfoView.getMailName());
            object.addProperty("tel",invoiceMailInfoView.getTel());
            object.addProperty("address",invoiceMailInfoView.getDetailAddress());
            // Each model is serialized with Gson and parsed back into a JsonElement, so it nests
            // as an object rather than as a quoted string.
            object.add("county",new JsonParser().parse(new Gson().toJson(invoiceMailInfoView.getmCountyModel())));
            object.add("city",new JsonParser().parse(new Gson().toJson(invoiceMailInfoView.getmCitysModel())));
            object.add("province",new JsonParser().parse(new Gson().toJson(invoiceMailInfoView.getmProvinceModel())));
            SharedPreferences settings = Salon.instance().getSharedPreferences("commit", Context.MODE_PRIVATE);
            // commit() writes synchronously, and the text is UTF-8 JSON encoded with URLBase64,
            // matching what setCatchData decodes.
            settings.edit().putString(COMMIT_DATA, URLBase64.encode(object.toString().getBytes("utf-8"))).commit();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


    }

}
