/*
 * Activity shell whose only job is to name BBSFragment as the fragment its loader base class
 * shows.
 */
package com.evraria.salon.home;

import com.evraria.salonlibrary.ui.DSFragmentLoaderActivity;
import com.evraria.salonlibrary.ui.NGCFragment;

public class BBSActivity extends DSFragmentLoaderActivity
{
	@Override
	public Class<? extends NGCFragment> getFragmentClass()
	{
		return BBSFragment.class;
	}
}
