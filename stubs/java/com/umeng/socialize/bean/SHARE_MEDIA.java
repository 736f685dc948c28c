// Stand-in for the Umeng share SDK (com.umeng.socialize; not served by the registries here),
// written from the app's calls: the share platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    SINA,
    QQ
}
