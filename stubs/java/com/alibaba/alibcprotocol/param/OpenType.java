// Stand-in for the Alibaba Baichuan trade SDK (not served): only what app/ecommerce calls.
package com.alibaba.alibcprotocol.param;

/** How a page is opened: Auto tries the shop client first. */
public enum OpenType {
    Auto
}
