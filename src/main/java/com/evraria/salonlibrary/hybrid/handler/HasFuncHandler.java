/*
 * Answers a page script's question of whether a bridge function exists. exec reads the funcName
 * argument, asks DSHybridHandlerFactory.containsMethod, and sends the answer back through the JS
 * callback.
 */
package com.evraria.salonlibrary.hybrid.handler;

import com.evraria.salonlibrary.hybrid.DSHybridHandler;
import com.evraria.salonlibrary.hybrid.DSHybridHandlerFactory;
import com.evraria.salonlibrary.hybrid.DSWebFragment;
import com.evraria.salonlibrary.util.Log;

import org.json.JSONObject;

public class HasFuncHandler extends DSHybridHandler {

    public HasFuncHandler(DSWebFragment webFragment) {
        super(webFragment);
    }

    @Override
    public void exec() {
        String searchFunc = getStringArgByName("funcName");
        boolean hasFunc = DSHybridHandlerFactory.containsMethod(searchFunc);
        try {
            final JSONObject value = new JSONObject();
            // The reply object is keyed by the queried name itself, so asking for "x" yields {"x":
            // hasFunc}.
            value.put(searchFunc, hasFunc);
            invokeJSCallback(value);
        } catch (Exception e) {
            Log.e(e.getLocalizedMessage());
        }
    }

}
