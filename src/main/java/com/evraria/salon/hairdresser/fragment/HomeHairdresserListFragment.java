package com.evraria.salon.hairdresser.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.fenrenix.salon.app.R;
import com.evraria.salon.hairdresser.activity.HotSearchHairdresserActivity;
import com.evraria.salon.im.IMSessionListFragment;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.util.PreferencesUtils;
import com.evraria.salonlibrary.util.ViewUtils;
import com.evraria.salonlibrary.widget.EasyDialog;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

/**
 * Home variant of the hairdresser list. It has no back button, a search title and a message
 * action.
 */
public class HomeHairdresserListFragment extends BaseHairdresserListFragment
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle("选择手艺人");
		setHasActionBar(true);
	}

	@Override
	public void onCreateActionBar(DSActionBar actionBar)
	{
		actionBar.setDisplayLeftBackView(false);
		View titleView = actionBar.setCustomTitleView(R.layout.search_hairdresser_titlebar);
		((ViewGroup.MarginLayoutParams) titleView.getLayoutParams()).setMargins(0, 0, DisplayUtils.dip2px(getContext(), 42), 0);
		titleView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dot("美发师列表", "搜索", "HdListSearchClick");
				startActivity(HotSearchHairdresserActivity.class);
			}
		});
		actionBar.addActionByLayoutId(R.layout.message_tip_view, "message", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (checkLogin(true))
					startFragment(IMSessionListFragment.class, null);
			}
		});
	}

	@Override
	public void setupView()
	{
		super.setupView();
		// One-time hint on the "event" filter item. It is delayed 100 ms so the bar has been laid
		// out before the arrow is anchored.
		if (!PreferencesUtils.getBoolean(getContext(), "_event_filter_is_show"))
		{
			mFilterBar.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					EasyDialog.showUpArrow(getContext(), mFilterBar.findViewWithTag("event"), "手艺人等级和更多优惠都在这里哟!", 0);
					// The flag is stored only after the hint is shown, so the hint repeats until
					// it is actually shown.
					PreferencesUtils.putBoolean(getContext(), "_event_filter_is_show", true);
				}
			}, 100);

		}
	}

	@Override
	public void onEvent(BroadcastMessage msg)
	{
		super.onEvent(msg);
		if ("_IM_messAGe_UnReAD_cOUnt".equals(msg.what))
		{
			int badge = (int) msg.arg1;
			// Counts above 99 show as "99+". Zero or less hides the badge but keeps its space,
			// because it uses INVISIBLE.
			String badgeText = badge > 99 ? "99+" : badge + "";
			ViewUtils.setTextView(getDSActionBar(), R.id.message_count_text, badgeText);
			ViewUtils.setVisibility(getDSActionBar(), R.id.message_count_text, badge > 0 ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	protected int onGetRootViewLayoutId()
	{
		return R.layout.home_hair_list_root_view;
	}

	@Override
	protected boolean statusBarColorEnable()
	{
		return false;
	}
}
