/*
 * Base activity that screens extend. On top of the framework lifecycle it wires in the
 * application's activity hooks, a custom action bar, EventBus registration, pull-to-refresh and a
 * screenshot listener. In onCreate, handIntentArgs runs first, then the subclass's
 * onSetContentView, and only after that the action bar, divider, injection and refresh views that
 * depend on the layout. It reads screen parameters from the data URI's query first and falls back
 * to intent extras. Every activity it starts gets this class's name and the sticky parameters, and
 * StackBackMessage and StackPopMessage events use that chain of launcher names to finish several
 * activities in a row.
 */
package com.evraria.salonlibrary.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.evraria.salonlibrary.R;
import com.evraria.salonlibrary.SalonApplication;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.eventbusext.StackBackMessage;
import com.evraria.salonlibrary.eventbusext.StackPopMessage;
import com.evraria.salonlibrary.permission.IPermissionCallback;
import com.evraria.salonlibrary.screenshot.ScreenShotListenManager;
import com.evraria.salonlibrary.util.DialogUtils;
import com.evraria.salonlibrary.util.Log;
import com.evraria.salonlibrary.widget.ScaleBallProgressDialog;
import com.evraria.salonlibrary.widget.StatusBarUtil;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;
import com.evraria.salonlibrary.widget.actionbar.DSActionBarHelper;
import com.evraria.salonlibrary.widget.actionbar.DSActionBarType;
import com.evraria.salonlibrary.widget.ultraptr.HairDrierHeader;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.List;

/**    模板Activity
 * 
 *
 */
public abstract class NGCActivity extends FragmentActivity implements IPermissionCallback {
	
	/**
	 * Extra key holding the class name of the launching activity. It is written into outgoing
	 * intents and fragment args, and read by isFromComponent, backTo and both onEvent stack
	 * handlers to walk back along the launch chain.
	 */
	public static final String EXTRA_FROM_COMPONENT = "_from_COMPONENT_NaMe_";
	
	/**
	 * String copied from this activity's params into each started intent that lacks it, so one
	 * value travels down the whole launch chain.
	 */
	public static final String EXTRA_STICKY_STRING_PARAM = "_STIcky_parAmS_";

	/**
	 * Serializable counterpart of the sticky string, copied the same way but read only from intent
	 * extras.
	 */
	public static final String EXTRA_STICKY_SERIALIZEABLE_PARAM = "_STIcky_parAm_SeriALIzeable_";
	
	/**
	 * Reused while showing; a new instance replaces it once it is no longer showing.
	 */
	private ScaleBallProgressDialog progressDialog;

	/**	校验页面参数，返回 false 时提示参数错误并结束页面 */
	public boolean handIntentArgs(){
		// Default accepts every intent; subclasses override it to validate parameters. It runs
		// before the layout exists, so it must not touch views.
		return true;
	}

