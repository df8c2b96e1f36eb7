package com.umeng.socialize.bean;

/**
 * Stand-in for UMeng share's SHARE_MEDIA (library not served): the share targets the app offers.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE
}
