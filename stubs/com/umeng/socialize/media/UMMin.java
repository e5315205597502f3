package com.umeng.socialize.media;

/**
 * Stand-in for the UMeng share SDK: a WeChat mini-program link to share, a web link plus the
 * mini program's user name and page path. It only holds the values.
 */
public class UMMin extends UMWeb {

    private String userName;
    private String path;

    public UMMin(String url) {
        super(url);
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
