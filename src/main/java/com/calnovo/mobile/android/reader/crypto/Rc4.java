package com.calnovo.mobile.android.reader.crypto;

/**
 * Object that represents a RC4 key and its state. The same key cannot be
 * used for cipher and decipher without resetting it.
 *
 */
public final class Rc4 {

    private int indexI;

    private int indexJ;

    private byte[] state = new byte[256];

    /**
     * Applies the cipher in to the out buffer.
     */
    public synchronized void crypt(byte[] in, int offIn, byte[] out, int offOut, int len) {
        int i = indexI, j = indexJ;
        int k, t;
        int count = len;

        int startIn = offIn;
        int endIn = startIn + count;
        int startOut = offOut;

        for (int x = startIn; x < endIn; x++) {
            byte datum = in[x];
            i = (i + 1) & 0xff;
            t = (int) state[i];
            j = (j + t) & 0xff;
            k = (int) state[j];
            state[j] = (byte) (t & 0xff);
            state[i] = (byte) (k & 0xff);
            t = (t + k) & 0xff;
            int s = (x + startOut) - startIn;
            out[s] = (byte) ((datum ^ state[t]) & 0xff);
        }

        indexI = i;
        indexJ = j;
	}

    /**
     * Applies the decipher in to the out buffer.
     */
    public void cryptCopy(byte[] in, int offIn, byte[] out, int offOut, int len) {
        this.crypt(in, 0, out, offOut, len);
	}

    /**
     * Sets the key.
     */
    public void setKey(byte[] key) {
        int x;
        for (x = 0; x < 256; x++) {
            state[x] = (byte) x;
        }
        int id1 = 0;
        int id2 = 0;
        int t = 0;

        for (int o = 0; o < 256; o++) {
            t = (int) state[o];
            id2 = (key[id1] + t + id2) & 0xff;
            int temp = (int) state[id2];
            state[id2] = (byte) (t & 0xff);
            state[o] = (byte) (temp & 0xff);
            id1++;
            if (id1 >= key.length) {
                id1 = 0;
            }
        }
    }

}
