// Stand-in for an obfuscated protobuf-lite runtime (ByteString), under the names that the push SDK's
// generated messages call: a is the empty string, a(bytes) a copy of bytes. It hands on to the
// served com.google.protobuf.ByteString.
package com.google.b;

public final class c {
    public static final c a = new c(com.google.protobuf.ByteString.EMPTY);

    final com.google.protobuf.ByteString bytes;

    c(com.google.protobuf.ByteString bytes) {
        this.bytes = bytes;
    }

    public static c a(byte[] data) {
        return new c(com.google.protobuf.ByteString.copyFrom(data));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof c && this.bytes.equals(((c) other).bytes);
    }

    @Override
    public int hashCode() {
        return this.bytes.hashCode();
    }
}
