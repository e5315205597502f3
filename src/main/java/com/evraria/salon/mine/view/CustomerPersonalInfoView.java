/*
 * Shows a customer's personal profile rows (icon, two name fields, birthday, sex, job, hair
 * length, face type) inside a LinearLayout and forwards row taps to a CustomerPersonalInfoListener
 * with each row's current value. setData takes a CustomerDetailModel, or builds one from values
 * cached in AccountService when given null, stores it, then calls one setter per row. For sex,
 * job, hair length and face type, the setters update both the row text and the stored model, so
 * they rely on setData having run first. The birthday, sex and hair-length rows carry a red dot
 * while AccountService lacks that value, and tapping such a row clears the dot.
 */
package com.evraria.salon.mine.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.Salon;
import com.evraria.salon.model.CustomerDetailModel;
import com.evraria.salon.service.impl.AccountService;
import com.evraria.salon.util.CustomerInfoUtil;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.model.KeyValueModel;
import com.evraria.salonlibrary.util.DateTimeUtils;
import com.evraria.salonlibrary.widget.BasicItem;

import java.util.Date;

public class CustomerPersonalInfoView extends LinearLayout implements View.OnClickListener {
    @InjectView(R.id.user_icon)
    ImageView mUserIcon;
    @InjectView(R.id.nick_name_basicitem)
    BasicItem nickNameBasicItem;
    @InjectView(R.id.nick_basicitem)
    BasicItem nickBasicItem;
    @InjectView(R.id.birthday_basicitem)
    BasicItem birthdayBasicItem;
    @InjectView(R.id.sex_basicitem)
    BasicItem sexBasicItem;
    @InjectView(R.id.occupation_basicitem)
    BasicItem jobBasicItem;
    @InjectView(R.id.hair_long_basicitem)
    BasicItem hairLongBasicItem;
    @InjectView(R.id.face_basicitem)
    BasicItem faceBasicItem;
    /**
     * Date last given to setBirthday; it is handed to the listener on a birthday tap.
     */
    Date mBirthDay;
    CustomerPersonalInfoListener customerPersonalInfoListener;
    /**
     * Model from setData; setSex, setJob, setHairLength and setFaceType write into it, so setData
     * must run before any of them.
     */
    CustomerDetailModel mCustomerDetailModel;

    public CustomerPersonalInfoView(Context context) {
        this(context, null);
    }

