/*
 * Builder for s, with one setter per field that marks it present and stores a non-null value. The
 * parse loop maps tags to setters, f() reproduces only the fields the source marks as set, and g()
 * hands over the s once by clearing a. c() and access$900 both refuse an s that lacks field 1 or
 * 2, each throwing its own exception.
 */
package com.urbanairship.push.b;

public final class t extends com.google.b.j {
    s a;

    private t() {
    }

    static s access$900(t builder) throws com.google.b.m {
        // Used by s.a(byte[]) after parsing; a missing required field throws before g() detaches
        // the value, so the builder still holds it.
        if (!builder.a.k()) {
            s registration = builder.a;
            throw new com.google.b.p().a();
        }
        return builder.g();
    }

    private t a(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        s registration = this.a;
        registration.f = true;
        registration.g = value;
        return this;
    }

    private t c(com.google.b.e input, com.google.b.h extensionRegistry) {
        while (true) {
            int tag = input.a();
            switch (tag) {
                case 0:
                    return this;
                // Tag 8 is field 1 as a varint; when b.a returns null for the number, the field is
                // left unset rather than failing.
                case 8: {
                    b type = b.a(input.d());
                    if (type != null) {
                        a(type);
                    }
                    break;
                }
                // Tags 18 and 26 are fields 2 and 3, both length-delimited.
                case 18:
                    b(input.c());
                    break;
                case 26:
                    a(input.b());
                    break;
                default:
                    if (!input.b(tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    static t e() {
        t builder = new t();
        builder.a = new s((char) 0);
        return builder;
    }

    private t f() {
        t clone = e();
        s copyFrom = this.a;
        // The shared default is skipped, so copying it yields a fresh builder with every flag
        // clear.
        if (copyFrom != s.d()) {
            if (copyFrom.e()) {
                clone.a(copyFrom.f());
            }
            if (copyFrom.g()) {
                clone.b(copyFrom.h());
            }
            if (copyFrom.i()) {
                clone.a(copyFrom.j());
            }
        }
        return clone;
    }

    final s g() {
        if (this.a == null) {
            throw new IllegalStateException("build() has already been called on this Builder.");
        }
        s returnMe = this.a;
        this.a = null;
        return returnMe;
    }

    @Override
    public final com.google.b.b a() {
        return f();
    }

    @Override
    public final com.google.b.b a(com.google.b.e input, com.google.b.h extensionRegistry) {
        return c(input, extensionRegistry);
    }

    public final t a(b value) {
        if (value == null) {
            throw new NullPointerException();
        }
        s registration = this.a;
        registration.b = true;
        registration.c = value;
        return this;
    }

    @Override
    public final com.google.b.j b() {
        return f();
    }

    @Override
    public final com.google.b.o b(com.google.b.e input, com.google.b.h extensionRegistry) {
        return c(input, extensionRegistry);
    }

    public final t b(com.google.b.c value) {
        if (value == null) {
            throw new NullPointerException();
        }
        s registration = this.a;
        registration.d = true;
        registration.e = value;
        return this;
    }

    public final s c() {
        // A builder that was already consumed skips the check and fails in g() with
        // IllegalStateException instead.
        if (this.a != null && !this.a.k()) {
            s registration = this.a;
            throw new com.google.b.p();
        }
        return g();
    }

    @Override
    public final Object clone() {
        return f();
    }
}
