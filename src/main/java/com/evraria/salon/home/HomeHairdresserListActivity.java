/*
 * Activity shell whose only content is HomeHairdresserListFragment, which getFragmentClass returns
 * for the loader base class to show.
 */
package com.evraria.salon.home;

import com.evraria.salon.hairdresser.fragment.HomeHairdresserListFragment;
import com.evraria.salonlibrary.ui.DSFragmentLoaderActivity;
import com.evraria.salonlibrary.ui.NGCFragment;

public class HomeHairdresserListActivity extends DSFragmentLoaderActivity
{
	@Override
	public Class<? extends NGCFragment> getFragmentClass()
	{
		return HomeHairdresserListFragment.class;
	}

}
