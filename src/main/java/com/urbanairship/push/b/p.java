/*
 * Value with two optional string fields, numbered 1 and 2 on output; flags b and d record which
 * were set, so an empty string and an unset field are told apart. The serialized size is computed
 * once and cached, and d() returns one shared default instance.
 */
package com.urbanairship.push.b;

import java.io.IOException;

public final class p extends com.google.b.i {
    private static final p a = new p((byte) 0);
    boolean b;
    boolean d;
    String c = "";
    String e = "";
    /**
     * -1 means not yet computed; c() stores the sum on its first call.
     */
    private int f = -1;

    private p() {
    }

    private p(byte placeholder) {
    }

    p(char placeholder) {
        this();
    }

    public static p d() {
        return a;
    }

    public static q j() {
        return q.f();
    }

    @Override
    public final void a(com.google.b.f output) throws IOException {
        c();
        if (this.b) {
            output.a(1, this.c);
        }
        if (this.d) {
            output.a(2, this.e);
        }
    }

    @Override
    public final int c() {
        int size = this.f;
        if (size == -1) {
            size = 0;
            if (this.b) {
                size = com.google.b.f.b(1, this.c) + 0;
            }
            if (this.d) {
                size += com.google.b.f.b(2, this.e);
            }
            this.f = size;
        }
        return size;
    }

    public final boolean e() {
        return this.b;
    }

    public final String f() {
        return this.c;
    }

    public final boolean g() {
        return this.d;
    }

    public final String h() {
        return this.e;
    }

    /**
     * Both fields must be set for q.c() to build.
     */
    public final boolean i() {
        return this.b && this.d;
    }
}
