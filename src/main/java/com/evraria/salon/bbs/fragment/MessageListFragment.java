/*
 * Message list screen that reuses BaseMessageFragment, picking the personal-message mode through
 * MESSAGE_LIST_FLAG and setting the page title.
 */
package com.evraria.salon.bbs.fragment;

import android.os.Bundle;

/**
 * 个人消息列表
 */
public class MessageListFragment extends BaseMessageFragment {

    @Override
    public int getFlag() {
        return MESSAGE_LIST_FLAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("个人消息");
    }
}
