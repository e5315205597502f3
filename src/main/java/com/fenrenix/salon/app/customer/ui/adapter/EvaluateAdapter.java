/*
 * Binds a list of evaluations to rows built from adapter_evaluate. Each row shows the reviewer's
 * avatar, a masked name, the text, a formatted date and up to three thumbnails. resetData replaces
 * the list, getView inflates a fresh row, and initData fills one row for a position. Tapping a
 * thumbnail rebuilds the evaluation's full image list as 640x640 URLs and hands it, with the
 * tapped index, to the EvaluateAdapterListener. convertMobile masks the middle characters of the
 * displayed name or number.
 */
package com.fenrenix.salon.app.customer.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.customer.entity.EvaluationEntity;
import com.fenrenix.salon.app.lib.ui.adapter.LibraryBaseAdapter;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.lib.util.StringUtil;
import com.fenrenix.salon.app.net.PicassoImageLoading;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class EvaluateAdapter extends LibraryBaseAdapter{

    public interface EvaluateAdapterListener {
        void clickImage(int position, List<String> imgs);
    }

    /**
     * resetData clears and refills this list with addAll, so the adapter keeps its own list and
     * not the caller's.
     */
    public List<EvaluationEntity> list;
    private Context context;
    private EvaluateAdapterListener evaluateAdapterListener;

    public EvaluateAdapter(Context context, EvaluateAdapterListener evaluateAdapterListener) {
        list = new ArrayList<>();
        this.context = context;
        this.evaluateAdapterListener=evaluateAdapterListener;
    }

    public void resetData(List<EvaluationEntity> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public View getView() {
        return View.inflate(context, R.layout.adapter_evaluate, null);
    }

    @Override
    public void initData(final int position, View v, ViewGroup container) {
        Lg.d("tg", "=====getData.initData=====");
        ImageView iv_evaluation_head = (ImageView) v.findViewById(R.id.iv_evaluation_head);
        TextView tv_evaluate_nick = (TextView) v.findViewById(R.id.tv_evaluate_nick);
        TextView tv_evaluate_context = (TextView) v.findViewById(R.id.tv_evaluate_context);
        TextView tv_evaluation_date = (TextView) v.findViewById(R.id.tv_evaluation_date);
        LinearLayout ll_evaluate_img = (LinearLayout) v.findViewById(R.id.ll_evaluate_img);

        List<ImageView> al_evaluation_img = new ArrayList<ImageView>();
        ImageView iv_evaluation_one = (ImageView) v.findViewById(R.id.iv_evaluation_one);
        ImageView iv_evaluation_two = (ImageView) v.findViewById(R.id.iv_evaluation_two);
        ImageView iv_evaluation_three = (ImageView) v.findViewById(R.id.iv_evaluation_three);

        al_evaluation_img.add(iv_evaluation_one);
        al_evaluation_img.add(iv_evaluation_two);
        al_evaluation_img.add(iv_evaluation_three);

        // All three slots start hidden on every bind so that a reused row does not keep thumbnails
        // from an earlier evaluation with more images; INVISIBLE keeps their space in the layout.
        for (ImageView iv_evaluation : al_evaluation_img) {
            iv_evaluation.setVisibility(View.INVISIBLE);
        }

        EvaluationEntity evaluate = list.get(position);
        // The avatar URL is requested at 100x100, with cus_my_img_default as the placeholder.
        PicassoImageLoading.getInstance().downLoadImage(iv_evaluation_head, SalonLoading.getImageUrl(evaluate.customer.icon, 100,100),R.drawable.cus_my_img_default,100,true);
        // The nick is shown when present, otherwise the mobile number; both pass through
        // convertMobile, so a long nick is masked too.
        if (!CheckUtil.isEmpty(evaluate.customer.nick)) {
            tv_evaluate_nick.setText(convertMobile(evaluate.customer.nick));
        } else {
            tv_evaluate_nick.setText(convertMobile(evaluate.customer.mobile));
        }

        if (!CheckUtil.isEmpty(evaluate.content)) {
            tv_evaluate_context.setText(evaluate.content);
        } else {
            tv_evaluate_context.setText("");
        }

        if (!CheckUtil.isEmpty(evaluate.ct)) {
            tv_evaluation_date.setText(DateUtils.getDateStr(evaluate.ct, DateUtils.FORMATOR_YMDHM));
        } else {
            tv_evaluation_date.setText("");
        }
        // 评价照片
        if (!CheckUtil.isEmpty(evaluate.img)) {
            ll_evaluate_img.setVisibility(View.VISIBLE);
            // Only the first three images get a slot; for example, five images fill all three
            // slots and the last two are not shown.
            for (int i = 0; i < evaluate.img.size() && i < 3; i++) {
                al_evaluation_img.get(i).setVisibility(View.VISIBLE);
               PicassoImageLoading.getInstance().downLoadImage(al_evaluation_img.get(i), SalonLoading.getImageUrl(evaluate.img.get(i),156,156), R.drawable.default_page_img,156,false);

               // The tag holds the evaluation's whole image list, not only this thumbnail, so a
               // tap can hand over every image.
               al_evaluation_img.get(i).setTag(evaluate.img);
                // Copied into a final local so the click handler reports this slot's index.
                final int finalV = i;
                al_evaluation_img.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                            // Builds 640x640 URLs for every image, so the index passed below
                            // points into the full list; tapping the second slot passes 1.
                            List<String> imgs= (List<String>)view.getTag();
                            List<String>  updatimgs=new ArrayList<>();
                            for (int j=0;j<imgs.size();j++){
                                updatimgs.add(SalonLoading.getImageUrl(imgs.get(j),640,640));
                            }
                        // A tap does nothing when no listener was given.
                        if (!CheckUtil.isEmpty(evaluateAdapterListener)) {
                            evaluateAdapterListener.clickImage(finalV,updatimgs);
                        }
                    }
                });
            }
        } else {
            ll_evaluate_img.setVisibility(View.GONE);
        }

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns null when StringUtil.isEmpty reports the input empty; otherwise the characters kept
     * or starred depend on the length.
     */
    public static String convertMobile(String txt_num) {
        String mobile = null;
        String mixStar = "";
        if(!StringUtil.isEmpty(txt_num)) {
            String temp = txt_num.replaceAll("", "");
            // Eleven characters keep the first four and the text from index 7 on; for example,
            // 13812345678 becomes 1381****5678.
            if (temp.length() == 11) {
                mobile = temp.substring(0, 4) + "****" + temp.substring(7);
            } else if (temp.length() > 7 && temp.length() != 11) {
                int length = temp.length();
                String before3 = temp.substring(0, 3);
                String end4 = temp.substring(length - 4, length);
                for (int i = 0; i < length - 7; i++) {
                    String middle = "*";
                    mixStar += middle;
                }
                mobile = before3 + mixStar + end4;
            } else if (temp.length() <= 7) {
                mobile = temp;
            }
        }
        return mobile;
    }
}
