package com.alibaba.analytics.a;

public class r {

    private static class a_2 {
        public int[] state = new int[256];
        public int x;
        public int y;
    }

    public static byte[] a(byte[] cws, String key) {
        if (cws == null || key == null) {
            return null;
        }
        a_2 stat = a(key);
        if (stat != null) {
            return a(cws, stat);
        }
        return null;
    }

    public static byte[] rc4(byte[] data) {
        return a(data, "RC4_KEY_PLACEHOLDER");
    }

    /**
     * Builds the RC4 key-scheduled state from the key; null if the key is null or empty.
     */
    public static a_2 a(String key) {
        if (key != null) {
            int index1 = 0;
            int index2 = 0;
            a_2 stat = new a_2();
            for (int i = 0; i < 256; i++) {
                stat.state[i] = i;
            }
            stat.x = 0;
            stat.y = 0;

            int tmp;
            try {
                for (int i = 0; i < 256; i++) {
                    index2 = (key.charAt(index1) + stat.state[i] + index2) % 256;
                    tmp = stat.state[i];
                    stat.state[i] = stat.state[index2];
                    stat.state[index2] = tmp;
                    index1++;
                    index1 %= key.length();
                }
            } catch (Exception ex) {
                return null;
            }

            return stat;
        }
        return null;
    }

    public static byte[] a(byte[] xorKey, a_2 stat) {
        if (xorKey == null || stat == null) {
            return null;
        }
        int tmp1 = stat.x;
        int tmp2 = stat.y;

        int xorIndex;
        for (int i = 0; i < xorKey.length; i++) {
            tmp1++;
            tmp1 %= 256;
            tmp2 = (stat.state[tmp1] + tmp2) % 256;
            xorIndex = stat.state[tmp1];
            stat.state[tmp1] = stat.state[tmp2];
            stat.state[tmp2] = xorIndex;
            xorIndex = (stat.state[tmp1] + stat.state[tmp2]) % 256;
            xorKey[i] ^= stat.state[xorIndex];
        }
        stat.x = tmp1;
        stat.y = tmp2;
        return xorKey;
    }
}
