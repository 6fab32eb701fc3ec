// Stand-in for an obfuscated protobuf-lite runtime (GeneratedMessageLite), under the names that the
// push SDK's generated messages call: a(output) writes the message, c() is its size on the wire and
// b() its bytes.
package com.google.b;

import java.io.IOException;

public abstract class i {

    public abstract void a(f output) throws IOException;

    public abstract int c();

    public final byte[] b() {
        byte[] result = new byte[c()];
        com.google.protobuf.CodedOutputStream output = com.google.protobuf.CodedOutputStream.newInstance(result);
        try {
            a(new f(output));
        } catch (IOException exception) {
            throw new IllegalStateException("Writing to a byte array threw an IOException.", exception);
        }
        output.checkNoSpaceLeft();
        return result;
    }
}
