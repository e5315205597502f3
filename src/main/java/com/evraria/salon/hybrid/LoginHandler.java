/*
 * Answers a page's login request with the account token. If the user is already logged in, the
 * token goes back at once. Otherwise it opens the fast-login screen, and the token arrives later
 * through the account listener that the constructor registers and onDestroy removes.
 */
package com.evraria.salon.hybrid;

import com.fenrenix.salon.app.base.Salon;
import com.evraria.salon.mine.fragment.FastLoginFragment;
import com.evraria.salon.service.impl.AccountService;
import com.evraria.salon.service.intf.AccountListener;
import com.evraria.salonlibrary.hybrid.DSHybridHandler;
import com.evraria.salonlibrary.hybrid.DSWebFragment;
import com.evraria.salonlibrary.ui.DSFragmentLoaderActivity;
import com.evraria.salonlibrary.util.Log;

import org.json.JSONObject;

public class LoginHandler extends DSHybridHandler implements AccountListener {


    public LoginHandler(DSWebFragment webFragment) {
        super(webFragment);
        // The listener is registered on construction, so onDestroy must run to unregister it, or
        // the account service keeps calling this handler.
        Salon.instance().accountService().addListener(this);
    }

    @Override
    public void exec() {
        if (Salon.instance().isLogined()) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("token", Salon.instance().accountService().token());
                invokeJSCallback(jsonObject);
            } catch (Exception ex) {
                Log.e(ex.getLocalizedMessage());
            }
        } else {
            // Nothing is sent to the page here; the token is delivered by onAccountChanged once
            // login completes.
            startActivity(DSFragmentLoaderActivity.getFragmentInent(getContext(), FastLoginFragment.class, null));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Salon.instance().accountService().removeListener(this);
    }

    @Override
    public void onAccountChanged(AccountService accountService) {
        // Only a logged-in state is reported; a logout sends nothing to the page.
        if (accountService.isLogined()) {
            try {
                JSONObject jsonObject =  new JSONObject();
                jsonObject.put("token", accountService.token());
                invokeJSCallback(jsonObject);
            } catch (Exception ex) {
                Log.e(ex.getLocalizedMessage());
            }
        }
    }
}
