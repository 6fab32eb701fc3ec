// Stand-in for an obfuscated protobuf-lite runtime (UninitializedMessageException): a message built
// without its required fields; a() gives it as the checked m.
package com.google.b;

public class p extends RuntimeException {

    public p() {
        super("Message missing required fields.");
    }

    public final m a() {
        return new m(getMessage());
    }
}
