// Stand-in for the CSJ (Pangle, "vk" build) ad SDK: how a slot is loaded.
package com.bykv.vk.openvk;

public enum TTAdLoadType {
    UNKNOWN, LOAD, PRELOAD
}
