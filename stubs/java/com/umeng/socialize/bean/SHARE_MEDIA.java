// Stand-in for the Umeng share SDK (share panel handing on to the system share sheet).
package com.umeng.socialize.bean;

/** Share targets, each with its label and the app that takes its shares. */
public enum SHARE_MEDIA {
    WEIXIN("微信", "com.tencent.mm"),
    WEIXIN_CIRCLE("朋友圈", "com.tencent.mm"),
    QQ("QQ", "com.tencent.mobileqq"),
    QZONE("QQ空间", "com.qzone"),
    SINA("新浪微博", "com.sina.weibo"),
    /**
     * Umeng's enum has many more targets, such as SMS and EMAIL.
     */
    MORE("更多", null);

    private final String label;
    private final String packageName;

    SHARE_MEDIA(String label, String packageName) {
        this.label = label;
        this.packageName = packageName;
    }

    public String getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }
}
