/*
 * Builds a JSON object of app details (version, channel, nid, token and platform from the
 * environment, plus the current account id) and returns it to the page through the JS callback.
 */
package com.evraria.salon.hybrid;

import com.fenrenix.salon.app.base.Salon;
import com.evraria.salon.util.DSEnvironment;
import com.evraria.salonlibrary.hybrid.DSHybridHandler;
import com.evraria.salonlibrary.hybrid.DSWebFragment;
import com.evraria.salonlibrary.util.Log;

import org.json.JSONObject;

public class GetAppInfoHandler extends DSHybridHandler {


    public GetAppInfoHandler(DSWebFragment webFragment) {
        super(webFragment);
    }

    @Override
    public void exec() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ver", DSEnvironment.getAppInfoByName(getContext(), "ver"));
            jsonObject.put("channel", DSEnvironment.getAppInfoByName(getContext(), "channel"));
            jsonObject.put("nid", DSEnvironment.getAppInfoByName(getContext(), "nid"));
            jsonObject.put("token", DSEnvironment.getAppInfoByName(getContext(), "token"));
            // The user id comes from the account service, unlike the other keys, which are all
            // read through DSEnvironment.getAppInfoByName.
            jsonObject.put("userid", Salon.instance().accountService().id());
            jsonObject.put("platform", DSEnvironment.getAppInfoByName(getContext(), "platform"));
            invokeJSCallback(jsonObject);
        } catch (Exception ex) {
            Log.e(ex.getLocalizedMessage());
        }
    }
}
