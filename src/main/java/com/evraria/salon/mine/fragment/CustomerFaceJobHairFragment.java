/*
 * Lets the customer pick one value for face type, career or hair length, chosen by the
 * "featurekey" argument (1, 2, or anything else), starting from the current value in "feature".
 * setupView fetches the base-info options, fills the tag layout with the list for that key, and
 * enables commit only if the current value is among them. Tapping a tag moves the selection and
 * enables commit. commit posts the field name and chosen key to the profile endpoint. On 200 it
 * stores the pair in the account service, posts a BroadcastMessage with the matching what constant
 * and the chosen KeyValueModel, and closes.
 */
package com.evraria.salon.mine.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.model.CustomerBaseInfoModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.model.KeyValueModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.model.SimpleModel;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.util.ViewUtils;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;
import com.evraria.salonlibrary.widget.flowlayout.FlowLayout;
import com.evraria.salonlibrary.widget.flowlayout.TagAdapter;
import com.evraria.salonlibrary.widget.flowlayout.TagFlowLayout;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CustomerFaceJobHairFragment extends BaseFragmentV2 {

    /**
     * 1 means face type, 2 career, and any other value hair length. It decides the title, layout,
     * option list, item view and request field.
     */
    int featureKey;
    /**
     * Currently selected option, replaced by the "feature" argument in handleArgs and by each tag
     * tap. Selection uses KeyValueModel.equals and findViewWithTag, so each tag view must carry
     * its model object.
     */
    KeyValueModel feature = new KeyValueModel();
    CustomerBaseInfoModel customerBaseInfoModel;
    @InjectView(R.id.tag_layout)
    TagFlowLayout tagFlowLayout;
    @InjectView(R.id.commit_btn)
    TextView commitBtn;
    /**
     * What values for the broadcast sent after a successful save, one per featureKey case.
     */
    public static final String MESSAGE_WHAT_CHANGE_JOB = "messAge_whAt_CHange_Job";
    public static final String MESSAGE_WHAT_CHANGE_FACE = "MESSage_whAt_CHange_Face";
    public static final String MESSAGE_WHAT_CHANGE_HAIR = "meSSage_whaT_chAngr_Hair";
    @InjectView(com.airbnb.lottie.R.id.text)
    TextView noteTextView;

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        if (featureKey == 1) {
            setTitle("选择脸型");
        } else if (featureKey == 2) {
            setTitle("选择职业");
        } else {
            setTitle("选择发长");
        }
    }

    @Override
    public void handleArgs() {
        featureKey = getIntParam("featurekey");
        feature = getSerializableParam("feature", KeyValueModel.class);
    }

    @Override
    public int onGetViewLayoutId() {
        int layoutId;
        // Face and career share one layout, and hair length uses another. The item views in
        // CustomerFaceOccutatonAdapter differ the same way.
        if (featureKey == 1 || featureKey == 2) {
            layoutId = R.layout.customer_job_face_fragment;
        } else {
            layoutId = R.layout.customer_hair_fragment;
        }
        return layoutId;
    }

    @Override
    public void setupView() {
        super.setupView();
        getFaceJobData();
        // Stays disabled until the loaded list contains the current value or a tag is tapped. The
        // fetch is asynchronous, so this line runs before its callback.
        commitBtn.setEnabled(false);
        if (featureKey == 2) {
            // Only the career screen sets this note text.
            noteTextView.setText("帮助手艺人作出更好的服务提案");
        }
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int position, FlowLayout tagFlowLayout) {
                // Each tag view carries its KeyValueModel (set in getView), so findViewWithTag
                // finds the views of both the previous and the tapped option.
                KeyValueModel keyValueModel = (KeyValueModel) CustomerFaceJobHairFragment.this.tagFlowLayout.getAdapter().getItem(position);
                View tag1 = CustomerFaceJobHairFragment.this.tagFlowLayout.findViewWithTag(feature);
                View tag = CustomerFaceJobHairFragment.this.tagFlowLayout.findViewWithTag(keyValueModel);
                // Tapping a different option deselects the old view and selects the new one;
                // tapping the current option keeps it selected.
                if (!feature.equals(keyValueModel)) {
                    if (tag != null) {
                        tag.setSelected(true);
                    }
                    if (tag1 != null) {
                        tag1.setSelected(false);
                    }
                    feature = keyValueModel;
                } else if (tag != null) {
                    tag.setSelected(true);
                }
                // Any tap enables commit, including tapping the current value again.
                commitBtn.setEnabled(true);
                return false;
            }
        });
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    void getFaceJobData() {
        SalonLoading.getInstance().get(getActivity(), "/api/customer/baseInfo", null, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int httpCode, String response, boolean localData) {
                customerBaseInfoModel = ModelParser.parseModel(response, CustomerBaseInfoModel.class);
                // On a non-200 response the layout stays empty and commit stays disabled.
                if (httpCode == 200) {
                    if (featureKey == 1) {
                        // contains relies on KeyValueModel.equals, so commit starts enabled only
                        // when the preselected value is one of the offered options.
                        commitBtn.setEnabled(customerBaseInfoModel.getFaceType().contains(feature));
                        tagFlowLayout.setAdapter(new CustomerFaceOccutatonAdapter(customerBaseInfoModel.getFaceType()));
                    } else if (featureKey == 2) {
                        commitBtn.setEnabled(customerBaseInfoModel.getCareerType().contains(feature));
                        tagFlowLayout.setAdapter(new CustomerFaceOccutatonAdapter(customerBaseInfoModel.getCareerType()));

                    } else {
                        commitBtn.setEnabled(customerBaseInfoModel.getHairLengthType().contains(feature));
                        tagFlowLayout.setAdapter(new CustomerFaceOccutatonAdapter(customerBaseInfoModel.getHairLengthType()));
                    }
                }

            }
        });
    }

    void commit() {
        JsonObject jsonObject = new JsonObject();
        if (featureKey == 1) {
            // The request body is {"key": field name, "val": chosen key}, for example
            // {"key":"career","val":feature.key}.
            jsonObject.addProperty("key", "faceType");
            jsonObject.addProperty("val", feature.key);
        } else if (featureKey == 2) {
            jsonObject.addProperty("key", "career");
            jsonObject.addProperty("val", feature.key);
        } else {
            jsonObject.addProperty("key", "hairLength");
            jsonObject.addProperty("val", feature.key);
        }
        SalonLoading.getInstance().post(getActivity(), "/api/customer/me", jsonObject, true, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int httpCode, String response, boolean localData) {
                SimpleModel simpleModel = ModelParser.parseModel(response, SimpleModel.class);
                if (httpCode == 200) {
                    BroadcastMessage broadcastMessage = BroadcastMessage.obtain();
                    // The stored value keeps both the key and the display value, saved under the
                    // same field name as the request.
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("key", feature.key);
                    jsonObject.addProperty("value", feature.value);
                    if (featureKey == 1) {
                        broadcastMessage.what = MESSAGE_WHAT_CHANGE_FACE;
                        accountService().putValue("faceType", jsonObject);
                    } else if (featureKey == 2) {
                        broadcastMessage.what = MESSAGE_WHAT_CHANGE_JOB;
                        accountService().putValue("career", jsonObject);
                    } else {
                        broadcastMessage.what = MESSAGE_WHAT_CHANGE_HAIR;
                        accountService().putValue("hairLength", jsonObject);
                    }
                    // Listeners receive the chosen model through obj.
                    broadcastMessage.obj = feature;
                    EventBus.getDefault().post(broadcastMessage);
                    finish();
                }
                // The server message is toasted on both success and failure.
                ToastUtils.toast(simpleModel.getMsg());
            }
        });


    }


    class CustomerFaceOccutatonAdapter extends TagAdapter<KeyValueModel> {

        public CustomerFaceOccutatonAdapter(List<KeyValueModel> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, KeyValueModel data) {
            View inflate;
            // Face and career items show only the value text. Hair-length items also load data.img
            // and are sized to share one row.
            if (featureKey == 1 || featureKey == 2) {
                inflate = LayoutInflater.from(tagFlowLayout.getContext()).inflate(R.layout.customer_job_face_item_view, tagFlowLayout, false);
                ViewUtils.setTextView(inflate, com.airbnb.lottie.R.id.title, data.value);
            } else {
                inflate = LayoutInflater.from(tagFlowLayout.getContext()).inflate(R.layout.customer_face_sex_item_view, tagFlowLayout, false);
                // Each item's width is (screen width − 30dp − 5px) / option count. For example, a
                // 1080 px screen at density 3 with 3 options gives (1080 − 90 − 5) / 3 = 328 px.
                inflate.setLayoutParams(new TableRow.LayoutParams((DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dip2px(getActivity(), 30) - 5) / getCount(), LinearLayout.LayoutParams.WRAP_CONTENT));
                ViewUtils.setTextView(inflate, com.airbnb.lottie.R.id.title, data.value);
                DSImageLoader.displayImage((ImageView) inflate.findViewById(R.id.img), data.img, 0);
            }
            // The click listener relies on this tag to find the view with findViewWithTag.
            inflate.setTag(data);
            return inflate;
        }

        @Override
        public boolean isSelected(int position, KeyValueModel data) {
            // Sets the initial selected state by comparing with the current feature using equals.
            if (data.equals(feature)) {
                return true;
            }
            return false;
        }

    }

}
