package com.calnovo.mobile.android.reader.crypto;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream used to decrypt streams using Rc4.
 */
public final class Rc4InputStream extends FilterInputStream {
    private InputStream is;
    private Rc4 rc4;
    private byte[] inBuffer  = new byte[512];
    private byte[] outBuffer;
    private boolean eof      = false;
    private int pos          = 0;
    private int len          = 0;

    /**
     * Constructor for an input stream that loads and decrypts a stream.
     *
     * @param in The input stream
     * @param rCcipher The cipher
     */
    public Rc4InputStream(InputStream in, Rc4 rCcipher) {
        super(in);
        this.is = in;
        this.rc4 = rCcipher;
    }

    private int fillBuffer() throws IOException {
        if (eof) {
            return -1;
        }
        int ret = this.is.read(inBuffer);

        if (ret == -1) {
            eof = true;
            outBuffer = null;
            if (outBuffer == null) {
                return -1;
            }
        }

        try {
            outBuffer = ret > 0 ? new byte[ret] : null;

            if (outBuffer != null) {
                this.rc4.cryptCopy(inBuffer, 0, outBuffer, 0, ret);

            }
        } catch (IllegalStateException ise) {
            outBuffer = null;
        }
        pos = 0;
        len = outBuffer == null ? 0 : outBuffer.length;
        return len;
    }

    /**
     * Reads and decrypts the next byte of data from the input stream.
     */
    @Override
    public int read() throws IOException {
        if (pos >= len) {
            int cnt = 0;
            while (cnt == 0) {
                cnt = fillBuffer();
            }
            if (cnt == -1) {
                return -1;
            }
        }
        int res = (int) outBuffer[pos++] & 0xFF;
        return res;
    }

    /**
     * Reads decrypted data into a byte array.
     */
    @Override
    public int read(byte[] paramArrayOfByte) throws IOException {
        return read(paramArrayOfByte, 0, paramArrayOfByte.length);
    }

    /**
     * Loads and decrypts chunks of data from the stream.
     *
     * @param arrayOfByte The array to load into
     * @param paramInt1 The offset in the array at which to start storing data
     * @param paramInt2 The maximum number of bytes to store
     * @return the number of bytes stored, or -1 at the end of the stream
     */
    @Override
    public int read(byte[] arrayOfByte, int paramInt1, int paramInt2) throws IOException {
        if (pos >= len) {
            int cnt = 0;
            while (cnt == 0) {
                cnt = fillBuffer();
            }
            if (cnt == -1) {
                return -1;
            }
        }
        if (paramInt2 <= 0) {
            return 0;
        }
        int amt = len - pos;
        if (paramInt2 < amt) {
            amt = paramInt2;
        }
        if (arrayOfByte != null) {
            System.arraycopy(outBuffer, pos, arrayOfByte, paramInt1, amt);
        }
        pos += amt;
        return amt;
    }

    /**
     * Skips the bytes that are decrypted by amount of the long parameter.
     */
    public long skip(long paramLong) {
        long amt = len - pos;
        if (paramLong > amt) {
            paramLong = amt;
        }
        if (paramLong < 0) {
            return 0;
        }
        pos += paramLong;
        return paramLong;
    }

    /**
     * Returns the number of decrypted bytes left in the buffer.
     */
    public int available() {
        int avail = len - pos;
        return avail;
    }

    /**
     * Closes the underlying stream. Sets the position to zero and marks the length as zero.
     */
    public void close() throws IOException {
        this.is.close();
        this.pos = 0;
        this.len = 0;
    }

    public boolean markSupported() {
        return false;
    }
}
