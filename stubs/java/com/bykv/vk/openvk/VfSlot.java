// Stand-in for the CSJ (Pangle "vk") ad SDK: what an ad request asks for.
package com.bykv.vk.openvk;

public class VfSlot {
    private String codeId;
    private int orientation;

    public String getCodeId() {
        return codeId;
    }

    public int getOrientation() {
        return orientation;
    }

    public static class Builder {
        private final VfSlot slot = new VfSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public VfSlot build() {
            return slot;
        }
    }
}