	/**
	 * Built in the field initializer, before onCreate, so the helper can receive onActivityCreate
	 * at the start of onCreate.
	 */
	private final DSActionBarHelper actionBarHelper = DSActionBarHelper.createInstance(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SalonApplication.instance().activityOnCreate(this);
		actionBarHelper.onActivityCreate(savedInstanceState);

		//handIntentArgs before onSetContentView
		if (!handIntentArgs()) {
			Log.toast(this, "参数错误");
			finish();
			return;
		}
		onSetContentView();
		actionBarHelper.onSetView();
		
		// Each back stack change schedules message 1 after 300 ms, so the action bar is rebuilt by
		// whatever fragment ends up on top once the transaction has settled.
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				mHander.sendEmptyMessageDelayed(1, 300);
			}
		});
		
		addActionBarDivider();
		
		InjectUtils.inject(this);
		
		// Must follow onSetContentView, because it looks up the refresh frame by id in the
		// content.
		initPtrViews();
	}
	
	/**
	 * Created on the thread that builds the activity. Message 1 rebuilds the action bar: the top
	 * fragment in android.R.id.content, or else the one in realtabcontent, owns it if it is an
	 * added NGCFragment; otherwise the activity rebuilds its own.
	 */
	private final Handler mHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (1 == msg.what) {
				Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
				if (null == fragment) {
					fragment = getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
				}
				if (fragment instanceof NGCFragment && fragment.isAdded()) {
					((NGCFragment)fragment).invalidateActionBar();
					return;
				} else {
					invalidateActionBar();
				}
			}
		}
	};
	
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// The helper may have no action bar, so the title is forwarded only when one exists.
		if (null != actionBarHelper.getDSActionBar()) {
			actionBarHelper.getDSActionBar().setTitle(title);
		}
	}
	
	/**
	 * Lets subclasses turn off colouring with statusBarColorEnable or change the colour by
	 * overriding setStatusBar.
	 */
	private final void _setStatusBar() {
		if (statusBarColorEnable()) {
			setStatusBar();
		}
	}
	
	protected boolean statusBarColorEnable(){
		return true;
	}
	
	protected void setStatusBar() {
		StatusBarUtil.setColor(this, getResources().getColor(R.color.actionbarBackground));
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		_setStatusBar();
		// The message is queued, so the first action bar build runs after onPostCreate returns,
		// which is after setupView.
		mHander.sendEmptyMessage(1);
		setupView();

		// Exceptions from registering are swallowed, for example when the activity is already
		// registered; onDestroy unregisters without checking.
		try {
			EventBus.getDefault().register(this);
		} catch (Exception e) {	}
	}
	
	public void setupView() {}
	@Override
	protected void onResume() {
		super.onResume();
		SalonApplication.instance().activityOnResume(this);
		
		// The screenshot listener is active only between onResume and onPause.
		startScreenShotListener();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		SalonApplication.instance().activityOnPause(this);
		
		stopScreenShotListener();
	}
	
	private SharedPreferences prefs;
	/**
	 * Created lazily on first call; the file is named after the package, so every activity of the
	 * app shares it.
	 */
	public SharedPreferences preferences(){
		if(null==prefs){
			prefs=getSharedPreferences(getPackageName(), MODE_PRIVATE);
		}
		return prefs;
	}
	
	
	@Override
	protected void onDestroy() {
		// Pending and delayed action bar messages are dropped before teardown so none runs against
		// a destroyed activity.
		mHander.removeCallbacksAndMessages(null);
		
		super.onDestroy();
		SalonApplication.instance().activityOnDestory(this);

		EventBus.getDefault().unregister(this);
		
		dismissProgressDialog();
	}

	/**
	 * The tag defaults to the fragment class name, which also names its back stack entry.
	 */
	private <T> T pushContentFramgent(Class<T> fragmentCls, Bundle args, boolean isAnimation) {
		return pushContentFramgent(fragmentCls.getName(), fragmentCls, args, isAnimation);
	}
	
	private <T> T pushContentFramgent(String fragmentTag, Class<T> fragmentCls, Bundle args, boolean isAnimation) {
		return pushContentFramgent(fragmentTag, fragmentCls, args, isAnimation, true);
	}
	
	/**
	 * Adds the fragment over android.R.id.content instead of replacing, so the previous fragment
	 * stays beneath it. A null or Bundle.EMPTY args is swapped for a new Bundle so the shared
	 * empty bundle is never written to. The commit allows state loss, so it may run after state is
	 * saved. The return cast is unchecked: fragmentCls must be a Fragment subclass.
	 */
	private <T> T pushContentFramgent(String fragmentTag, Class<T> fragmentCls, Bundle args, boolean isAnimation, boolean isAddToBackStack) {
	    FragmentManager fragmentManager = getSupportFragmentManager();
	    FragmentTransaction transaction = fragmentManager.beginTransaction();
	    if (isAnimation) {
	    	transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	    }

	    if (null == args || args==Bundle.EMPTY) {
	    	args = new Bundle();
	    }
	    args.putString(EXTRA_FROM_COMPONENT, getExtraFromComponentClassName());
	    
        Fragment fragment = Fragment.instantiate(this, fragmentCls.getName(), args);
        transaction.add(android.R.id.content, fragment, fragmentTag);
        if(isAddToBackStack) {
        	transaction.addToBackStack(fragmentTag);
        }
        transaction.commitAllowingStateLoss();
        return (T) fragment;
    }
	
    /**
     * An NGCFragment on top can veto the pop by returning false from canBack. Otherwise the back
     * stack is popped at once, which returns false when it is empty.
     */
    public boolean popContentFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if(fragment instanceof NGCFragment) {
            if(!((NGCFragment)fragment).canBack()) {
                return false;
            }
        }
        return getSupportFragmentManager().popBackStackImmediate();
    }

	/**	是否可以返回 */
	public boolean canBack() {
		return true;
	}
	@Override
	public void onBackPressed() {
		// While fragments are stacked, back only pops them and never finishes the activity, even
		// when the top fragment refuses.
		if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
		    popContentFragment();
		} else if(canBack()) {
            super.onBackPressed();
        }
	}

	
	public void startFragment(Class<? extends NGCFragment> fragmentCls, Bundle bundle) {
		startFragmentForResult(fragmentCls, bundle, -1);
	}
	
	/**
	 * The bundle's extras go in first, then the fragment class name the loader activity reads.
	 * With requestCode -1 no result comes back.
	 */
	public void startFragmentForResult(Class<? extends NGCFragment> fragmentCls, Bundle bundle, int requestCode) {
		Intent intent = new Intent(this, DSFragmentLoaderActivity.class);
		if(bundle != null) {
			intent.putExtras(bundle);
		}
		intent.putExtra("_FragmentLoaderActivity_fragment_class_name", fragmentCls.getName());
		startActivityForResult(intent, requestCode);
	}

	public void startActivity(Class cls) {
		// Passes through the overridden startActivityForResult below, so the launcher name and
		// sticky extras are added here too.
		startActivityForResult(new Intent(this, cls), -1, null);
	}
	
	public void startActivity(String url) {
		startActivityForResult(url, -1);
	}
	public void startActivityForResult(String url, int requestCode) {
		startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), requestCode, null);
	}

	public String getExtraFromComponentClassName() {
		return getClass().getName();
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		//for backto
		if (!intent.hasExtra(EXTRA_FROM_COMPONENT)) {
			intent.putExtra(EXTRA_FROM_COMPONENT, getExtraFromComponentClassName());
		}

		if (!intent.hasExtra(EXTRA_STICKY_STRING_PARAM)) {
			intent.putExtra(EXTRA_STICKY_STRING_PARAM, getStringParam(EXTRA_STICKY_STRING_PARAM));
		}
		if (!intent.hasExtra(EXTRA_STICKY_SERIALIZEABLE_PARAM)) {
			intent.putExtra(EXTRA_STICKY_SERIALIZEABLE_PARAM, getIntent().getSerializableExtra(EXTRA_STICKY_SERIALIZEABLE_PARAM));
		}
		
		super.startActivityForResult(intent, requestCode, options);
	}

	/**
	 * The launcher name may come from the URI query as well as from extras.
	 */
	public boolean isFromComponent(Class<?> cls) {
		if (cls == null) {
			return false;
		}
		return cls.getName().equals(getStringParam(EXTRA_FROM_COMPONENT));
	}

	//------------------------------------------

	public DSActionBarHelper getDSActionBarHelper() {
		return actionBarHelper;
	}
	
	public DSActionBar getDSActionBar() {
		return actionBarHelper.getDSActionBar();
	}
	
    public DSActionBarType actionBarType() {
        return DSActionBarType.NONE;
    }

    public void onCreateActionBar(DSActionBar dsActionBar) {
    }

	/**
	 * Resets the bar before calling onCreateActionBar, so subclasses always build from a blank
	 * bar.
	 */
	public final void invalidateActionBar() {
		if (actionBarHelper.getDSActionBar() != null) {
			actionBarHelper.getDSActionBar().reset();
			onCreateActionBar(actionBarHelper.getDSActionBar());
		}
	}
	
	/**	获取分割线高度 */
	private int getActionBarDividerHeight() {
		if (getActionBarDividerType() == 1) {
			return 1;
		} else if (getActionBarDividerType() == 2) {
			return 16;
		}else{
			return 0;
		}
	}

	private View getActionBarDividerView(FrameLayout actionBar) {
		View view = null;
		switch (getActionBarDividerType()) {
		case 1:
			view = LayoutInflater.from(this).inflate(R.layout.ds_action_bar_divider_line_view, actionBar, false);
			break;
		case 2:
			view = LayoutInflater.from(this).inflate(R.layout.ds_action_bar_divider_shadow_view, actionBar, false);
			break;
		default:
			break;
		}
		return view;
	}
	
	/**
	 * When there is no action bar but a divider type is set, addView throws and the catch leaves
	 * the screen without a divider. The divider is added at the bottom of the bar at full width.
	 */
	private void addActionBarDivider() {
		try {
			FrameLayout actionBar = getDSActionBar();
			View dividerView = getActionBarDividerView(actionBar);
			if (null != dividerView) {
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 
						FrameLayout.LayoutParams.WRAP_CONTENT);
				params.height = getActionBarDividerHeight();
				params.gravity = Gravity.BOTTOM;
				actionBar.addView(dividerView, params);
			}
		} catch (Exception e) {	}
	}
	
	/**	actionBar 分割线类型：1 线条，2 阴影，其他无分割线 */
	public int getActionBarDividerType() {
		// The default type 1 gives every screen a line divider unless it is overridden.
		return 1;
	}

	protected abstract void onSetContentView();

	//------------------------------------------参数获取
	
	public int getIntParam(String key, int defaultValue) {
		Intent intent = getIntent();
		Uri uri;
		try {
			uri = intent.getData();
			if(uri != null) {
				return Integer.parseInt(uri.getQueryParameter(key));
			}
		} catch (Exception e) {}
		return intent.getIntExtra(key, defaultValue);
	}
	
	public int getIntParam (String key) {
		return getIntParam(key, 0);
	}

	/**
	 * Same lookup order and fallback as getIntParam, parsed as a long.
	 */
	public long getLongParam (String key, long defaultValue) {
		Intent intent = getIntent();
		Uri uri;
		try {
			uri = intent.getData();
			if(uri != null) {
				return Long.parseLong(uri.getQueryParameter(key));
			}
		} catch (Exception e) {}
		return intent.getLongExtra(key, defaultValue);
	}
	
	public long getLongParam (String key) {
		return getLongParam(key, 0);
	}
	
	public String getStringParam(String key){
		return getStringParam(key, null);
	}
	
	/**
	 * A non-null URI query value is returned first. Otherwise the extras answer only if they
	 * contain the key, and any other case returns defaultValue.
	 */
	public String getStringParam (String key, String defaultValue) {
		String value = null;
		Intent intent = getIntent();
		Uri uri;
		//uri get
		try {
			uri = intent.getData();
			if(uri != null) {
				value = uri.getQueryParameter(key);
				if (null != value) {
					return value;
				}
			}
		} catch (Exception e) {}
		
		//bundle get
		if (null != intent.getExtras() && intent.getExtras().containsKey(key)) {
			return intent.getStringExtra(key);
		}
		else{
			return defaultValue;
		}
	}
	
	/**
	 * A URI value counts as true only for "true" in any case or "1". Any other present value, such
	 * as "yes", gives false and never reaches the extras.
	 */
	public boolean getBooleanParam (String key, boolean defaultValue) {
		Intent intent = getIntent();
		Uri uri;
		//uri get
		try {
			uri = intent.getData();
			if(uri != null) {
				String value = uri.getQueryParameter(key);
				if (null != value) {
					return "true".equalsIgnoreCase(value) || "1".equals(value);
				}
			}
		} catch (Exception e) {}
		
		//bundle get
		return getIntent().getBooleanExtra(key, defaultValue);
	}

	public boolean getBooleanParam (String key) {
		return getBooleanParam(key, false);
	}

	/**
	 * Same lookup order and fallback as getIntParam, parsed as a double.
	 */
	public double getDoubleParam(String key,double defaultValue){
		Intent intent = getIntent();
		Uri uri;
		try {
			uri = intent.getData();
			if (uri!=null) {
				return Double.parseDouble(uri.getQueryParameter(key));
			}
		}catch (Exception e){

		}
		return	intent.getDoubleExtra(key,defaultValue);
	}

	public double getDoubleParam(String key){
		return getDoubleParam(key,0.0d);
	}

	public <T> T getSerializableParam (String key, Class<T> defaultClass) {
		return getSerializableParam(key, null, defaultClass);
	}
	
	/**
	 * Reads only extras, never the URI. With no extra and a null default, it tries
	 * defaultClass.newInstance(); if that throws, for example when there is no public no-arg
	 * constructor, it returns null. The cast to T is unchecked.
	 */
	public <T> T getSerializableParam (String key, T defaultValue, Class<T> defaultClass) {
		Serializable serial = null;
		Intent intent = getIntent();
		
		if(null != intent.getExtras() && intent.getExtras().containsKey(key)) {
			serial = intent.getSerializableExtra(key);
		}
		
		if(null != serial) {
			return (T) serial;
		} else if(null == defaultValue) {
			try {
				defaultValue = defaultClass.newInstance();
			} catch (Exception e) {}
			return defaultValue;
		} else {
			return defaultValue;
		}
	}
	
	
	/**
	 * back
	 * @param cls
	 */
	public final void backTo(Class<?> cls, StackBackMessage msg) {
		if (cls == null) {
			Log.toast(this, "back to cls is empty");
			return;
		}
		if (null == msg) {
			msg = StackBackMessage.obtain();
		}
		msg.from = getStringParam(EXTRA_FROM_COMPONENT);
		msg.to = cls.getName();
		if (!msg.checkStatus()) {
			Log.toast(this, "message{" + msg.toString() + "} check status is false");
			return;
		}
		finish();
		EventBus.getDefault().post(msg);
	}
	
	/**
	 * Hook called on the target activity once a backTo chain reaches it.
	 */
	public void onStackBack(StackBackMessage msg) {}

	/**	in post thread */
	public final void onEvent(StackBackMessage msg) {
		String from = msg.from;
		String to = msg.to;
		if (!msg.checkStatus()) {
			Log.toast(this, "message{" + msg.toString() + "} check status is false");
			return;
		}
		// When from equals to, the chain has arrived: only the activity of that class reacts, and
		// every other one ignores the message.
		if (from.equals(to)) {
			if (to.equals(getClass().getName())) {
				onStackBack(msg);
			}
			return;
		}
		
		String froms = getStringParam(EXTRA_FROM_COMPONENT);
		// An activity with no recorded launcher is a chain root, so it neither finishes nor
		// forwards.
		if (TextUtils.isEmpty(froms)) {
			return;
		}
		
		// The current hop finishes without animation and reposts with its own launcher as the new
		// from, moving the message one step back.
		if (getClass().getName().equals(from)) {
			finish();
			overridePendingTransition(0, 0);
			msg.from = froms;
			EventBus.getDefault().post(msg);
		}
	}
	/**	stack pop all手动调用 */
	public void popAllStack() {
		// Each activity launched by this one finishes and reposts with its own name, so everything
		// started downstream finishes while the caller stays. For example, A.popAllStack with B
		// launched by A and C launched by B finishes B, then C.
		StackPopMessage msg = StackPopMessage.obtain();
		msg.from = getClass().getName();
        EventBus.getDefault().post(msg);
	}
    public final void onEvent(StackPopMessage msg) {
        if(TextUtils.isEmpty(msg.from)) {
            return;
        }
        String froms = getStringParam(EXTRA_FROM_COMPONENT);
        if(!msg.from.equals(froms)) {
            return;
        }
        finish();
        overridePendingTransition(0, 0);
        msg.from = getClass().getName();
        EventBus.getDefault().post(msg);
    }

	/**
	 * Every registered activity receives the message through onEvent(BroadcastMessage) and can
	 * filter on what.
	 */
	public void sendBroadcastMessage(String broadcastName) {
		BroadcastMessage msg = BroadcastMessage.obtain();
		msg.what = broadcastName;
		EventBus.getDefault().post(msg);
	}
	
	public void onEvent(BroadcastMessage msg) {}
	
	protected PtrFrameLayout mPtrFrame;

	/**
	 * Does nothing unless the layout has ptr_frame_layout. The header is both the header view and
	 * a UI handler so it can animate with the pull. A pull starts only when canRefresh is true and
	 * the content is scrolled to its top; canRefresh defaults to false.
	 */
	public final void initPtrViews() {
		mPtrFrame = (PtrFrameLayout) findViewById(R.id.ptr_frame_layout);
		if (null == mPtrFrame) {
			return;
		}
		HairDrierHeader header = new HairDrierHeader(this);
		mPtrFrame.setHeaderView(header);
		mPtrFrame.addPtrUIHandler(header);

		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				onPullToRefresh();
			}
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return canRefresh() && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
	}
	/**
	 * Call this when refresh work ends so the header collapses; it is a no-op without a refresh
	 * frame.
	 */
	public void refreshComplete() {
		if (null != mPtrFrame) {
			mPtrFrame.refreshComplete();
		}
	}

	protected void onPullToRefresh() {}
	protected boolean canRefresh() { return false; }
	
	
	/**
	 * Time of the last back press that showed the exit toast. Any touch resets it to 0, so a touch
	 * between two presses restarts the window.
	 */
	private long lastQuitTime;
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		lastQuitTime = 0;
		return super.dispatchTouchEvent(ev);
	}
	protected boolean isNeedTrackPage() {
		return true;
	}
	/**
	 * Applies only to back key-up when isDoubleCLickExit is true and the fragment back stack is
	 * empty. For example, a first press at t=10000 gives 10000-0≥2000, so the toast shows,
	 * lastQuitTime becomes 10000 and the event is consumed. A second press at 11500 gives
	 * 1500<2000, so the activity finishes and the event still passes on.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 防止快速返回键退出应用
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			// 防止快速返回键退出应用
			if (isDoubleCLickExit()) {
				if(getSupportFragmentManager().getBackStackEntryCount() > 0) { //防止返回栈不同步时错误退出
					return super.dispatchKeyEvent(event);
				}
				
				long currentTime = System.currentTimeMillis();
				if(currentTime - lastQuitTime >= 2000) {
					showToast("再按一次退出程序");
					lastQuitTime = currentTime;
					return true;
				} else {
					finish();
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	public boolean isDoubleCLickExit() {
		return false;
	}
	
	/**
	 * One toast is reused, so rapid calls replace its text and duration instead of queueing
	 * several toasts.
	 */
	Toast toast;
	
	public void showToast(String msg) {
		showToast(msg, Toast.LENGTH_SHORT);
	}

	public void showToast(String msg, int d) {
		if (null == toast) {
			toast = Toast.makeText(this, msg, d);
		} else {
			toast.setText(msg);
			toast.setDuration(d);
		}
		toast.show();
	}	
	
	
	/**
	 * Does nothing while finishing. A dialog that is already showing is shown again, not
	 * duplicated. Cancelling the dialog calls onProgressDialogCancel.
	 */
	public void showProgressDialog() {
		if (isFinishing()) {
			return;
		}
		if (null == progressDialog || !progressDialog.isShowing()) {
			progressDialog = new ScaleBallProgressDialog(this);
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					_onProgressDialogCancel();
				}
			});
		}
		progressDialog.show();
	}

	/**
	 * Safe to call with no dialog or a hidden one; onDestroy calls it to close any dialog left
	 * open.
	 */
	public void dismissProgressDialog() {
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	private void _onProgressDialogCancel() {
		onProgressDialogCancel();
	}
	public void onProgressDialogCancel() {}
	
//权限
    @Override
	public void showPermissionGranted(List<PermissionGrantedResponse> grantedPermission) {
		
	}

	@Override
	public void showPermissionDenied(List<PermissionDeniedResponse> deniedPermissions,
			boolean permanentlyDenied) {
		
	}

	/**
	 * Whichever button the user taps resolves the token, either going on with the permission
	 * request or cancelling it.
	 */
	@Override
	public void showPermissionRationale(List<PermissionRequest> permissionRequest,
			final PermissionToken token) {
		DialogUtils.showCenterAlert(this, "权限申请", "正常使用应用程序，请在应用权限设置中打开权限", "确定", "取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				token.continuePermissionRequest();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				token.cancelPermissionRequest();
			}
		});
	}
	
	
	//////////////// screen shot ///////////////
	
	/**     截屏部分
	 * 
	 *
	 */
	protected boolean canScreenShot() {
		// Returning false keeps the screenshot listener from ever starting for this screen.
		return true;
	}
	private ScreenShotListenManager screenShotListenManager;
	
	protected void onScreenShot(String filePath) {};
	
	private void startScreenShotListener() {
		if (!canScreenShot()) {
			return;
		}
		if (null == screenShotListenManager) {
			screenShotListenManager = ScreenShotListenManager.newInstance(this);
		}
		// The manager is created once and reused, but a new listener is set on every resume before
		// listening starts. Each shot is logged, then passed to onScreenShot.
		screenShotListenManager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
			@Override
			public void onShot(String filePath) {
				Log.d("ScreenShotListenManager >>> " + filePath);
				onScreenShot(filePath);
			}
		}).startListener();
	}

	private void stopScreenShotListener() {
		// Called from onPause. It is a no-op if the listener was never started because
		// canScreenShot returned false.
		if (null != screenShotListenManager) {
			screenShotListenManager.stopListener();
		}
	}
}
