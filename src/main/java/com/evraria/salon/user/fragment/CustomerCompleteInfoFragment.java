/*
 * Walks the user through a three-page wizard collecting sex and hair length, then face type and
 * career, then birthday, and posts them to the customer profile endpoint. Each page reports
 * choices through a listener interface this fragment implements. Those callbacks fill mSex, mHair,
 * mFace, mJob and mBirthday and toggle the pager lock and the next button. setupView builds the
 * pages and loads current values with getBaseInfo, which fills the first two pages. The next
 * button advances pages and, on the last one, calls commitCustomerInfo, which on success saves
 * locally, broadcasts a completion event and finishes.
 */
package com.evraria.salon.user.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.model.CustomerBaseInfoModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.model.KeyValueModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.model.SimpleModel;
import com.evraria.salonlibrary.ui.viewpager.HackyViewPager;
import com.evraria.salonlibrary.util.DateTimeUtils;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CustomerCompleteInfoFragment extends BaseFragmentV2 implements CustomerCompleteInfoOneFragment.OnSexHairListener, CustomerCompleteInfoTwoFragment.OnFaceJobListener, CustomerCompleteInfoThreeFragment.OnBirthdayListener {

	@InjectView(R.id.view_pager)
	HackyViewPager mViewPager;
	@InjectView(R.id.radio_group)
	RadioGroup radioGroup;
	@InjectView(R.id.next_btn)
	TextView nextBtn;

	CustomerBaseInfoModel infoModel;
	List<BaseFragmentV2> fragmentList = new ArrayList<>();

	/**
	 * Start as empty models so commitCustomerInfo can read their keys without a null check even if
	 * a page never reported a choice.
	 */
	KeyValueModel mFace = new KeyValueModel();
	KeyValueModel mJob = new KeyValueModel();
	KeyValueModel mSex = new KeyValueModel();
	KeyValueModel mHair = new KeyValueModel();
	/**
	 * Stays null until the third page reports a date; the save button is enabled only while it is
	 * non-null.
	 */
	Date mBirthday;

	/**
	 * Last positionOffset seen in onPageScrolled, compared with the new one to tell the swipe
	 * direction.
	 */
	private float viewPagerState = 0;

	@Override
	public int onGetViewLayoutId() {
		return R.layout.customer_complate_info_fragment;
	}

	@Override
	public void onCreateActionBar(DSActionBar dsActionBar) {
		super.onCreateActionBar(dsActionBar);
		setHasActionBar(false);
	}

	@Override
	public void setupView() {
		super.setupView();

		// After a recreation the manager already holds the pages under the pager's tags and the
		// pager shows those, so they are taken instead of new ones.
		FragmentManager fm = getActivity().getSupportFragmentManager();
		BaseFragmentV2[] pages = {new CustomerCompleteInfoOneFragment(), new CustomerCompleteInfoTwoFragment(), new CustomerCompleteInfoThreeFragment()};
		for (int i = 0; i < pages.length; i++) {
			Fragment shown = fm.findFragmentByTag("android:switcher:" + mViewPager.getId() + ":" + i);
			fragmentList.add(shown instanceof BaseFragmentV2 ? (BaseFragmentV2) shown : pages[i]);
		}

		mViewPager.setAdapter(new ViewpageAdapter(fm));
		// A limit of 3 with three pages keeps every page created, so the fragments in fragmentList
		// can take setView and showDialog calls directly.
		mViewPager.setOffscreenPageLimit(3);
		// The pager starts locked; sexHairClick unlocks it once both sex and hair have keys.
		mViewPager.setLocked(true);
		radioGroup.check(R.id.btn1);


		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// The next button drops and rises during a swipe. The shift is 1000 times the
				// offset's distance to the nearer page: 0.25 or 0.75 gives 250, and 0.5 gives the
				// peak of 500. An offset of 0 resets it, and an unchanged offset leaves it as is.
				if(positionOffset == 0){
					nextBtn.setTranslationY(0);
				} else {
					if (viewPagerState < positionOffset){ //向右滑动
						if (positionOffset < 0.5) {
							nextBtn.setTranslationY((1000)*positionOffset);
						} else {
							nextBtn.setTranslationY(1000*(1-positionOffset));
						}
					} else if (viewPagerState > positionOffset){ //向左滑动
						if (positionOffset > 0.5) {
							nextBtn.setTranslationY((1000)*(1 - positionOffset));
						} else {
							nextBtn.setTranslationY((1000)*(positionOffset));
						}
					}
				}
                viewPagerState = positionOffset;
			}

			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					nextBtn.setText("下一步");
					radioGroup.check(R.id.btn1);
					nextBtn.setEnabled(true);
				} else if (position == 1) {
					nextBtn.setText("下一步");
					nextBtn.setEnabled(true);
					radioGroup.check(R.id.btn2);
				} else if (position == 2) {
					nextBtn.setText("保存");
					// On the last page the button reads save and is enabled only if a birthday
					// exists; the date dialog opens on arrival.
					nextBtn.setEnabled(mBirthday == null ? false : true);
					radioGroup.check(R.id.btn3);
					((CustomerCompleteInfoThreeFragment)fragmentList.get(2)).showDialog();
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Pages 0 and 1 advance by one; on page 2 the same button submits.
				if (mViewPager.getCurrentItem() < 2) {
					mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
				} else {
					commitCustomerInfo();
				}
			}
		});

		((CustomerCompleteInfoOneFragment)fragmentList.get(0)).setSexHairListener(this);
		((CustomerCompleteInfoTwoFragment)fragmentList.get(1)).setOnFaceJobListener(this);
		((CustomerCompleteInfoThreeFragment)fragmentList.get(2)).setOnBirthdayListener(this);

		// Disabled until sexHairClick sees both a sex key and a hair key.
		nextBtn.setEnabled(false);

		getBaseInfo();
	}

	void getBaseInfo() {
		SalonLoading.getInstance().get(getActivity(), "/api/customer/baseInfo", null, true, false,new SalonRequestCallback() {
			@Override
			public void requestSuccess(Exception e, int statusCode, String result, boolean isHit) {
				// The parsed model is kept in infoModel; only on 200 are the existing values
				// handed to the first two pages.
				infoModel = ModelParser.parseModel(result, CustomerBaseInfoModel.class);
				if (statusCode == 200) {
					((CustomerCompleteInfoOneFragment)fragmentList.get(0)).setView(infoModel.getSexType(), infoModel.getHairLengthType());
					((CustomerCompleteInfoTwoFragment)fragmentList.get(1)).setView(infoModel.getFaceType(), infoModel.getCareerType());
				}
			}
		});
	}

	void commitCustomerInfo() {
		JsonObject jsonObject = new JsonObject();
		// Sex, hair length and birthday are always sent; face type and career only when their keys
		// are non-empty.
		jsonObject.addProperty("sex", mSex.key);
		jsonObject.addProperty("hairLength", mHair.key);
		if (!TextUtils.isEmpty(mFace.key)) {
			jsonObject.addProperty("faceType", mFace.key);
		}

		if (!TextUtils.isEmpty(mJob.key)) {
			jsonObject.addProperty("career", mJob.key);
		}

		jsonObject.addProperty("birthDay",  DateTimeUtils.date2Str(mBirthday,DateTimeUtils.FORMAT_YMD));

		SalonLoading.getInstance().post(getActivity(), "/api/customer/improve", jsonObject, true, false, new SalonRequestCallback() {
			@Override
			public void requestSuccess(Exception e, int statusCode, String result, boolean isHit) {
				SimpleModel simpleModel = ModelParser.parseModel(result, SimpleModel.class);
                if (statusCode == 200) {
                    // On 200 the same values are stored in the account service, with hair, face
                    // and career as key/value objects, before the broadcast and finish(true).
                    accountService().putValue("sex", mSex.key);
                    accountService().updateBirthDay(mBirthday);

                    JsonObject hair = new JsonObject();
                    hair.addProperty("key",mHair.key);
                    hair.addProperty("value", mHair.value);
                    accountService().putValue("hairLength", hair);

                    if (!TextUtils.isEmpty(mFace.key)) {
                        JsonObject face = new JsonObject();
                        face.addProperty("key",mFace.key);
                        face.addProperty("value", mFace.value);
                        accountService().putValue("faceType", face);
                    }

                    if (!TextUtils.isEmpty(mJob.key)) {
                        JsonObject job = new JsonObject();
                        job.addProperty("key",mJob.key);
                        job.addProperty("value", mJob.value);
                        accountService().putValue("career", job);
                    }

                    // Subscribers on the default EventBus learn of completion through this message
                    // name.
                    BroadcastMessage messageEvent = BroadcastMessage.obtain();
                    messageEvent.what = "comPlete_user_INfo";
                    EventBus.getDefault().post(messageEvent);
                    finish(true);
                }
                // The server message is toasted for any status.
                ToastUtils.toast(simpleModel.getMsg());
			}
		});
	}

	@Override
	public void sexHairClick(KeyValueModel sex, KeyValueModel hair) {
		mSex = sex;
		mHair = hair;
		// Both keys must be non-empty to unlock swiping and enable next; clearing either one locks
		// the pager again.
		mViewPager.setLocked(TextUtils.isEmpty(mSex.key) || TextUtils.isEmpty(mHair.key));
		nextBtn.setEnabled(!TextUtils.isEmpty(mSex.key) && !TextUtils.isEmpty(mHair.key));
	}

	@Override
	public void faceJobClick(KeyValueModel face, KeyValueModel job) {
		// Face and career are optional, so they change neither the lock nor the button.
		mFace = face;
		mJob = job;
	}

	@Override
	public void backClick() {
		mViewPager.setCurrentItem(0);
	}

	@Override
	public void jumpNextClick() {
		// Jumps past the face and career page straight to the birthday page.
		mViewPager.setCurrentItem(2);
	}

	@Override
	public void birthdayClick(Date date) {
		mBirthday = date;
		nextBtn.setEnabled(mBirthday != null);
	}

	@Override
	public void birthDayBackClick() {
		mViewPager.setCurrentItem(1);
	}

	@Override
	public boolean canBack() {
		return false;
	}

	class ViewpageAdapter extends FragmentPagerAdapter {

		public ViewpageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			// Fixed at 3 to match the three pages in fragmentList.
			return 3;
		}
	}
}
