// Stand-in for an obfuscated protobuf-lite runtime (CodedInputStream), under the names that the
// push SDK's generated messages call: a() reads a tag (0 at the end), b() a string, c() bytes, d() an
// enum number, b(tag) skips a field, a(builder, registry) merges an embedded message. It hands on to
// the served com.google.protobuf library. The messages' merge methods declare no IOException, so a
// failed read is thrown as an UncheckedIOException, which b.a(bytes) turns back into m.
package com.google.b;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.io.UncheckedIOException;

public final class e {
    private final CodedInputStream input;

    e(CodedInputStream input) {
        this.input = input;
    }

    public int a() {
        try {
            return this.input.readTag();
        } catch (IOException exception) {
            throw failed(exception);
        }
    }

    public String b() {
        try {
            return this.input.readString();
        } catch (IOException exception) {
            throw failed(exception);
        }
    }

    public c c() {
        try {
            return new c(this.input.readBytes());
        } catch (IOException exception) {
            throw failed(exception);
        }
    }

    public int d() {
        try {
            return this.input.readEnum();
        } catch (IOException exception) {
            throw failed(exception);
        }
    }

    public boolean b(int tag) {
        try {
            return this.input.skipField(tag);
        } catch (IOException exception) {
            throw failed(exception);
        }
    }

    public void a(o builder, h extensionRegistry) {
        try {
            int oldLimit = this.input.pushLimit(this.input.readRawVarint32());
            builder.b(this, extensionRegistry);
            this.input.checkLastTagWas(0);
            this.input.popLimit(oldLimit);
        } catch (IOException exception) {
            throw failed(exception);
        }
    }

    void a(int tag) {
        try {
            this.input.checkLastTagWas(tag);
        } catch (InvalidProtocolBufferException exception) {
            throw failed(exception);
        }
    }

    private static UncheckedIOException failed(IOException exception) {
        return new UncheckedIOException(exception);
    }
}
