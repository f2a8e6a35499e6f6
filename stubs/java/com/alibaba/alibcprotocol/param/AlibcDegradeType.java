// Stand-in for the Alibaba Baichuan trade SDK (not served): only what app/ecommerce calls.
package com.alibaba.alibcprotocol.param;

/** What to do when the shop client is missing: H5 falls back to the web page. */
public enum AlibcDegradeType {
    H5
}
