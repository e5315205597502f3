/*
 * A compound view for entering mail-delivery details: it inflates its own layout, binds the name,
 * phone, region and detail-address widgets by annotation, and exposes trimmed getters over them.
 * The region is not typed in; tapping it only notifies an OnCityClickListener, and the host then
 * passes the chosen province, city and county models back through setCityAddress. checkData reads
 * the getters in a fixed order and toasts on the first empty field. The region getters replace a
 * missing level with a model taken from a new InvoiceCityModel and keep it in the field.
 */
package com.evraria.salon.invoice.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.InvoiceCityModel;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.widget.ClearEditText;

/**
 * 项目: Salon
 * 功能: 填信息页面 邮寄详细信息
 */
public class InvoiceMailInfoView extends LinearLayout implements View.OnClickListener {

    @InjectView(R.id.name)
    ClearEditText nameEdit;
    @InjectView(R.id.mobile)
    ClearEditText mobileEdit;
    @InjectView(R.id.city)
    TextView cityText;
    @InjectView(R.id.address)
    ClearEditText addressEdit;

    /**
     * May stay null; onClick checks it before forwarding a tap on the region text.
     */
    OnCityClickListener onCityClickListener;

    //子模块
    //省
    InvoiceCityModel.InvoiceProvinceModel mProvinceModel;
    //市
    InvoiceCityModel.InvoiceCitysModel mCitysModel;
    //区县
    InvoiceCityModel.InvoiceCountyModel mCountyModel;

    /**
     * Both shorter constructors chain to the three-argument one, so the layout is inflated and
     * bound exactly once.
     */
    public InvoiceMailInfoView(Context context) {
        this(context, null);
    }

    public InvoiceMailInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InvoiceMailInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    /**
     * Passing this as the root attaches the layout's children to this LinearLayout. Injection must
     * follow inflation, because the annotated fields stay null until their views exist.
     */
    void inflateLayout(Context context) {
        View itemView = inflate(context, R.layout.invoice_mail_info_view, this);
        InjectUtils.inject(this, itemView);
    }


    public void setEditData(String ntame,String mobile,String addreess){
        nameEdit.setText(ntame);
        mobileEdit.setText(mobile);
        addressEdit.setText(addreess);
    }

    /**
     * Returns false at the first failing field, so only one toast is shown per call. Fields are
     * checked in the order name, phone, region, detail address.
     */
    public boolean checkData(){

        if(TextUtils.isEmpty(getMailName())){
            ToastUtils.toast("请输入收件人");
            return false;
        }
        if(TextUtils.isEmpty(getTel())){
            ToastUtils.toast("请输入联系方式");
            return false;
        }
        // getAddress yields "" unless all three region ids are non-empty, so this check fails
        // until a full province/city/county choice has been made.
        if(TextUtils.isEmpty(getAddress())){
            ToastUtils.toast("请输入所在地区");
            return false;
        }
        if(TextUtils.isEmpty(getDetailAddress())){
            ToastUtils.toast("请输入详细地址");
            return false;
        }

        return true;

    }

    /**
     * 设置当前的地区地址
     */
    public void setCityAddress(InvoiceCityModel.InvoiceProvinceModel model1,InvoiceCityModel.InvoiceCitysModel model2,InvoiceCityModel.InvoiceCountyModel model3){
        //省
        if(model1==null)
            model1=new InvoiceCityModel().getInvoiceProvinceModel();
        // A null level is replaced by the default model from a new InvoiceCityModel, so the text
        // below always has three parts to join.
        mProvinceModel=model1;
        //市
        if(model2==null)
            model2=new InvoiceCityModel().getInvoiceCitysModel();
        mCitysModel=model2;
        //区县
        if(model3==null)
            model3=new InvoiceCityModel().getInvoiceCountyModel();
        mCountyModel=model3;
        // Shows the three current values joined by slashes, for example "A/B/C", and switches the
        // text to the black colour.
        cityText.setText(model1.getCurrentVale()+"/"+model2.getCurrentVale()+"/"+model3.getCurrentVale());
        cityText.setTextColor(getResources().getColor(R.color.text_color_black));

    }

    /**
     * 获得邮寄人
     *
     * @return
     */
    public String getMailName(){

        // Trimmed, so a name made only of spaces counts as empty in checkData.
        return nameEdit.getText().toString().trim();
    }

    /**
     * 获得联系方式
     *
     * @return
     */
    public String getTel(){


        return mobileEdit.getText().toString().trim();
    }

    /**
     * Creates the default model lazily and caches it, so later calls return the same object.
     */
    public InvoiceCityModel.InvoiceProvinceModel getmProvinceModel() {
        if(mProvinceModel==null)
            mProvinceModel=new InvoiceCityModel().getInvoiceProvinceModel();
        return mProvinceModel;
    }

    public InvoiceCityModel.InvoiceCitysModel getmCitysModel() {
        if(mCitysModel==null)
            mCitysModel=new InvoiceCityModel().getInvoiceCitysModel();
        return mCitysModel;

    }

    public InvoiceCityModel.InvoiceCountyModel getmCountyModel() {
        if(mCountyModel==null)
            mCountyModel=new InvoiceCityModel().getInvoiceCountyModel();
        return mCountyModel;

    }

    /**
     * 获得所在地区
     *
     * @return
     */
    public String getAddress(){

        // Tests the ids rather than the shown values: if the county id is empty while province and
        // city ids are set, the result is "".
        if(TextUtils.isEmpty(getmProvinceModel().provinceId)|| TextUtils.isEmpty(getmCitysModel().cityId) || TextUtils.isEmpty(getmCountyModel().countyId))
            return "";

        return getmProvinceModel().getCurrentVale()+"/"+getmCitysModel().getCurrentVale()+"/"+getmCountyModel().getCurrentVale();
    }


    /**
     * 获得详细地址
     *
     * @return
     */
    public String getDetailAddress(){

        return addressEdit.getText().toString().trim();
    }

    public void setOnCityClickListener(OnCityClickListener onCityClickListener) {
        this.onCityClickListener = onCityClickListener;
    }

    @OnClick({R.id.city})
    @Override
    public void onClick(View v) {

        // Only the region view is wired to this handler by the annotation above.
        if(v.getId()==R.id.city){
            //地区
            if(onCityClickListener != null)
                onCityClickListener.onCityClick();
        }
    }

    public interface OnCityClickListener{
        void onCityClick ();
    }
}
