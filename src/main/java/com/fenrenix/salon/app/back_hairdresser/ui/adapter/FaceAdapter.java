/*
 * Each row is an adapter_face view inflated by getView and filled in initData with the name and
 * chooseStatus of the face type at that position. getItem returns the held FaceEntity, so a caller
 * can change its chooseStatus and call resetData to redraw.
 */
package com.fenrenix.salon.app.back_hairdresser.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenrenix.salon.app.lib.ui.adapter.LibraryBaseAdapter;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.back_hairdresser.entity.FaceEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One face type per row: its name and a tick that follows chooseStatus.
 */
public class FaceAdapter extends LibraryBaseAdapter {

    private List<FaceEntity> list = new ArrayList<>();
    private Context context;

    public FaceAdapter(Context context) {
        this.context = context;
    }

    /**
     * The face types are copied into the adapter's own list.
     */
    public void resetData(List<FaceEntity> faceEntityList) {
        // Clearing first makes each call replace the rows; the entity objects stay shared with the
        // caller's list.
        list.clear();
        list.addAll(faceEntityList);
        notifyDataSetChanged();
    }

    @Override
    public View getView() {
        return View.inflate(context, R.layout.adapter_face, null);
    }

    @Override
    public void initData(int position, View view, ViewGroup parent) {
        TextView adapter_face_name = (TextView) view.findViewById(R.id.adapter_face_name);
        CheckBox adapter_face_cb = (CheckBox) view.findViewById(R.id.adapter_face_cb);

        FaceEntity entity = list.get(position);
        adapter_face_name.setText(entity.name);
        // The tick only mirrors chooseStatus; nothing here writes a tap back to the entity.
        adapter_face_cb.setChecked(entity.chooseStatus);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public FaceEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
