// Stand-in for an obfuscated protobuf-lite runtime (GeneratedMessageLite.Builder), under the names
// that the push SDK's generated messages call: b() clones.
package com.google.b;

public abstract class j extends b {

    public abstract j b();
}
