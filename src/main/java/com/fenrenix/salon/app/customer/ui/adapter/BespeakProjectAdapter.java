/*
 * Binds a list of bookable projects where the user can check at most three. Selection lives in
 * three shared structures: set holds selected ids and is seeded from the constructor list; listTag
 * holds selected row positions and drives the limit; listSaveState holds the selected entities
 * handed to the listener after each tap. initData restores check marks from the set on every bind
 * and writes isCheck and isVisiable back into the entity, and the click handler toggles those same
 * flags. reaData replaces the rows and clears listTag but keeps set and listSaveState, so earlier
 * picks are re-marked by id.
 */
package com.fenrenix.salon.app.customer.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.customer.entity.BespeakProjectEntity;
import com.fenrenix.salon.app.lib.ui.adapter.LibraryBaseAdapter;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 精确预约项目适配器
 */
public class BespeakProjectAdapter extends LibraryBaseAdapter {

    private List<BespeakProjectEntity> list = new ArrayList<BespeakProjectEntity>();
    private List<BespeakProjectEntity> listSaveState = new ArrayList<BespeakProjectEntity>();// 保存选择的项目

    private Set set = new HashSet();
    private Context context;
    private BespeakProjectListener bespeakProjectListener;
    /**
     * Row positions that are checked; its size after an added tap decides whether the three-item
     * limit is exceeded.
     */
    private List<Integer> listTag = new ArrayList<Integer>();
    private  List<Integer> listSize = new ArrayList<Integer>();
    /**
     * The set holds the ids of projects selected earlier. It is filled here, follows each pick
     * and is used to restore check marks when rows are bound.
     */
    public BespeakProjectAdapter(Context context, List<BespeakProjectEntity> listSatate, BespeakProjectListener bespeakProjectListener) {
        listSaveState.clear();
        if (!CheckUtil.isEmpty(listSatate)) {
            listSaveState.addAll(listSatate);
            for (int i = 0; i < listSaveState.size(); i++) {
                set.add(listSaveState.get(i).id);
            }
        }
        listTag.clear();
        this.context = context;
        this.bespeakProjectListener = bespeakProjectListener;
    }

    /**
     * Replaces the rows; listTag is cleared because positions from the old list no longer apply,
     * while ids in set are kept.
     */
    public void reaData(List<BespeakProjectEntity> list2) {
        listTag.clear();// 重置数据
        list.clear();
        list.addAll(list2);
        notifyDataSetChanged();
    }

    @Override
    public View getView() {
        return View.inflate(context, R.layout.adapter_bespeak_project, null);
    }

    @Override
    public void initData(int position, View contentView, ViewGroup parent) {
        LinearLayout adapter_bespeak_project_lay = (LinearLayout) contentView.findViewById(R.id.adapter_bespeak_project_lay);
        TextView adapter_bespeak_project_txt = (TextView) contentView.findViewById(R.id.adapter_bespeak_project_txt);
        final ImageView adapter_bespeak_project_img = (ImageView) contentView.findViewById(R.id.adapter_bespeak_project_img);
        LinearLayout act_project_total = (LinearLayout) contentView.findViewById(R.id.act_project_total);
        LinearLayout act_project_text = (LinearLayout) contentView.findViewById(R.id.act_project_recently);
        // The total and recent sections of the shared layout are always hidden in this list.
        act_project_total.setVisibility(View.GONE);
        act_project_text.setVisibility(View.GONE);
        final BespeakProjectEntity bespeakProjectEntity = getItem(position);
        // This tag is read back at the listTag.add call below, so the stored value is the row
        // position.
        adapter_bespeak_project_img.setTag(position);

        // This runs while the set holds a selection, earlier or picked here. Otherwise the image
        // visibility follows the entity flag.
        if (!set.isEmpty()) {
            if (set.contains(bespeakProjectEntity.id)) {
                adapter_bespeak_project_img.setVisibility(View.VISIBLE);
                bespeakProjectEntity.isVisiable = true;
                bespeakProjectEntity.isCheck = true;
                // This runs on every bind, so a preselected row that is rebound adds its position
                // only once.
                if (!listTag.contains(position)) {
                    listTag.add((Integer) adapter_bespeak_project_img.getTag());
                }
            } else {
                adapter_bespeak_project_img.setVisibility(View.GONE);
                bespeakProjectEntity.isCheck = false;
                bespeakProjectEntity.isVisiable = false;
            }
        } else {
            adapter_bespeak_project_img.setVisibility(bespeakProjectEntity.isVisiable ? View.VISIBLE : View.GONE);
        }

        adapter_bespeak_project_txt.setText(bespeakProjectEntity.name);
        // The click handler reads this position to index list, instead of relying on the captured
        // entity alone.
        adapter_bespeak_project_lay.setTag(position);
        adapter_bespeak_project_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckUtil.isEmpty(bespeakProjectListener)) {
                    int tag = (int) v.getTag();
                    // An unchecked entity means the tap is an attempt to select it.
                    if (!bespeakProjectEntity.isCheck) {
                        listTag.add(tag);
                        // Example: rows 0, 2 and 5 are checked; tapping row 7 makes listTag [0, 2,
                        // 5, 7] of size 4, so the toast shows and row 7 is rolled back.
                        if (listTag.size() > 3) {
                            ToastUtil.toast("最多只能选择三项");
                            for (int i = 0 ;i < listTag.size(); i++){
                                if(tag == listTag.get(i)){
                                    listTag.remove(i);
                                }
                            }
                            // The rollback also removes any saved entity with the tapped row's id;
                            // set is left unchanged on this path.
                            for (int i = 0 ;i< listSaveState.size(); i++){
                                if(listSaveState.get(i).id.equals(list.get(tag).id)){
                                    listSaveState.remove(i);
                                }
                            }
                            adapter_bespeak_project_img.setVisibility(View.GONE);
                            bespeakProjectEntity.isCheck = false;
                            bespeakProjectEntity.isVisiable = false;
                        } else {
                            // An accepted pick is recorded in listSaveState, set and the entity
                            // flags, so a later bind shows it as checked.
                            listSaveState.add(list.get(tag));
                            set.add(bespeakProjectEntity.id);
                            adapter_bespeak_project_img.setVisibility(View.VISIBLE);
                            bespeakProjectEntity.isVisiable = true;
                            bespeakProjectEntity.isCheck = true;
                        }

                    } else {
                        // Deselecting clears the id and position and removes the matching saved
                        // entity, undoing what an accepted pick recorded.
                        set.remove(bespeakProjectEntity.id);
                        for (int i = 0 ;i < listTag.size(); i++){
                            if(tag == listTag.get(i)){
                                listTag.remove(i);
                            }
                        }
                        for (int i = 0 ;i< listSaveState.size(); i++){
                            if(listSaveState.get(i).id.equals(list.get(tag).id)){
                                listSaveState.remove(i);
                            }
                        }
                        adapter_bespeak_project_img.setVisibility(View.GONE);
                        bespeakProjectEntity.isCheck = false;
                        bespeakProjectEntity.isVisiable = false;
                    }
                    // The listener is called after every tap, including a rejected fourth pick,
                    // and receives the current saved selection.
                    bespeakProjectListener.BespeakProjectLay(list.get(tag), tag, listSaveState);
                }
            }
        });
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public BespeakProjectEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static interface BespeakProjectListener {
        void BespeakProjectLay(BespeakProjectEntity bespeakProjectEntity, int tag, List<BespeakProjectEntity> list);
    }
}
