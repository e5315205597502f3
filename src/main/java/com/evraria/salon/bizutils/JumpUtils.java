/*
 * Routes a navigation request, given as an http link or a custom-scheme link, to the matching
 * screen. getParamsFromUrl turns a link into a key/value map. The public jump2Activity overloads
 * choose between a web page and a native page. The private map-based jump2Activity then picks a
 * fragment, an activity, an external scheme handler, a call dialog or the home page from those
 * keys. When a link carries token "*" and the user is not logged in, the request is kept in static
 * fields and a login screen opens. jump2whereAfterLogin replays that request if it is called
 * within 20 seconds.
 */
package com.evraria.salon.bizutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.customer.entity.BannerEntity;
import com.fenrenix.salon.app.customer.ui.activity.main.CActivityGroup;
import com.evraria.salon.base.ui.BaseWebActivity;
import com.evraria.salon.hairdresser.fragment.HairdresserDetailFragment;
import com.evraria.salon.hairdresser.fragment.HairdresserListFragment;
import com.evraria.salon.home.UnOpenedHomeListActivity;
import com.evraria.salon.mine.fragment.FastLoginFragment;
import com.evraria.salon.model.ItemDataModel;
import com.evraria.salon.user.activity.MyBalanceActivity;
import com.evraria.salon.util.DSEnvironment;
import com.evraria.salon.util.DSUtils;
import com.evraria.salonlibrary.ui.DSFragmentLoaderActivity;
import com.evraria.salonlibrary.util.AndroidUtils;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.DateTimeUtils;
import com.evraria.salonlibrary.util.Log;
import com.evraria.salonlibrary.widget.AlertMenuDialog;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/*
* 跳转帮忙类
*/
public class JumpUtils {
    private JumpUtils() {
    }


