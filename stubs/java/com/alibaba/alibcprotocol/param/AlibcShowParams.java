// Stand-in for the Alibaba Baichuan trade SDK (not served): only what app/ecommerce calls.
package com.alibaba.alibcprotocol.param;

/** Options for opening a page: open type, client ("taobao"/"tmall"), back url and degrade type. */
public class AlibcShowParams {
    private OpenType openType = OpenType.Auto;
    private String clientType = "taobao";
    private String backUrl;
    private AlibcDegradeType degradeType = AlibcDegradeType.H5;

    public void setOpenType(OpenType openType) { this.openType = openType; }

    public OpenType getOpenType() { return openType; }

    public void setClientType(String clientType) { this.clientType = clientType; }

    public String getClientType() { return clientType; }

    public void setBackUrl(String backUrl) { this.backUrl = backUrl; }

    public String getBackUrl() { return backUrl; }

    public void setDegradeType(AlibcDegradeType degradeType) { this.degradeType = degradeType; }

    public AlibcDegradeType getDegradeType() { return degradeType; }
}
