/*
 * Base fragment for screens hosted in NGCActivity. It builds each screen from a root layout, the
 * subclass's content view and an optional divider, and drives a custom action bar through
 * DSActionBarHelper. The lifecycle order matters: onAttach captures the activity, its title and
 * the helper; onCreate reads the action-bar flags and calls handleArgs; onCreateView builds the
 * views; onViewCreated wires the helper and pull-to-refresh; onActivityCreated runs setupView,
 * rebuilds the action bar and registers with EventBus. Navigation stamps the caller's class name
 * under "_from_COMPONENT_NaMe_", and the stack-back and stack-pop event handlers read it to finish
 * chains of screens one at a time.
 */
package com.evraria.salonlibrary.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.evraria.salonlibrary.R;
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
import com.evraria.salonlibrary.widget.ultraptr.HairDrierHeader;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

/**
 * Implements IPermissionCallback so the Dexter permission flow can show its rationale dialog here.
 * Most non-final members below are empty or default hooks that subclasses override.
 */
public abstract class NGCFragment extends Fragment implements IPermissionCallback {

    /**
     * Both keys are read in onCreate through getBooleanParam, so callers may store a real boolean
     * or the strings "true" or "1".
     */
    public static final String EXTRA_ENABLE_ACTIONBAR = "_enable_action_bar_";
    public static final String EXTRA_HAS_ACTIONBAR = "_has_action_bar_";

    /**
     * A fresh random UUID is assigned on every onCreate, so a re-created instance reports a
     * different fragmentId.
     */
    private String _id;
    /**
     * Set to true in onDestroyView and reset in onCreate, so it tracks whether the view has been
     * destroyed, not whether the fragment itself is gone.
     */
    private boolean isDestroyed;
    private boolean _hasActionBar = true;
    private boolean _enableActionBar = true;
    private String _title;
    private NGCActivity mActivity;
    /**
     * The activity title at attach time, written back in onDetach so titles set while this
     * fragment was shown do not stay on the activity.
     */
    private CharSequence activiyTitle;
    private DSActionBarHelper actionBarHelper;
    /**
     * Created lazily by preferences() on first use.
     */
    private SharedPreferences prefs;

    /**
     * Stays null when the view has no ptr_frame_layout, which turns pull-to-refresh off.
     */
    protected PtrFrameLayout mPtrFrame;
    private ScaleBallProgressDialog progressDialog;
    /**
     * Created lazily on the first resume and reused for the rest of the fragment's life.
     */
    private ScreenShotListenManager screenShotListenManager;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any other host type throws, so every subclass must be shown inside an NGCActivity.
        if (activity instanceof NGCActivity) {
            mActivity = (NGCActivity) activity;
        } else {
            throw new IllegalArgumentException("NGCFragment must attach to NGCActivity!");
        }
        activiyTitle = mActivity.getTitle();
        // The helper exists from attach onward; setHasActionBar and setTitle still check for null
        // because they can be called before attach.
        actionBarHelper = DSActionBarHelper.createInstance(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _id = UUID.randomUUID().toString();
        isDestroyed = false;

        // Both flags default to true when there are no arguments or the key is absent.
        _hasActionBar = getBooleanParam(EXTRA_HAS_ACTIONBAR, true);
        _enableActionBar = getBooleanParam(EXTRA_ENABLE_ACTIONBAR, true);

        // handleArgs runs after the flags are read and before any view exists, so it may read
        // arguments but not touch views.
        handleArgs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        //1.fragment的rootView
        View rootView = onSetRootView(inflater, container, savedInstanceState);
        rootView.setBackgroundResource(getBackgroundResourceId());
        FrameLayout contentContainer = (FrameLayout) rootView.findViewById(R.id.ds_content_container);
        //2.content view
        View contentView = _onSetView(inflater, contentContainer);
        if (contentView != null) {
            contentContainer.addView(contentView);
        }
        //3.分隔线/阴影线
        addActionBarDivider(contentContainer);
        //4.加载注解
        InjectUtils.inject(this, contentView);
        return rootView;
    }


