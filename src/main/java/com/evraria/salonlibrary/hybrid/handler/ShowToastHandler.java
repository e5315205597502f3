/*
 * Lets the web page show a toast: exec reads the msg argument and hands it to the inherited
 * showToast helper.
 */
package com.evraria.salonlibrary.hybrid.handler;

import com.evraria.salonlibrary.hybrid.DSHybridHandler;
import com.evraria.salonlibrary.hybrid.DSWebFragment;

public class ShowToastHandler extends DSHybridHandler {

    public ShowToastHandler(DSWebFragment webFragment) {
        super(webFragment);
    }

    @Override
    public void exec() {
        final String msg = getStringArgByName("msg");
        showToast(msg);
    }
}
