// Stand-in for an obfuscated protobuf-lite runtime (AbstractMessageLite.Builder), under the names
// that the push SDK's generated messages call: a() clones, a(input, registry) and a(bytes) merge.
package com.google.b;

import java.io.UncheckedIOException;

public abstract class b implements o {

    public abstract b a();

    public abstract b a(e input, h extensionRegistry);

    public b a(byte[] data) throws m {
        try {
            e input = new e(com.google.protobuf.CodedInputStream.newInstance(data));
            a(input, h.a);
            input.a(0);
            return this;
        } catch (UncheckedIOException exception) {
            throw new m(exception.getCause().getMessage());
        }
    }
}
