// Stand-in for an obfuscated protobuf-lite runtime (MessageLite.Builder), under the names that the
// push SDK's generated messages call: b(input, registry) merges a message from the input.
package com.google.b;

public interface o {
    o b(e input, h extensionRegistry);
}