    public int getBackgroundResourceId() {
        return R.color.main_bg;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs here rather than in onCreateView because initPtrViews reads getView(), which
        // is only set once onCreateView has returned.
        actionBarHelper.onActivityCreate(savedInstanceState);
        actionBarHelper.onSetView();
        initPtrViews();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order is restore, then setupView, then invalidateActionBar, so onCreateActionBar can
        // rely on views that setupView prepared.
        onRestoreInstanceState(savedInstanceState);
        setupView();
        invalidateActionBar();
        // register event
        try {
            // Any exception from registering is swallowed, so a failed or repeated registration
            // leaves the fragment working without events instead of crashing.
            EventBus.getDefault().register(this);
        } catch (Exception ignore) {
        }
    }

    public String fragmentId() {
        return _id;
    }

    protected int activityBgColor() {
        return getResources().getColor(R.color.statusBarColor);
    }

    /**
     * Final gate: subclasses opt out through statusBarColorEnable, or change the color by
     * overriding setStatusBar.
     */
    public final void _setStatusBar(Activity activity) {
        if (statusBarColorEnable()) {
            setStatusBar(activity);
        }
    }

    protected boolean statusBarColorEnable() {
        return true;
    }

    protected void setStatusBar(Activity activity) {
        StatusBarUtil.setColor(activity, getResources().getColor(R.color.actionbarBackground));
    }

