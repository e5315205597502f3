/*
 * Lets the web page set the host page title: exec passes the title argument straight to
 * DSWebFragment.setPageTitle.
 */
package com.evraria.salonlibrary.hybrid.handler;

import com.evraria.salonlibrary.hybrid.DSHybridHandler;
import com.evraria.salonlibrary.hybrid.DSWebFragment;

public class SetTitleHandler extends DSHybridHandler {

    public SetTitleHandler(DSWebFragment webFragment) {
        super(webFragment);
    }

    @Override
    public void exec() {
        String title = getStringArgByName("title");
        webFragment.setPageTitle(title);
    }
}
