/*
 * Shows a birthday line that opens a date picker, plus a back button, and reports both to an
 * OnBirthdayListener. setupView fills the line with the date thirty years before now. A tap calls
 * showDialog, which opens a DatePickerPopView set to the stored date. Confirming dismisses the
 * picker, stores and shows the new date and passes it to the listener. setOnBirthdayListener must
 * be called before either control is tapped.
 */
package com.evraria.salon.user.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.util.DateTimeUtils;
import com.evraria.salonlibrary.widget.DatePickerPopView;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

import java.util.Calendar;
import java.util.Date;

public class CustomerCompleteInfoThreeFragment extends BaseFragmentV2{

    @InjectView(R.id.birthday)
    TextView birthdayTextView;

    OnBirthdayListener onBirthdayListener;
    @InjectView(R.id.back_btn)
    ImageView backBtn;

    @Override
    public int onGetViewLayoutId() {
        return R.layout.customer_complete_info_three_fragment;
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        setHasActionBar(false);
    }
    public void setupView() {
        super.setupView();

        // Default birthday is today moved back 30 years. Calendar.add keeps month and day, so 29
        // February becomes 28 February when the target year is not a leap year.
        Date time = new Date(System.currentTimeMillis());// 当前时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);
        calendar.add(Calendar.YEAR, -30);
        birthday = calendar.getTime();
        birthdayTextView.setText(DateTimeUtils.date2Str(birthday,DateTimeUtils.FORMAT_YMD_CN));
        birthdayTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is only forwarded to the listener; the fragment does not close itself.
                onBirthdayListener.birthDayBackClick();
            }
        });
    }

    /**
     * Set by setupView and by each confirmed pick. showDialog falls back to a fixed date only if
     * this is still null, which happens when setupView has not run.
     */
    Date birthday;


    public void showDialog() {
        DatePickerPopView datePicker = new DatePickerPopView(getActivity());

        if (birthday==null) {
            birthday = DateTimeUtils.str2Date("1992-01-01",DateTimeUtils.FORMAT_YMD);
        }

        // 1945 is fixed, while the second year is read from the clock each time the picker opens,
        // so it moves with the device date.
        datePicker.setDate(1945, Calendar.getInstance().get(Calendar.YEAR), birthday);

        datePicker.setOnDateConfirmListener(new DatePickerPopView.OnDateConfirmListener() {
            @Override
            public void onConfirm(DatePickerPopView self, Date birth) {
                // The chosen date is stored so later openings start from it, and the text is
                // updated before the listener hears of it.
                self.dismiss();
                birthday = birth;
                String birthdayStr = DateTimeUtils.date2Str(birthday,DateTimeUtils.FORMAT_YMD_CN);
                birthdayTextView.setText(birthdayStr);
                onBirthdayListener.birthdayClick(birthday);
            }
        });
        datePicker.show();
    }

    public void setOnBirthdayListener(OnBirthdayListener onBirthdayListener) {
        this.onBirthdayListener = onBirthdayListener;
    }

    @Override
    protected int activityBgColor() {
        return android.R.color.transparent;
    }

    @Override
    public int getBackgroundResourceId() {
        return android.R.color.transparent;
    }

    public interface OnBirthdayListener{
        void birthdayClick(Date birthday);
        void birthDayBackClick();
    }
}
