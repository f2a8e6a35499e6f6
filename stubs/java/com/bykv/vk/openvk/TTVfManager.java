// Stand-in for the CSJ (Pangle "vk") ad SDK: the manager TTVfSdk hands out once started.
package com.bykv.vk.openvk;

import android.content.Context;

public class TTVfManager {

    public TTVfNative createVfNative(Context context) {
        return new TTVfNative(context);
    }
}
