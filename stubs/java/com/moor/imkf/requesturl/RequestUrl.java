// Stand-in for the 7moor customer-service SDK (com.moor.imkf): which request environment the chat uses.
package com.moor.imkf.requesturl;

public final class RequestUrl {
    public static final String ALIYUN_REQUEST = "aliyun";

    private static String requestBasic = ALIYUN_REQUEST;

    private RequestUrl() {
    }

    public static void setRequestBasic(String basic) {
        requestBasic = basic;
    }

    public static String getRequestBasic() {
        return requestBasic;
    }
}