    public CustomerPersonalInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomerPersonalInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        inflate(context, R.layout.customer_personal_info_view, this);
        // Injection follows inflate because the annotated ids belong to the layout just added to
        // this view.
        InjectUtils.inject(this);
    }

    public void setData(CustomerDetailModel customerDetailModel) {
        // A null model is rebuilt from AccountService, with the birth year, month and day
        // defaulting to 0 and the face, career and hair fields defaulting to empty KeyValueModel
        // instances.
        if (null == customerDetailModel) {
            AccountService accountService = Salon.instance().accountService();
            customerDetailModel = new CustomerDetailModel();
            customerDetailModel.iconUrl = accountService.icon();
            customerDetailModel.nickName = accountService.bbsNickName();
            customerDetailModel.nick = accountService.userName();
            customerDetailModel.birthYear = accountService.getValue("birthYear", 0);
            customerDetailModel.birthMonth = accountService.getValue("birthMonth", 0);
            customerDetailModel.birthDay = accountService.getValue("birthDay", 0);
            customerDetailModel.sex = accountService.sex();
            customerDetailModel.faceType = accountService.getJSonValue("faceType", new KeyValueModel());
            customerDetailModel.career = accountService.getJSonValue("career", new KeyValueModel());
            customerDetailModel.hairLength = accountService.getJSonValue("hairLength", new KeyValueModel());
        }
        this.mCustomerDetailModel = customerDetailModel;

        //处理用户头像
        setIcon(mCustomerDetailModel.iconUrl);
        setNickName(mCustomerDetailModel.nickName);
        setNick(mCustomerDetailModel.nick);
        // The date comes from the model's getBirthDay(), and setBirthday shows the placeholder
        // when that returns null.
        setBirthday(mCustomerDetailModel.getBirthDay());
        setSex(mCustomerDetailModel.sex);
        setJob(mCustomerDetailModel.getCareer());
        setFaceType(mCustomerDetailModel.getFaceType());
        setHairLength(mCustomerDetailModel.getHairLength());
    }


    public void setIcon(String iconUrl) {
        // The stored icon id is turned into a URL by DSImageLoader, with icon_default_head_img as
        // the fallback drawable.
        DSImageLoader.displayImage(mUserIcon, DSImageLoader.getImageUrlById(iconUrl), R.drawable.icon_default_head_img);
    }

    /**
     * Sets the bitmap straight on the icon view; the model's iconUrl is left unchanged.
     */
    public void setIcon(Bitmap iconUrl) {
        this.mUserIcon.setImageBitmap(iconUrl);
    }

    public void setNickName(String nickName) {
        // An empty nick name shows the placeholder label instead of a blank subtitle.
        this.nickNameBasicItem.setSubTitle(TextUtils.isEmpty(nickName) ? "设置" : nickName);
    }

    public void setNick(String nick) {
        this.nickBasicItem.setSubTitle(TextUtils.isEmpty(nick) ? "设置" : nick);
    }

    public void setBirthday(Date date) {
        mBirthDay = date;
        // A null date shows the placeholder; otherwise the date is formatted with FORMAT_YMD.
        this.birthdayBasicItem.setCount(null == date ? "设置" : DateTimeUtils.date2Str(date, DateTimeUtils.FORMAT_YMD));
        // The red dot on the left of the count depends on whether AccountService already holds a
        // birthday, not on the date passed here, so showing a date can still leave the dot on.
        this.birthdayBasicItem.getCountView().setCompoundDrawablesWithIntrinsicBounds(CustomerInfoUtil.hasBirthDay(Salon.instance().accountService()) ? 0 : R.drawable.round_red_point, 0, 0, 0);
        // A padding of 10 pixels separates the dot from the text.
        this.birthdayBasicItem.getCountView().setCompoundDrawablePadding(10);
    }

    public void setSex(int sex) {
        // Sex is stored in the model before getSexText() is read, and onClick later passes this
        // stored value to sexClick.
        mCustomerDetailModel.sex = sex;
        this.sexBasicItem.setCount(mCustomerDetailModel.getSexText());
        this.sexBasicItem.getCountView().setCompoundDrawablesWithIntrinsicBounds(CustomerInfoUtil.hasSex(Salon.instance().accountService()) ? 0 : R.drawable.round_red_point, 0, 0, 0);
        this.sexBasicItem.getCountView().setCompoundDrawablePadding(10);
    }

    public void setJob(KeyValueModel career) {
        mCustomerDetailModel.career = career;
        // A null or empty value shows the placeholder label.
        this.jobBasicItem.setCount(TextUtils.isEmpty(career.value) ? "设置" : career.value);
    }


    public void setHairLength(KeyValueModel hairLength) {
        mCustomerDetailModel.hairLength = hairLength;
        this.hairLongBasicItem.setCount(TextUtils.isEmpty(hairLength.value) ? "设置" : hairLength.value);
        // As with birthday and sex, the red dot follows the hair length stored in AccountService
        // rather than the argument, and onClick clears it on tap.
        this.hairLongBasicItem.getCountView().setCompoundDrawablesWithIntrinsicBounds(CustomerInfoUtil.hasHairLength(Salon.instance().accountService()) ? 0 : R.drawable.round_red_point, 0, 0, 0);
        this.hairLongBasicItem.getCountView().setCompoundDrawablePadding(10);
    }

    public void setFaceType(KeyValueModel faceType) {
        mCustomerDetailModel.faceType = faceType;
        this.faceBasicItem.setCount(TextUtils.isEmpty(faceType.value) ? "设置" : faceType.value);
    }

    public void setCustomerPersonalInfoListener(CustomerPersonalInfoListener customerPersonalInfoListener) {
        this.customerPersonalInfoListener = customerPersonalInfoListener;
    }

    @Override
    @OnClick({R.id.nick_name_basicitem, R.id.nick_basicitem, R.id.birthday_basicitem, R.id.icon_layout, R.id.sex_basicitem, R.id.occupation_basicitem, R.id.hair_long_basicitem, R.id.face_basicitem})
    public void onClick(View view) {
        // Taps do nothing until a listener is set.
        if (null == customerPersonalInfoListener) {
            return;
        }
        switch (view.getId()) {
            case R.id.nick_name_basicitem:
                customerPersonalInfoListener.nickNameClick();
                break;
            case R.id.nick_basicitem:
                customerPersonalInfoListener.nickClick();
                break;
            case R.id.birthday_basicitem:
                customerPersonalInfoListener.birthdayClick(mBirthDay);
                // Tapping the birthday, sex or hair-length row clears that row's red dot at once;
                // the dot is only recomputed from AccountService when setBirthday, setSex or
                // setHairLength runs again.
                this.birthdayBasicItem.getCountView().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case R.id.icon_layout:
                customerPersonalInfoListener.iconClick();
                break;
            case R.id.sex_basicitem:
                customerPersonalInfoListener.sexClick(mCustomerDetailModel.sex);
                this.sexBasicItem.getCountView().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case R.id.occupation_basicitem:
                // The job, hair and face taps pass the model's current value through its getter,
                // so they reflect the last setJob, setHairLength or setFaceType call.
                customerPersonalInfoListener.jobClick(mCustomerDetailModel.getCareer());
                break;
            case R.id.hair_long_basicitem:
                customerPersonalInfoListener.hairClick(mCustomerDetailModel.getHairLength());
                this.hairLongBasicItem.getCountView().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case R.id.face_basicitem:
                customerPersonalInfoListener.faceClick(mCustomerDetailModel.getFaceType());
                break;
        }
    }

    public interface CustomerPersonalInfoListener {
        void nickNameClick();

        void nickClick();

        void birthdayClick(Date date);

        void iconClick();

        void sexClick(int sexType);

        void jobClick(KeyValueModel career);

        void hairClick(KeyValueModel hairLong);

        void faceClick(KeyValueModel faceType);
    }
}
