/*
 * A web-bridge handler whose exec closes the hosting page by calling finish on the DSWebFragment
 * given to its constructor.
 */
package com.evraria.salonlibrary.hybrid.handler;

import com.evraria.salonlibrary.hybrid.DSHybridHandler;
import com.evraria.salonlibrary.hybrid.DSWebFragment;

public class ClosePageHandler extends DSHybridHandler {

    public ClosePageHandler(DSWebFragment webFragment) {
        super(webFragment);
    }

    @Override
    public void exec() {
        webFragment.finish();
    }
}