    /**
     * 从schemepage跳转地址中解析参数，各参数间使用url编翻译
     * 特殊格式url=，后边的属性为url的值，包括所有参数，后边没有&符号
     */
    public static Map<String, String> getParamsFromUrl(String siteUrl) {
        // A map is always returned, empty for empty input and possibly partial when parsing
        // throws, so callers never receive null.
        Map<String, String> map = new HashMap<String, String>();
        if (TextUtils.isEmpty(siteUrl)) {
            return map;
        }
        try {
            Uri uri = Uri.parse(siteUrl);
            String host = "";
            if (isHttpUrl(siteUrl)) {
                host = uri.getEncodedQuery();
                map.put("url", siteUrl);
            } else {
                host = uri.getScheme() + "://" + uri.getHost() + "/";
                host = uri.toString().replace(host, "");
            }
            // getEncodedQuery returns null when the link has no query, so it is normalized before
            // startsWith is called.
            if (TextUtils.isEmpty(host)) {
                host = "";
            }
            //去除第一个"/"符号
            if (host.startsWith("/")) {
                host = host.substring(1);
            }
            if (!TextUtils.isEmpty(host)) {
                //DecodeasUtf-8
                String decodedHost = URLDecoder.decode(host, "utf-8");
                int indexUrl = decodedHost.indexOf("url=");
                int indexQuestion = decodedHost.indexOf("?");
                if (indexUrl == 0 && indexQuestion > indexUrl) {
                    map.put("url", decodedHost.substring(4));
                } else {
                    if (indexUrl > 0 && indexQuestion > indexUrl) {
                        map.put("url", decodedHost.substring(indexUrl + 4));
                        decodedHost = decodedHost.substring(0, indexUrl);
                    }
                    String[] hostSplits = decodedHost.split("&");
                    for (String s : hostSplits) {
                        String[] kvs = s.split("=");
                        if (kvs.length > 1) {
                            // Only the text between the first and second "=" is kept as the value,
                            // so a url= without a "?" after it loses anything past a second "=".
                            map.put(kvs[0], kvs[1]);
                        } else {
                            // A key with no "=" maps to an empty string, e.g. "mywallet" becomes
                            // mywallet="", which is enough for the containsKey checks in the
                            // dispatcher.
                            map.put(kvs[0], "");
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(e.getLocalizedMessage());
        }
        return map;
    }

    @Deprecated
    public static void jump2Activity(Context context, String siteTitle, String siteUrl, BannerEntity.ExtraMsg extraMsg) {
        if (siteUrl == null) {
            siteUrl = "";
        }
        Map<String, String> params = new HashMap<String, String>();
        if (siteUrl.indexOf("sharenanguache://") >= 0) {
            params = getParamsFromUrl(siteUrl);
        }
        // Without schemepage, an http link opens the web page with its title and share data, and a
        // parsed "url" opens the web page with no title or share data. Every other case goes to
        // key-based dispatch.
        if (params.containsKey("schemepage") == false) {
            if (isHttpUrl(siteUrl)) {
                jump2Web(context, siteTitle, siteUrl, extraMsg);
                return;
            } else if (params.containsKey("url")) {
                jump2Web(context, "", params.get("url"), null);
                return;
            }
        }
        jump2Activity(context, params);
    }

    /**
     * type and image are ignored. isShare only decides whether the share data reaches the web
     * page.
     */
    public static void jump2Activity(Context context, int type, boolean isShare, String siteTitle, String siteUrl, String image, BannerEntity.ExtraMsg extraMsg) {
        jump2Activity(context, siteTitle, siteUrl, isShare ? extraMsg : null);
    }

    public static void jump2Activity(Context context, String siteUrl) {
        jump2Activity(context, "", siteUrl, null);
    }

    /**
     * Keys are tested in a fixed order (token gate, hairdresserId, eventid, mywallet,
     * hairdresserList, schemepage, schemefuncation) and the first match wins.
     */
    private static void jump2Activity(Context context, Map<String, String> params) {
        // The whole parameter map is stored first, so jump2whereAfterLogin can replay this request
        // after a successful login.
        if ("*".equals(params.get("token")) && Salon.instance().isLogined() == false) {
            setParamBeforeLogin(params);
            Intent intent = new Intent(context, DSFragmentLoaderActivity.class);
            // Starting an activity from a non-Activity context such as the application context
            // requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("_FragmentLoaderActivity_fragment_class_name", FastLoginFragment.class.getName());

            context.startActivity(intent);
            return;
        }
        // The id is handed to the detail fragment under the key "id", not "hairdresserId".
        if (params.containsKey("hairdresserId")) {
            Bundle bundle = new Bundle();
            bundle.putString("id", params.get("hairdresserId"));
            DSFragmentLoaderActivity.startFragment(context, HairdresserDetailFragment.class, bundle);
        } else if (params.containsKey("eventid")) {
            Bundle bundle = new Bundle();
            bundle.putString("eventids", params.get("eventid"));
            DSFragmentLoaderActivity.startFragment(context, HairdresserListFragment.class, bundle);
        } else if(params.containsKey("mywallet")){
            // This login check uses accountService and stores nothing, so a wallet request is not
            // replayed after login.
            if(!Salon.instance().accountService().isLogined()){
                DSFragmentLoaderActivity.startFragment(context, FastLoginFragment.class, null);
            }else{
                Intent walletIntent = new Intent(context, MyBalanceActivity.class);
                if (!(context instanceof Activity)) {
                    walletIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(walletIntent);
            }
        } else if (params.containsKey("hairdresserList")) {
            DSFragmentLoaderActivity.startFragment(context, HairdresserListFragment.class, null);
        } else {
            if (params.containsKey("schemepage")) {
                String schemepageStr = params.get("schemepage");
                Bundle bundle = new Bundle();
                // Every parsed key is copied into the bundle, so whichever page opens receives all
                // parameters.
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    bundle.putString(entry.getKey(), entry.getValue());
                }
                //调用第三方的，
                Intent schemeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("ngcar://" + schemepageStr));
                if (AndroidUtils.isIntentAvailable(context, schemeIntent)) {
                    schemeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    schemeIntent.putExtras(bundle);
                    context.startActivity(schemeIntent);
                    return;
                }
                //先判断是否在配置文件中
                else if (!TextUtils.isEmpty(FrgConfigUtils.instance().findFragmentCls(schemepageStr))) {
                    // The page name is looked up in FrgConfigUtils to find the fragment class
                    // hosted by DSFragmentLoaderActivity.
                    Intent frgIntent = DSFragmentLoaderActivity.getFragmentInent(context, FrgConfigUtils.instance().findFragmentCls(schemepageStr), bundle);
                    frgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(frgIntent);

                    return;
                } else if (DSEnvironment.isDebug()) {
                    Log.toast(context, "can not open page : " + schemepageStr);
                }
            } else if (params.containsKey("schemefuncation")) {
                String schemefuncationStr = params.get("schemefuncation");
                // The dialog needs an Activity, so a "call" request from any other context goes to
                // the home page.
                if ("call".equals(schemefuncationStr) && context instanceof Activity) {
                    AlertMenuDialog.showMenu((Activity) context, "客服工作时间9:00-21:00", "取消", new String[]{"呼叫"}, null, new AlertMenuDialog.OnMenuItemClickListener() {
                        @Override
                        public void onMenuItem(AlertMenuDialog alertMenuDialog, int i) {
                            // Index 0 is the only menu item, so only it dials the phone number
                            // from the city service.
                            if (i == 0) {
                                DSUtils.doCall(context, Salon.instance().cityService().phone());
                            }
                        }
                    });
                    return;
                } else if (DSEnvironment.isDebug()) {
                    Log.toast(context, "can not open page : " + schemefuncationStr);
                }
            }

            // Reached whenever no branch above returned: unknown keys, an unresolved page or
            // function, or an empty map.
            jump2HomePage(context);
        }
    }

    /**
     * Packs the title and optional share fields into an ItemDataModel so the web page opens
     * through the same path as item clicks.
     */
    private static void jump2Web(Context context, String siteTitle, String siteUrl, BannerEntity.ExtraMsg extraMsg) {
        ItemDataModel itemDataModel = new ItemDataModel();
        itemDataModel.linkUrl = siteUrl;
        itemDataModel.linkUrlTitle = siteTitle;
        if (extraMsg != null) {
            itemDataModel.shareModel().shareTitle = extraMsg.shareTitle;
            itemDataModel.shareModel().shareLink = extraMsg.shareLink;
            itemDataModel.shareModel().shareImg = extraMsg.shareImg;
            itemDataModel.shareModel().shareDesc = extraMsg.shareDesc;
        }
        jump2Activity(context, itemDataModel);
    }

    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith("http://") || url.startsWith("https://");
    }

    /**
     * An http link opens BaseWebActivity with title and share object, and schemepage=web opens the
     * parsed url without a title. Any other link is re-parsed by the string overload.
     */
    public static void jump2Activity(Context context, ItemDataModel itemDataModel) {
        if (itemDataModel == null
                || TextUtils.isEmpty(itemDataModel.linkUrl)) {
            return;
        }
        boolean isHttpUrl = JumpUtils.isHttpUrl(itemDataModel.linkUrl);

        Map<String, String> params = JumpUtils.getParamsFromUrl(itemDataModel.linkUrl);

        // The intent starts as a loader intent and is retargeted with setClass in the web
        // branches, so the NEW_TASK flag set here applies to all of them.
        Intent intent = new Intent(context, DSFragmentLoaderActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Here the whole model is stored rather than the params, so the replay reuses its title
        // and share data.
        if ("*".equals(params.get("token")) && Salon.instance().isLogined() == false) {
            setItemDataModelBeforeLogin(itemDataModel);
            intent.putExtra("_FragmentLoaderActivity_fragment_class_name", FastLoginFragment.class.getName());

            context.startActivity(intent);
            return;
        }
        if (isHttpUrl) {
            intent.setClass(context, BaseWebActivity.class);
            intent.putExtra("url", itemDataModel.linkUrl);
            intent.putExtra("title", itemDataModel.linkUrlTitle);
            intent.putExtra("shareobj", itemDataModel.shareModel().toShareObj());

            context.startActivity(intent);
        } else if ("web".equalsIgnoreCase(params.get("schemepage"))) {
            intent.setClass(context, BaseWebActivity.class);
            intent.putExtra("url", params.get("url"));
            intent.putExtra("shareobj", itemDataModel.shareModel().toShareObj());

            context.startActivity(intent);
        } else {
            JumpUtils.jump2Activity(context, itemDataModel.linkUrl);
        }
    }

    ////////////////////////////////////////////////////////
    ///登录后的跳转处理、。。。
    /////////////////////////////////////////////////////
    /**
     * 登录后20s内进行跳转
     */
    private static Map<String, String> _paramBeforeLogin = new HashMap<String, String>();

    /**
     * Pending item model, used only when no pending params exist.
     */
    private static ItemDataModel _itemDataModelBeforeLogin;
    /**
     * Timestamp shared by both setters; 0 means any replay check falls outside the 20-second
     * window.
     */
    private static long _beforeLoginTime = 0;

    /**
     * putAll merges into the existing map, so keys from an earlier unreplayed request stay until
     * cleared. An empty map changes nothing, including the timestamp.
     */
    public static void setParamBeforeLogin(Map<String, String> param) {
        if (!Collection2Utils.isEmpty(param)) {
            _paramBeforeLogin.putAll(param);
            _beforeLoginTime = DateTimeUtils.currentTimeMillis();
        }
    }

    public static void setItemDataModelBeforeLogin(ItemDataModel model) {
        if (model != null) {
            _itemDataModelBeforeLogin = model;
            _beforeLoginTime = DateTimeUtils.currentTimeMillis();

        }
    }

    public static void jump2whereAfterLogin(Context context) {

        // A pending request older than 20 000 ms is discarded entirely rather than replayed.
        if ((DateTimeUtils.currentTimeMillis() - _beforeLoginTime) > 20 * 1000) {
            _paramBeforeLogin.clear();
            _itemDataModelBeforeLogin = null;
            return;
        }
        if (!Collection2Utils.isEmpty(_paramBeforeLogin)) {
            // The params are copied and cleared before jumping, so a token gate hit during the
            // replay stores into an empty map that this method does not then wipe.
            Map<String, String> tmParam = new HashMap<String, String>();
            tmParam.putAll(_paramBeforeLogin);
            _paramBeforeLogin.clear();
            JumpUtils.jump2Activity(context, tmParam);
        } else if (_itemDataModelBeforeLogin != null) {
            // Params take priority; a pending model waits for a later call if params were
            // replayed.
            ItemDataModel tmpItemDataModelBeforeLogin = _itemDataModelBeforeLogin;
            _itemDataModelBeforeLogin = null;
            JumpUtils.jump2Activity(context, tmpItemDataModelBeforeLogin);
        }
    }


    /**
     * Shows the main screen when the city service is open, otherwise the unopened-city list.
     */
    public static void jump2HomePage(Context context) {
        Class targetClass = CActivityGroup.class;
        if (!Salon.instance().cityService().isOpenService()) {
            targetClass = UnOpenedHomeListActivity.class;
        }
        Intent intent = new Intent(context, targetClass);
        // CLEAR_TOP brings an existing instance forward and removes the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
