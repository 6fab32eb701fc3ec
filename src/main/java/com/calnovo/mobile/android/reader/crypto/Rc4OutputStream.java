package com.calnovo.mobile.android.reader.crypto;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream for encrypted data.
 */
public final class Rc4OutputStream extends FilterOutputStream {

    private OutputStream os;

    private byte[] oneByte = new byte[1];

    private byte[] outBuffer;

    private Rc4 rc4;

    /**
     * Constructor for an encrypted output stream.
     *
     * @param out The output stream
     * @param rCcipher The cipher key
     */
    public Rc4OutputStream(OutputStream out, Rc4 rCcipher) {
        super(out);
        this.os = out;
        this.rc4 = rCcipher;
    }

    /**
     * Writes an encrypted byte of data to the output stream.
     *
     * @param paramInt The int argument to convert to a byte
     */
    @Override
    public void write(int paramInt) throws IOException {
        this.oneByte[0] = (byte) paramInt;
        this.outBuffer = new byte[1];
        this.rc4.crypt(oneByte, 0, this.outBuffer, 0, 1);
        if (this.outBuffer != null) {
            os.write(outBuffer);
            outBuffer = null;
        }
    }

    /**
     * Writes encrypted data from a byte array to the stream.
     *
     * @param paramArrayOfByte The array of data
     */
    @Override
    public void write(byte[] paramArrayOfByte) throws IOException {
        write(paramArrayOfByte, 0, paramArrayOfByte.length);
    }

    /**
     * Writes encrypted data out from an array of bytes to the stream.
     *
     * @param paramArrayOfByte The array of data.
     * @param paramInt1 The first position of the array to read from.
     * @param paramInt2 The number of bytes to write
     */
    @Override
    public void write(byte[] paramArrayOfByte, int paramInt1, int paramInt2)
            throws IOException {

        this.outBuffer = paramInt2 > 0 ? new byte[paramInt2] : null;
        this.rc4.crypt(paramArrayOfByte, paramInt1, this.outBuffer, 0, paramInt2);
        if (this.outBuffer != null) {
            os.write(outBuffer);
            outBuffer = null;
        }
    }

    /**
     * Writes the contents of the output buffer. Checks to make sure it isn't
     * null and writes it out.
     */
    @Override
    public void flush() throws IOException {
        if (this.outBuffer != null) {
            os.write(outBuffer);
            outBuffer = null;
        }
        os.flush();
    }

    /**
     * Flushes and closes the stream.
     */
    @Override
    public void close() throws IOException {
        try {
            flush();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        out.close();
    }
}
