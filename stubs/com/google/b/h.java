// Stand-in for an obfuscated protobuf-lite runtime (ExtensionRegistryLite), under the names that
// the push SDK's generated messages call. The messages have no extensions: a is the empty registry.
package com.google.b;

public final class h {
    static final h a = new h();

    private h() {
    }
}
