/*
 * System notice list screen that reuses BaseMessageFragment, picking the notice mode through
 * NOTICE_LIST_FLAG and setting the page title.
 */
package com.evraria.salon.bbs.fragment;

import android.os.Bundle;

/**
 * 系统消息列表
 */
public class NoticeListFragment extends BaseMessageFragment {

    @Override
    public int getFlag() {
        return NOTICE_LIST_FLAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("系统消息");
    }
}
