// Stand-in for Umeng's platform names: WeChat is the one the app signs in with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Only WEIXIN here; Umeng's enum lists every platform it supports.
     */
    WEIXIN
}
