// Stand-in for an obfuscated protobuf-lite runtime (CodedOutputStream), under the names that the
// push SDK's generated messages call: a(field, value) writes a string, an enum number, bytes or a
// message, b(field, value) is its size. It hands on to the served com.google.protobuf library.
package com.google.b;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import java.io.IOException;

public final class f {
    private final CodedOutputStream output;

    f(CodedOutputStream output) {
        this.output = output;
    }

    public void a(int field, String value) throws IOException {
        this.output.writeString(field, value);
    }

    public void a(int field, int enumNumber) throws IOException {
        this.output.writeEnum(field, enumNumber);
    }

    public void a(int field, c value) throws IOException {
        this.output.writeBytes(field, value.bytes);
    }

    public void a(int field, i message) throws IOException {
        this.output.writeTag(field, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        this.output.writeUInt32NoTag(message.c());
        message.a(this);
    }

    public static int b(int field, String value) {
        return CodedOutputStream.computeStringSize(field, value);
    }

    public static int b(int field, int enumNumber) {
        return CodedOutputStream.computeEnumSize(field, enumNumber);
    }

    public static int b(int field, c value) {
        return CodedOutputStream.computeBytesSize(field, value.bytes);
    }

    public static int b(int field, i message) {
        int size = message.c();
        return CodedOutputStream.computeTagSize(field) + CodedOutputStream.computeUInt32SizeNoTag(size) + size;
    }
}
