package com.fenrenix.salon.app.lib.util;

/**
 * 用于记录lib 用的名字
 */
public class LibraryCfg {
    /**
     * 从什么地方跳转进行对应能够读取到的信息
     */
    public static final String ACT_FGM_INTENT = "act-fgm-intent";
}
