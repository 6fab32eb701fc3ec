/*
 * Decrypts a chunked file stream on demand: fillBuffer drops a 5-byte header, then builds a first
 * chunk, a run of 68-byte tag chunks and a final tail. The read, skip and available methods serve
 * bytes from that chunk through the shared pos and len. One Rc4 keystream runs across chunks in
 * read order, and raw bytes passed through do not advance it.
 */
package com.calnovo.mobile.android.reader.crypto;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decrypting reader.
 *
 */
public final class DecryptingInputStream extends FilterInputStream {
    private InputStream is;

    /**
     * Sizes, in order: header, encrypted tail of a tag chunk, first-read cap, decrypted bytes
     * dropped from the first chunk, remaining-byte threshold for tag chunks, and rawBuffer length.
     */
    private static int hsize = 5;
    private static int tsize = 8;
    private static int maxch = 2048;
    private static int koff = 1024;
    private static int tpayload = 1024;
    private static int tbuffer = 2048;

    private byte[] rawBuffer = new byte[tbuffer];
    private boolean eof = false;
    private int pos = 0;
    private int len = 0;

    private static int tag = 60;

    private boolean tookHeader = false;
    private boolean tookFirst  = false;
    private boolean tookLast   = false;

    private boolean done       = false;

    /**
     * Total size including the header, and it is never decreased; fileRead counts the bytes
     * consumed so far.
     */
    private int fileRem    = -1;
    private int fileRead   = 0;
    private int chunkSize  = 0;

    private int hasRead    = 0;

    private Rc4 rc4;
    private byte[] chunk;

    public DecryptingInputStream(InputStream in, String key, int size) {
        super(in);
        this.is = in;

        this.fileRem = size;
        this.rc4 = new Rc4();
        rc4.setKey(CipherUtil.fromHex(key));
    }

    private int fillBuffer() throws IOException {

        if (eof) {
            return -1;
        }

        if (!tookHeader) {
            is.read(rawBuffer, 0, hsize);
            fileRead += hsize;
            hasRead += hsize;
            this.tookHeader = true;
        }

        // True while more than 1024 bytes remain. For example, size 5000 leaves 4995 after the
        // header; the first chunk reads 2048, then 29 tag chunks follow, leaving 975 bytes for the
        // tail.
        this.tookLast = (fileRem - fileRead) > tpayload;

        int ret = 0;
        if (!tookFirst) {
            int max = Math.min(fileRem - fileRead, maxch);
            chunkSize = max;

            ret = is.read(rawBuffer, 0, chunkSize) ;

            byte[] data = ret > 0 ? new byte[ret] : null;

            if (data != null) {
                rc4.cryptCopy(rawBuffer, 0, data, 0, ret);
            }

            // The whole read is decrypted to keep the keystream aligned, but only bytes past
            // offset 1024 are kept. A read of 1024 bytes or fewer leaves len 0, so read refills
            // again.
            chunk = ret > koff ? new byte[ret - koff] : null;

            if (chunk != null) {
                System.arraycopy(data, koff, chunk, 0, chunk.length);
            }

            fileRead += ret > 0 ? ret : 0;

            tookFirst = true;

        } else if (tookLast) {
            // 60 raw bytes, then 8 bytes decrypted with the continuing keystream.
            chunk = new byte[tag + tsize];

            ret = is.read(chunk, 0, tag);
            fileRead += tag;

            int lret = is.read(rawBuffer, 0, tsize);
            rc4.cryptCopy(rawBuffer, 0, chunk, tag, lret);
            fileRead += tsize;

            ret = chunk.length;
        } else if (!done) {
            // fileRead is not advanced here, so a later call reads again, and the stream ends only
            // when the underlying read returns -1.
            int lsize = fileRem - fileRead;

            ret = lsize > 0 ? is.read(rawBuffer, 0, lsize) : -1;

            if (ret > 0) {
                chunk = ret > 0 ? new byte[ret] : null;
                rc4.cryptCopy(rawBuffer, 0, chunk, 0, ret);
            }
        }

        if (ret == -1) {
            eof = true;
            chunk = null;
            if (chunk == null) {
                return -1;
            }
        }

        pos = 0;
        len = chunk == null ? 0 : chunk.length;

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
        int res = (int) chunk[pos++] & 0xFF;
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
        // Never copies past the current chunk. A null array only advances pos, and a refill may
        // happen even for a zero-length request.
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
            System.arraycopy(chunk, pos, arrayOfByte, paramInt1, amt);
        }
        pos += amt;
        return amt;
    }

    public long skip(long paramLong) {
        // Skips only within the buffered chunk and never refills, so it returns 0 once the chunk
        // is used up.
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

    public int available() {
        int avail = len - pos;
        return avail;
    }

    public void close() throws IOException {
        this.is.close();
        this.pos = 0;
        this.len = 0;
    }

    public boolean markSupported() {
        return false;
    }
}
