package com.youth.banner.listener;

/**
 * Stand-in for the Banner library: told which item of the banner was tapped.
 */
public interface OnBannerListener {

    void OnBannerClick(int position);
}
