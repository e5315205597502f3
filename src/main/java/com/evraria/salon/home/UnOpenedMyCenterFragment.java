/*
 * Reuses the my-center fragment with isOpenCity returning false.
 */
package com.evraria.salon.home;

public class UnOpenedMyCenterFragment extends MyCenterFragmentV2 {

    @Override
    public boolean isOpenCity() {
        return false;
    }
}
