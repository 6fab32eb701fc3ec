/*
 * Value with an enum field 1 of type b that defaults to REGISTER, a field 2 of type com.google.b.c
 * and a string field 3, each with a presence flag. k() treats it as complete only when fields 1
 * and 2 are set. a(byte[]) parses through a t builder and rejects incomplete results. The
 * serialized size is cached in h, where -1 means not yet computed.
 */
package com.urbanairship.push.b;

import java.io.IOException;

public final class s extends com.google.b.i {
    /**
     * The shared default is built with the byte constructor, which leaves c unset, so the static
     * block supplies REGISTER.
     */
    private static final s a = new s((byte) 0);
    boolean b;
    boolean d;
    boolean f;
    com.google.b.c e = com.google.b.c.a;
    String g = "";
    private int h = -1;
    b c;

    static {
        // the field b hides the enum b in expressions, so the enum is named in full
        a.c = com.urbanairship.push.b.b.REGISTER;
    }

    private s() {
        c = com.urbanairship.push.b.b.REGISTER;
    }

    private s(byte placeholder) {
    }

    s(char placeholder) {
        this();
    }

    public static s a(byte[] data) throws com.google.b.m {
        return t.access$900((t) t.e().a(data));
    }

    public static s d() {
        return a;
    }

    public static t l() {
        return t.e();
    }

    @Override
    public final void a(com.google.b.f output) throws IOException {
        c();
        if (this.b) {
            output.a(1, this.c.a());
        }
        if (this.d) {
            output.a(2, this.e);
        }
        if (this.f) {
            output.a(3, this.g);
        }
    }

    @Override
    public final int c() {
        int size = this.h;
        if (size == -1) {
            size = 0;
            if (this.b) {
                size = com.google.b.f.b(1, this.c.a()) + 0;
            }
            if (this.d) {
                size += com.google.b.f.b(2, this.e);
            }
            if (this.f) {
                size += com.google.b.f.b(3, this.g);
            }
            this.h = size;
        }
        return size;
    }

    public final boolean e() {
        return this.b;
    }

    public final b f() {
        return this.c;
    }

    public final boolean g() {
        return this.d;
    }

    public final com.google.b.c h() {
        return this.e;
    }

    public final boolean i() {
        return this.f;
    }

    public final String j() {
        return this.g;
    }

    public final boolean k() {
        return this.b && this.d;
    }
}
