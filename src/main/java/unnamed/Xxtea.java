package unnamed;

/**
 * XXTEA 加密，明文按块长度填充后加密。
 */
public final class Xxtea {
    public static int BLOCK_SIZE = 4;

    public static byte[] encrypt(byte[] src, byte[] key) {
        // An empty input is returned as the same array, with no padding added.
        if (src.length == 0) return src;
        // Padding is always added, even when the length is a whole number of blocks. For 6 bytes,
        // r is 2 and p is 2, giving 8 bytes ending in 2, 2. For 8 bytes, p is 4 and a whole extra
        // block of value 4 is added, giving 12. At least two blocks are made, as a round needs two
        // ints: 1 byte gets p = 7.
        int r = src.length % BLOCK_SIZE;
        byte[] v = new byte[Math.max(src.length - r + BLOCK_SIZE, 2 * BLOCK_SIZE)];
        int p = v.length - src.length;
        System.arraycopy(src, 0, v, 0, src.length);
        for (int i = src.length; i < v.length; ++i)
            v[i] = (byte) p;
        int[] data = toIntArray(v);
        int[] k = toIntArray(key);
        int b = data.length - 1;
        if (b > 0) {
            // A key shorter than 16 bytes is padded with zero ints up to four words.
            if (k.length < 4) {
                int[] tmp = new int[4];
                System.arraycopy(k, 0, tmp, 0, k.length);
                k = tmp;
            }
            int i;
            // The round count falls as the data grows. With 2 ints, q is 6 + 52 / 2 = 32.
            int q = 6 + 52 / (b + 1);
            int sum = 0;
            int y, z = data[b];
            do {
                sum -= 0x61c88647;
                i = sum >>> 2 & 3;
                for (p = 0; p < b; ++p) {
                    y = data[p + 1];
                    z = data[p] += (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ i] ^ z);
                }
                y = data[0];
                z = data[b] += (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ i] ^ z);
            } while (--q > 0);
        }
        // Ints are written back as little-endian bytes, the order toIntArray reads them in.
        byte[] dst = new byte[data.length << 2];
        for (int i = 0; i < dst.length; ++i)
            dst[i] = (byte) (data[i >>> 2] >>> ((i & 3) << 3) & 255);
        return dst;
    }

    /**
     * Packs bytes little-endian four to an int. Trailing bytes past a multiple of four are
     * dropped.
     */
    public static int[] toIntArray(byte[] src) {
        int[] dst = new int[src.length >>> 2];
        for (int i = 0, l = dst.length << 2; i < l; ++i)
            dst[i >>> 2] |= (src[i] & 255) << ((i & 3) << 3);
        return dst;
    }
}
