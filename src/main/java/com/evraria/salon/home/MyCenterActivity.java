/*
 * Activity shell that shows MyCenterFragmentV2 through its loader base class; its onCreate
 * override only calls super and adds no behavior.
 */
package com.evraria.salon.home;

import android.os.Bundle;

import com.evraria.salonlibrary.ui.DSFragmentLoaderActivity;
import com.evraria.salonlibrary.ui.NGCFragment;

/**
 * 我的界面
 */
public class MyCenterActivity extends DSFragmentLoaderActivity
{
	@Override
	public Class<? extends NGCFragment> getFragmentClass()
	{
		return MyCenterFragmentV2.class;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
