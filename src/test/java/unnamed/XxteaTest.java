/*
 * Compares Xxtea.encrypt against a reference cipher built in the test. The reference reads the
 * text and key as little-endian 32-bit words and enciphers them. The cases show how encrypt pads
 * the text to whole words, returns empty input unchanged and reads a short key.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class XxteaTest {

    /** XXTEA as published by Wheeler and Needham (corrected block TEA), little-endian words. */
    private static byte[] reference(byte[] plain, byte[] key16) {
        int n = plain.length / 4;
        long[] v = new long[n], k = new long[4];
        ByteBuffer in = ByteBuffer.wrap(plain).order(ByteOrder.LITTLE_ENDIAN), kin = ByteBuffer.wrap(key16).order(ByteOrder.LITTLE_ENDIAN);
        // Masking with 0xFFFFFFFFL turns each signed int into its unsigned 32-bit value held in a
        // long.
        for (int i = 0; i < n; i++) v[i] = in.getInt() & 0xFFFFFFFFL;
        for (int i = 0; i < 4; i++) k[i] = kin.getInt() & 0xFFFFFFFFL;
        long sum = 0, y, z = v[n - 1];
        // The number of cycles depends on the word count: two words give 6 + 52 / 2 = 32 cycles.
        for (int rounds = 6 + 52 / n; rounds > 0; rounds--) {
            // sum is kept to 32 bits, so it wraps as unsigned int arithmetic would.
            sum = (sum + 0x9E3779B9L) & 0xFFFFFFFFL;
            for (int p = 0; p < n; p++) {
                y = v[(p + 1) % n];
                // (p + 1) % n wraps to the first word for the last one. The key word is picked by
                // (p & 3) ^ (sum >>> 2 & 3), one of the four.
                z = v[p] = (v[p] + ((((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(p & 3) ^ (int) (sum >>> 2 & 3)] ^ z)))) & 0xFFFFFFFFL;
            }
        }
        ByteBuffer out = ByteBuffer.allocate(plain.length).order(ByteOrder.LITTLE_ENDIAN);
        for (long word : v) out.putInt((int) word);
        return out.array();
    }

    @Test
    public void padsWholeBlocksAndEnciphersAsPublished() {
        byte[] key = "0123456789abcdef".getBytes(), empty = {}, secr = new byte[16];
        // Padding adds k bytes of value k up to a whole word, so six bytes get 2, 2. Four bytes
        // are already a whole word but still get a full word of 4s.
        assertArrayEquals(reference(new byte[]{1, 2, 3, 4, 5, 6, 2, 2}, key), Xxtea.encrypt(new byte[]{1, 2, 3, 4, 5, 6}, key));
        assertArrayEquals(reference(new byte[]{1, 2, 3, 4, 4, 4, 4, 4}, key), Xxtea.encrypt(new byte[]{1, 2, 3, 4}, key));
        // Empty input comes back as the same array object, not a copy.
        assertSame(empty, Xxtea.encrypt(empty, key));
        // a short text is padded to the two words that a round needs
        assertArrayEquals(reference(new byte[]{9, 7, 7, 7, 7, 7, 7, 7}, key), Xxtea.encrypt(new byte[]{9}, key));
        // a short key gets zero words; bytes past its last whole word are dropped
        System.arraycopy("secr".getBytes(), 0, secr, 0, 4);
        assertArrayEquals(reference(new byte[]{1, 2, 3, 4, 5, 6, 2, 2}, secr), Xxtea.encrypt(new byte[]{1, 2, 3, 4, 5, 6}, "secret".getBytes()));
    }
}
