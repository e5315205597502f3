package com.evraria.salonlibrary.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.evraria.salonlibrary.util.Log;

/**
 * 加载单个 Fragment 的 Activity.
 *
 * The fragment class comes from getFragmentClass(): by default the class named by the extra
 * EXTRA_FRAGMENT_CLASS_NAME, while subclasses return a fixed one. The fragment is added to
 * android.R.id.content and gets all intent extras as its arguments, so the NGCFragment
 * get*Param getters read what the caller put in the intent.
 */
public class DSFragmentLoaderActivity extends NGCActivity {

    public static final String EXTRA_FRAGMENT_CLASS_NAME = "_FragmentLoaderActivity_fragment_class_name";

    public static void startFragment(Context context, Class<? extends NGCFragment> fragmentClass, Bundle bundle) {
        Intent intent = getFragmentInent(context, fragmentClass, bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * keyValues are key, value, key, value ...; each value is passed as a string argument.
     */
    public static void startFragmentArgs(Context context, Class<? extends NGCFragment> fragmentClass, String... keyValues) {
        Bundle bundle = new Bundle();
        if (keyValues != null) {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                bundle.putString(keyValues[i], keyValues[i + 1]);
            }
        }
        startFragment(context, fragmentClass, bundle);
    }

    public static Intent getFragmentInent(Context context, Class<? extends NGCFragment> fragmentClass, Bundle bundle) {
        return getFragmentInent(context, fragmentClass.getName(), bundle);
    }

    public static Intent getFragmentInent(Context context, String fragmentClassName, Bundle bundle) {
        Intent intent = new Intent(context, DSFragmentLoaderActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra(EXTRA_FRAGMENT_CLASS_NAME, fragmentClassName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        // After a restore the fragment manager brings the fragment back itself.
        if (savedInstanceState != null && getContentFragment() != null) {
            return;
        }
        Class<? extends NGCFragment> fragmentClass = getFragmentClass();
        if (fragmentClass == null) {
            Log.toast(this, "参数错误");
            finish();
            return;
        }
        Bundle args = getIntent().getExtras();
        if (args == null) {
            args = new Bundle();
        }
        Fragment fragment = Fragment.instantiate(this, fragmentClass.getName(), args);
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, fragmentClass.getName())
                .commit();
    }

    /**
     * The fragment goes into android.R.id.content, so there is no layout of its own.
     */
    @Override
    protected void onSetContentView() {
    }

    /**
     * The class named by EXTRA_FRAGMENT_CLASS_NAME, or null when it is missing or is not an
     * NGCFragment.
     */
    public Class<? extends NGCFragment> getFragmentClass() {
        String className = getIntent().getStringExtra(EXTRA_FRAGMENT_CLASS_NAME);
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            return Class.forName(className).asSubclass(NGCFragment.class);
        } catch (Exception e) {
            Log.e(e.getLocalizedMessage());
            return null;
        }
    }

    private Fragment getContentFragment() {
        return getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * With no fragment pushed on top, back closes this activity; the hosted fragment decides
     * whether it may, e.g. to ask before dropping a draft.
     */
    @Override
    public boolean canBack() {
        Fragment fragment = getContentFragment();
        if (fragment instanceof NGCFragment) {
            return ((NGCFragment) fragment).canBack();
        }
        return super.canBack();
    }
}
