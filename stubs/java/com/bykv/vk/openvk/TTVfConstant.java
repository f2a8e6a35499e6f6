// Stand-in for the CSJ (Pangle, "vk" build) ad SDK: constants.
package com.bykv.vk.openvk;

public final class TTVfConstant {
    /** Scenes a full-screen video can be shown in. */
    public enum RitScenes {
        CUSTOMIZE_SCENES, HOME_OPEN_BONUS, GAME_GIFT_BONUS
    }

    private TTVfConstant() {
    }
}