    protected View onSetRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // A custom root layout is used only on KitKat or later and only when a subclass returns a
        // layout id; otherwise the fading or default layout is chosen by isFadingActionBar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && onGetRootViewLayoutId() != -1) {
            view = inflater.inflate(onGetRootViewLayoutId(), container, false);
            View statusView = view.findViewById(R.id.status_bar);
            View contentView = view.findViewById(R.id.content_view);
            if (statusView != null) {
                // Reads the platform's status_bar_height dimension so the placeholder view is
                // exactly as tall as the system status bar.
                int statusBarHeight = getActivity().getResources().getDimensionPixelSize(getActivity().getResources().getIdentifier("status_bar_height", "dimen", "android"));

                // The LayoutParams class follows the type of content_view. A LinearLayout gets
                // LinearLayout params; anything else, including a missing view, gets
                // RelativeLayout params.
                if (contentView instanceof LinearLayout) {
                    statusView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, statusBarHeight));
                } else {
                    statusView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, statusBarHeight));
                }
                statusView.setBackgroundColor(getResources().getColor(R.color.text_color_weak));
            }
        } else {
            view = inflater.inflate(isFadingActionBar() ? R.layout.fading_actionbar_layout_ : R.layout.ngc_fragment, container, false);
        }
        return view;
    }

    private View _onSetView(LayoutInflater inflater, ViewGroup container) {
        // onSetView is consulted only while onGetViewLayoutId keeps its default of -1.
        if (onGetViewLayoutId() != -1) {
            return inflater.inflate(onGetViewLayoutId(), container, false);
        }
        return onSetView(inflater, container);
    }

    public boolean isRestoredBackStack() {
        // Uses reflection to reach the support Fragment's non-public isInBackStack. Any failure,
        // such as the method being absent, yields false.
        try {
            final Method isInBackStack =
                    Fragment.class.getDeclaredMethod("isInBackStack");
            if (isInBackStack != null) {
                isInBackStack.setAccessible(true);
                return (Boolean) isInBackStack.invoke(this);
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    protected boolean isActivityFinish() {
        // Also true when the fragment is detached and has no activity.
        return getActivity() == null || getActivity().isFinishing();
    }

    public SharedPreferences preferences() {
        if (prefs == null) {
            // One private preferences file named after the package. The first call needs an
            // attached activity.
            prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        }
        return prefs;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Screenshots are watched only while the fragment is resumed; onPause stops the listener.
        startScreenShotListener();
    }


    @Override
    public void onPause() {
        super.onPause();
        stopScreenShotListener();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isDestroyed = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed here so it does not outlive the fragment; unregistering mirrors
        // the registration in onActivityCreated.
        dismissProgressDialog();
        // unregister
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Restores the title captured in onAttach.
        mActivity.setTitle(activiyTitle);
    }

    public NGCActivity getNGCActivity() {
        return mActivity;
    }


    public boolean isDestoryed() {
        return isDestroyed;
    }

    public <T> T pushContentFramgent(Class<T> cls, Bundle bundle, boolean animate) {
        // The class name serves as both the fragment tag and the back-stack entry name.
        return pushContentFramgent(cls.getName(), cls, bundle, animate);
    }

    public <T> T pushContentFramgent(String tag, Class<T> cls, Bundle bundle, boolean animate) {
        return pushContentFramgent(tag, cls, bundle, animate, true);
    }

    public <T> T pushContentFramgent(String tag, Class<T> cls, Bundle bundle, boolean animate, boolean addToBackStack) {
        // The new fragment is added, not replaced, into the activity's android.R.id.content, so
        // the current fragment stays in the view hierarchy underneath it.
        FragmentManager fm = getFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        if (animate) {
            trans.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        }
        // Bundle.EMPTY is a shared immutable instance that cannot be written to, so it is swapped
        // for a new Bundle, just like null.
        if (bundle == null || bundle == Bundle.EMPTY) {
            bundle = new Bundle();
        }
        // The pushed fragment reads this caller name through getStringParam for isFromComponent,
        // backTo and the stack events.
        bundle.putString("_from_COMPONENT_NaMe_", getClass().getName());
        Fragment instantiate = Fragment.instantiate(getContext(), cls.getName(), bundle);
        trans.add(android.R.id.content, instantiate, tag);
        if (addToBackStack) {
            trans.addToBackStack(tag);
        }
        // Allows pushing after the activity state has been saved, though the transaction may then
        // be lost if the activity is restored.
        trans.commitAllowingStateLoss();
        // Unchecked cast to the requested type.
        return (T) instantiate;
    }

    public void startFragment(Class<? extends NGCFragment> cls, Bundle bundle) {
        startFragmentForResult(cls, bundle, -1);
    }

    public void startFragmentForResult(Class<? extends NGCFragment> cls, Bundle bundle, int requestCode) {
        // Opens DSFragmentLoaderActivity with the fragment class name as an extra, after copying
        // any caller extras into the intent. startFragment passes -1, meaning no result is
        // expected.
        Intent i = new Intent(getActivity(), DSFragmentLoaderActivity.class);
        if (bundle != null) {
            i.putExtras(bundle);
        }
        i.putExtra("_FragmentLoaderActivity_fragment_class_name", cls.getName());
        startActivityForResult(i, requestCode);
    }

    public void startActivity(String uri) {
        startActivityForResult(uri, -1);
    }

    public void startActivityForResult(String uri, int requestCode) {
        // Parses the string as a Uri and opens it with ACTION_VIEW.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        startActivityForResult(i, requestCode);
    }

    public void startActivity(Class cls) {
        startActivity(new Intent(getContext(), cls));
    }

    @Override
    public void startActivity(Intent intent) {
        // Every startActivity overload funnels into the three-argument startActivityForResult, so
        // the extras below are added in one place.
        startActivityForResult(intent, -1);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode, null);
    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        startActivityForResult(intent, -1, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        // Each extra is added only when the caller has not set it, so explicit values win. The
        // sticky values are forwarded from this fragment's own arguments. When this fragment has
        // none, a null is stored under the key, so the key is still present further along.
        if (!intent.hasExtra("_from_COMPONENT_NaMe_")) {
            intent.putExtra("_from_COMPONENT_NaMe_", getClass().getName());
        }
        if (!intent.hasExtra("_STIcky_parAmS_")) {
            intent.putExtra("_STIcky_parAmS_", getStringParam("_STIcky_parAmS_"));
        }
        if (!intent.hasExtra("_STIcky_parAm_SeriALIzeable_")) {
            intent.putExtra("_STIcky_parAm_SeriALIzeable_", getSerializableParam("_STIcky_parAm_SeriALIzeable_"));
        }
        super.startActivityForResult(intent, requestCode, options);
    }

    public boolean isFromComponent(Class<?> componentClass) {
        // A null class yields false, as does a fragment with no recorded caller.
        if (componentClass == null) {
            return false;
        }
        return componentClass.getName().equals(getStringParam("_from_COMPONENT_NaMe_"));
    }

    public DSActionBarHelper getDSActionBarHelper() {
        return actionBarHelper;
    }

    public DSActionBar getDSActionBar() {
        return actionBarHelper.getDSActionBar();
    }

    private void addActionBarDivider(FrameLayout contentContainer) {
        // Any exception while inflating the divider is swallowed, so the content still shows
        // without it.
        try {
            View dividerView = getActionBarDividerView(contentContainer);
            if (dividerView != null) {
                contentContainer.addView(dividerView);
            }
        } catch (Exception ignore) {
        }
    }

    private View getActionBarDividerView(FrameLayout contentContainer) {
        // Type 1 inflates a thin line and type 2 a shadow. Any other value, such as 0, adds no
        // divider.
        int actionBarDividerType = getActionBarDividerType();
        View result = null;
        switch (actionBarDividerType) {
            case 1:
                result = LayoutInflater.from(contentContainer.getContext())
                        .inflate(R.layout.ds_action_bar_divider_line_view, contentContainer, false);
                break;
            case 2:
                result = LayoutInflater.from(contentContainer.getContext()).inflate(R.layout.ds_action_bar_divider_shadow_view, contentContainer, false);
                break;
        }
        return result;
    }


    /**
     * 重新加载 ActionBar
     */
    public final void invalidateActionBar() {
        // Re-applies visibility and title first. Then, if the bar is enabled and exists, it clears
        // the bar and lets onCreateActionBar fill it again. It is called at the end of
        // onActivityCreated and may be called later to rebuild the bar.
        setHasActionBar(_hasActionBar);
        setTitle(_title);
        if (_enableActionBar && actionBarHelper.getDSActionBar() != null) {
            actionBarHelper.getDSActionBar().reset();
            onCreateActionBar(actionBarHelper.getDSActionBar());
        }
    }

    public final void disableActionBar() {
        // Only changes the flag. setTitle then ignores calls and invalidateActionBar skips the
        // rebuild; visibility is controlled separately by setHasActionBar.
        _enableActionBar = false;
    }

    public final void enableActionBar() {
        _enableActionBar = true;
    }

    public final void setHasActionBar(boolean hasActionBar) {
        // The flag is stored even before the helper exists, so a later invalidateActionBar can
        // apply it.
        _hasActionBar = hasActionBar;
        if (actionBarHelper == null) {
            return;
        }
        if (_hasActionBar) {
            actionBarHelper.showActionBar();
        } else {
            actionBarHelper.hideActionBar();
        }
    }

    public void setTitle(String title) {
        // While the bar is disabled the title is not even stored, so a later invalidateActionBar
        // will not restore it.
        if (!_enableActionBar) {
            return;
        }
        _title = title;
        if (actionBarHelper != null && actionBarHelper.getDSActionBar() != null) {
            actionBarHelper.getDSActionBar().setTitle(_title);
        }
    }

    public String getTitle() {
        return _title;
    }

    public final void finish() {
        finish(false);
    }

    public void finish(boolean forceFinishActivity) {
        // canBack can veto the close unless forceFinishActivity is true.
        boolean isFinish = canBack();
        if (forceFinishActivity) {
            isFinish = true;
        }
        try {
            if (isFinish) {
                // With back-stack entries present, the newest entry is popped at once, whichever
                // fragment it holds. With none, the whole activity is finished.
                if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStackImmediate();
                } else {
                    getActivity().finish();
                }
            }
            // The exit transition is suppressed whenever disableExitAnim is true, even when
            // canBack kept the screen open. Any exception, such as popping after state has been
            // saved, is swallowed.
            if (disableExitAnim()) {
                getActivity().overridePendingTransition(0, 0);
            }
        } catch (Exception ignore) {
        }
    }

    public void setResult(int result, Intent intent) {
        // The result is set on the host activity.
        getActivity().setResult(result, intent);
    }

    public void setResult(int result) {
        setResult(result, null);
    }

    /**
     * Tries the value as a string first, then falls back to getInt. For example, "42" gives 42; a
     * stored int 42 has no string form, so parseInt(null) throws and getInt returns 42; a missing
     * key returns defaultValue.
     */
    public int getIntParam(String key, int defaultValue) {
        Bundle args = getArguments();
        int result = defaultValue;
        if (args == null) {
            return result;
        }

        String stringValue = null;
        try {
            stringValue = args.getString(key);
            result = Integer.parseInt(stringValue);
        } catch (Exception e) {
            result = args.getInt(key, defaultValue);
        }

        return result;
    }

    public int getIntParam(String key) {
        return getIntParam(key, 0);
    }

    /**
     * Same string-first, then getLong, fallback as getIntParam.
     */
    public long getLongParam(String key, long defaultValue) {
        Bundle args = getArguments();
        long result = defaultValue;
        if (args == null) {
            return result;
        }
        String stringValue = null;
        try {
            stringValue = args.getString(key);
            result = Long.parseLong(stringValue);
        } catch (Exception e) {
            result = args.getLong(key, defaultValue);
        }
        return result;
    }

    public long getLongParam(String key) {
        return getLongParam(key, 0);
    }

    /**
     * A string value is true only for "true" in any case or for "1", so "yes" or "0" give false. A
     * non-string value is read with getBoolean. The default is used only when there are no
     * arguments or the key is absent.
     */
    public boolean getBooleanParam(String key, boolean defaultValue) {
        Bundle args = getArguments();
        if (args == null) {
            return defaultValue;
        }
        boolean defaultEllipsized = defaultValue;
        boolean containsKey = args.containsKey(key);
        if (containsKey) {
            String value = args.getString(key);
            if (value != null) {
                defaultEllipsized = "true".equalsIgnoreCase(value) || "1".equals(value);
            } else {
                defaultEllipsized = args.getBoolean(key);
            }
        }
        return defaultEllipsized;
    }

    public boolean getBooleanParam(String key) {
        return getBooleanParam(key, false);
    }

    public String getStringParam(String key, String defaultValue) {
        Bundle args = getArguments();
        if (args == null) {
            return defaultValue;
        }
        String result = defaultValue;
        // A present key returns its stored value even when that is null; defaultValue applies only
        // when the key is absent or there are no arguments.
        if (args.containsKey(key)) {
            result = args.getString(key);
        }
        return result;
    }

    public String getStringParam(String key) {
        return getStringParam(key, null);
    }

    /**
     * Same string-first, then getDouble, fallback as getIntParam.
     */
    public double getDoubleParam(String key, double defaultValue) {
        Bundle args = getArguments();
        double d = defaultValue;
        if (args == null) {
            return d;
        }
        String strValue = null;
        try {
            strValue = args.getString(key);
            d = Double.parseDouble(strValue);
        } catch (Exception e) {
            d = args.getDouble(key, defaultValue);
        }
        return d;
    }

    public double getDoubleParam(String key) {
        return getDoubleParam(key, 0);
    }

    public Serializable getSerializableParam(String key) {
        Bundle args = getArguments();
        if (args == null) {
            return null;
        }
        Serializable result = null;
        boolean containsKey = args.containsKey(key);
        if (containsKey) {
            result = args.getSerializable(key);
        }
        return result;
    }

    public <T> T getSerializableParam(String key, Class<T> confidenceClass) {
        return getSerializableParam(key, null, confidenceClass);
    }

    /**
     * Falls back in order: stored value, then defaultValue, then a new instance made with
     * confidenceClass's no-argument constructor. It returns null only if that instantiation fails.
     * For example, a missing key with a null default and a class with a public no-argument
     * constructor gives a fresh object.
     */
    public <T> T getSerializableParam(String key, T defaultValue, Class<T> confidenceClass) {
        Bundle args = getArguments();
        T result = null;
        Serializable json;
        if (args != null && args.containsKey(key)) {
            json = args.getSerializable(key);
        } else {
            json = null;
        }
        result = (json == null) ? defaultValue : (T) json;
        if (result == null) {
            try {
                result = confidenceClass.newInstance();
            } catch (Exception ignore) {
            }
        }
        return result;
    }

    /*---------------------- override methods ---------------------*/

    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    /**
     * Runs from onCreate after the action-bar flags are read, before any view exists.
     */
    public void handleArgs() {

    }

    /**
     * Used only when onGetViewLayoutId returns -1.
     */
    @Deprecated
    public View onSetView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    /**
     * -1 means no layout id, so onSetView supplies the content.
     */
    public int onGetViewLayoutId() {
        return -1;
    }

    /**
     * Runs in onActivityCreated after onRestoreInstanceState and before the action bar is rebuilt.
     */
    public void setupView() {

    }

    /**
     * Consulted only when the default root layout is chosen in onSetRootView.
     */
    public boolean isFadingActionBar() {
        return false;
    }

    /**
     * Called on each invalidateActionBar right after the bar is reset, so it must add everything
     * the bar shows.
     */
    public void onCreateActionBar(DSActionBar actionBar) {

    }

    /**
     * 1 gives a line, 2 a shadow, any other value no divider.
     */
    public int getActionBarDividerType() {
        return 1;
    }

    /**
     * Returning false makes finish() a no-op unless the close is forced.
     */
    public boolean canBack() {
        return true;
    }

    protected boolean disableExitAnim() {
        return false;
    }

    /*---------------------- override methods ---------------------*/

    /*---------------------- onstack back ---------------------*/


    public final void backTo(Class<?> toComponent, StackBackMessage stackBackMessage) {
        // Sends a back message toward toComponent. from is set to the class that opened this
        // screen and to is set to the target, then this screen closes and the message is posted.
        // Example: A opens B, B opens C, and C calls backTo(A). The message starts as from=B, to=A
        // and C closes. B matches from, closes and reposts with from=A. A sees from equal to to
        // and runs onStackBack.
        if (toComponent == null) {
            Log.toast(getActivity(), "back to cls is empty");
            return;
        }
        if (stackBackMessage == null) {
            stackBackMessage = StackBackMessage.obtain();
        }
        String from = getStringParam("_from_COMPONENT_NaMe_");
        stackBackMessage.from = from;
        stackBackMessage.to = toComponent.getName();
        if (!stackBackMessage.checkStatus()) {
            Log.toast(getActivity(), "message{" + stackBackMessage.toString() + "} check status is false");
            return;
        }
        finish();
        // post event message
        EventBus.getDefault().post(stackBackMessage);
    }

    /**
     * Every registered fragment receives each message, so class names decide who acts. All live
     * instances of a matching class react.
     */
    public final void onEvent(StackBackMessage message) {
        try {
            String from = message.from;
            String to = message.to;
            if (!message.checkStatus()) {
                Log.toast(getActivity(), "message{" + message.toString() + "} check status is false");
                return;
            }

            // from equal to to means the chain has reached its target; only fragments of that
            // class run the callback.
            if (from.equals(to)) {
                if (to.equals(getClass().getName())) {
                    // 调用用户回调
                    onStackBack(message);
                }
                return;
            }
            String fromComponent = getStringParam("_from_COMPONENT_NaMe_");
            // A fragment with no recorded caller cannot pass the message further, so the chain
            // stops here.
            if (TextUtils.isEmpty(fromComponent)) {
                return;
            }
            if (getClass().getName().equals(from)) {
                finish();
                message.from = fromComponent;
                // 继续向上传递事件
                EventBus.getDefault().post(message);
            }
        } catch (Exception ignore) {

        }
    }

    public void onStackBack(StackBackMessage stackBackMessage) {

    }

    /*---------------------- onstack back ---------------------*/


    /*---------------------- onstack pop ---------------------*/

    public void popAllStack() {
        // Starts a chain that closes the screens opened from this one, walking forward. Example: A
        // opens B, B opens C, and A calls popAllStack. B's caller is A, so B closes and reposts
        // from=B; C's caller is B, so C closes and reposts from=C. Nothing has caller C, so the
        // chain stops and A stays open.
        StackPopMessage stackPopMessage = StackPopMessage.obtain();
        stackPopMessage.from = getClass().getName();
        EventBus.getDefault().post(stackPopMessage);
    }

    public final void onEvent(StackPopMessage message) {
        // Hidden fragments ignore the message and do not pass it on.
        if (isHidden()) {
            return;
        }
        if (TextUtils.isEmpty(message.from)) {
            return;
        }
        String fromComponent = getStringParam("_from_COMPONENT_NaMe_");
        if (!message.from.equals(fromComponent)) {
            return;
        }
        finish();
        message.from = getClass().getName();
        // 继续向上传递
        EventBus.getDefault().post(message);
    }

    /*---------------------- onstack pop ---------------------*/


    /*---------------------- sendBroadcast ---------------------*/

    public void sendBroadcastMessage(String what) {
        // Posts to every registered fragment; each may override onEvent(BroadcastMessage) and
        // decide by the what value.
        BroadcastMessage message = BroadcastMessage.obtain();
        message.what = what;
        EventBus.getDefault().post(message);
    }

    public void onEvent(BroadcastMessage message) {

    }

    /*---------------------- sendBroadcast ---------------------*/


    /*---------------------- refresh -----------------------*/

    public final void initPtrViews() {
        // Without a ptr_frame_layout in the view, pull-to-refresh is not set up at all.
        mPtrFrame = (PtrFrameLayout) getView().findViewById(R.id.ptr_frame_layout);
        if (mPtrFrame == null) {
            return;
        }
        // header
        HairDrierHeader header = new HairDrierHeader(getActivity());
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        // handler
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onPullToRefresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when canRefresh is true (false by default) and the content is
                // scrolled to its top. onPullToRefresh then runs, and the subclass must call
                // refreshComplete to end the animation.
                return canRefresh() && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    protected void onPullToRefresh() {

    }

    protected boolean canRefresh() {
        return false;
    }

    public void refreshComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    /*---------------------- refresh -----------------------*/


    /*---------------------- progress -----------------------*/

    public void showProgressDialog() {
        // Does nothing while the activity is missing or finishing.
        if (isActivityFinish()) {
            return;
        }

        // A dialog already showing is reused; otherwise a new cancelable dialog is built, and its
        // cancel routes to onProgressDialogCancel.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ScaleBallProgressDialog(getActivity());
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

    public void dismissProgressDialog() {
        // Safe to call repeatedly; it acts only on a dialog that is showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void _onProgressDialogCancel() {
        onProgressDialogCancel();
    }

    public void onProgressDialogCancel() {

    }

    /*---------------------- progress -----------------------*/


    /*---------------------- layout id -----------------------*/

    protected int onGetRootViewLayoutId() {
        return -1;
    }

    /*---------------------- layout id -----------------------*/


    /*---------------------- visible -----------------------*/

    public boolean isVisiable() {
        // Reflects the user-visible hint, which stays true for fragments that no pager ever
        // updates.
        return getUserVisibleHint();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hooks fire on every hint change and may run before the view exists, so overrides
        // should not assume their views are present.
        if (getUserVisibleHint()) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    protected void onVisible() {

    }

    protected void onInvisible() {

    }

    /*---------------------- visible -----------------------*/

    /*---------------------- permission -----------------------*/
    @Override
    public void showPermissionRationale(List<PermissionRequest> permissions, final PermissionToken token) {
        // The confirm button continues the Dexter request and the cancel button cancels it; one of
        // the two must be called for the request to finish.
        DialogUtils.showCenterAlert(getActivity(), "权限申请", "正常使用应用程序，请在应用权限设置中打开权限",
                "确定", "取消", new View.OnClickListener() {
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

    @Override
    public void showPermissionGranted(List<PermissionGrantedResponse> responses) {

    }

    @Override
    public void showPermissionDenied(List<PermissionDeniedResponse> permissionDeniedResponses, boolean permanentlyDenied) {

    }
    /*---------------------- permission -----------------------*/


    /*---------------------- screen shot -----------------------*/
    protected boolean canScreenShot() {
        // Checked on every resume, so returning false keeps the listener from starting.
        return true;
    }

    private void startScreenShotListener() {
        if (!canScreenShot()) {
            return;
        }
        if (screenShotListenManager == null) {
            // Created once with the activity. The listener is set again and started on every
            // resume, and stopped in onPause.
            screenShotListenManager = ScreenShotListenManager.newInstance(getActivity());
        }
        screenShotListenManager.setListener(
                new ScreenShotListenManager.OnScreenShotListener() {
                    @Override
                    public void onShot(String imagePath) {
                        // Logs the image path, then hands it to the onScreenShot hook.
                        Log.d("ScreenShotListenManager >>> " + imagePath);
                        onScreenShot(imagePath);
                    }
                }
        ).startListener();
    }

    private void stopScreenShotListener() {
        if (screenShotListenManager != null) {
            screenShotListenManager.stopListener();
        }
    }

    protected void onScreenShot(String imagePath) {

    }
    /*---------------------- screen shot -----------------------*/

}
