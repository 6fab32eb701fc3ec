// Stand-in for an obfuscated protobuf-lite runtime (InvalidProtocolBufferException): bytes that are
// no valid message, or a message that lacks required fields.
package com.google.b;

import java.io.IOException;

public class m extends IOException {

    public m(String message) {
        super(message);
    }
}
