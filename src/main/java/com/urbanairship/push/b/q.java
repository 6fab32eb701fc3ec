/*
 * Builder for p: each setter marks a field present and stores its string, the parse loop feeds
 * string fields 1 and 2 to them, and g() copies only the fields a source marks as set. c() refuses
 * to build unless both fields are present, while d() hands the p over without that check; either
 * one leaves the builder empty, so it cannot build twice.
 */
package com.urbanairship.push.b;

public final class q extends com.google.b.j {
    private p a;

    private q() {
    }

    private q c(com.google.b.e input, com.google.b.h extensionRegistry) {
        while (true) {
            int tag = input.a();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    // Tag 10 is field 1 and tag 18 is field 2, both length-delimited strings.
                    a(input.b());
                    break;
                case 18:
                    b(input.b());
                    break;
                default:
                    if (!input.b(tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    static q f() {
        q builder = new q();
        // The char constructor runs the private no-argument one, producing a fresh p distinct from
        // the shared default, so the setters never change that default.
        builder.a = new p((char) 0);
        return builder;
    }

    private q g() {
        q clone = f();
        p copyFrom = this.a;
        if (copyFrom != p.d()) {
            if (copyFrom.e()) {
                clone.a(copyFrom.f());
            }
            if (copyFrom.g()) {
                clone.b(copyFrom.h());
            }
        }
        return clone;
    }

    @Override
    public final com.google.b.b a() {
        return g();
    }

    @Override
    public final com.google.b.b a(com.google.b.e input, com.google.b.h extensionRegistry) {
        return c(input, extensionRegistry);
    }

    public final q a(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        p entry = this.a;
        entry.b = true;
        entry.c = value;
        return this;
    }

    @Override
    public final com.google.b.j b() {
        return g();
    }

    @Override
    public final com.google.b.o b(com.google.b.e input, com.google.b.h extensionRegistry) {
        return c(input, extensionRegistry);
    }

    public final q b(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        p entry = this.a;
        entry.d = true;
        entry.e = value;
        return this;
    }

    public final p c() {
        // If a was already taken by an earlier build, the check is skipped and d() raises the
        // IllegalStateException.
        if (this.a != null && !this.a.i()) {
            p entry = this.a;
            throw new com.google.b.p();
        }
        return d();
    }

    @Override
    public final Object clone() {
        return g();
    }

    public final p d() {
        if (this.a == null) {
            throw new IllegalStateException("build() has already been called on this Builder.");
        }
        p returnMe = this.a;
        this.a = null;
        return returnMe;
    }
}
