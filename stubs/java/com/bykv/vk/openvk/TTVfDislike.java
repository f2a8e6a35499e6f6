// Stand-in for the CSJ (Pangle, "vk" build) ad SDK: the "not interested" choice of an ad.
package com.bykv.vk.openvk;

public interface TTVfDislike {
    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
