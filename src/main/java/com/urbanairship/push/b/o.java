/*
 * Builder that fills two lists, fields b and c of its n instance, with p entries. It parses
 * length-delimited fields 1 and 2 from a stream and can copy another instance's lists into a fresh
 * builder. It hands its n over once through access$900, which wraps the lists unmodifiable and
 * clears the builder.
 */
package com.urbanairship.push.b;

import java.util.ArrayList;
import java.util.Collections;

public final class o extends com.google.b.j {
    n a;

    private o() {
    }

    /**
     * Throws when builder.a.g() is false. Otherwise, lists still equal to Collections.EMPTY_LIST
     * stay as they are, the rest are wrapped unmodifiable, and a is nulled so a second build
     * fails.
     */
    static n access$900(o builder) throws com.google.b.m {
        if (!builder.a.g()) {
            n result = builder.a;
            throw new com.google.b.p().a();
        }
        if (builder.a == null) {
            throw new IllegalStateException("build() has already been called on this Builder.");
        }
        if (builder.a.b != Collections.EMPTY_LIST) {
            builder.a.b = Collections.unmodifiableList(builder.a.b);
        }
        if (builder.a.c != Collections.EMPTY_LIST) {
            builder.a.c = Collections.unmodifiableList(builder.a.c);
        }
        n result = builder.a;
        builder.a = null;
        return result;
    }

    private o c(com.google.b.e input, com.google.b.h extensionRegistry) {
        while (true) {
            // A tag is (field number << 3) | wire type: 10 is field 1 and 18 is field 2, both
            // length-delimited. 0 ends the loop, and any other tag goes to input.b, with parsing
            // stopping when it returns false.
            int tag = input.a();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    q subBuilder = p.j();
                    input.a(subBuilder, extensionRegistry);
                    p entry = subBuilder.d();
                    if (entry == null) {
                        throw new NullPointerException();
                    }
                    // An empty list is replaced by a new ArrayList before adding, so the list the
                    // instance started with is never modified.
                    if (this.a.b.isEmpty()) {
                        this.a.b = new ArrayList<>();
                    }
                    this.a.b.add(entry);
                    break;
                }
                case 18: {
                    q subBuilder2 = p.j();
                    input.a(subBuilder2, extensionRegistry);
                    p entry2 = subBuilder2.d();
                    if (entry2 == null) {
                        throw new NullPointerException();
                    }
                    if (this.a.c.isEmpty()) {
                        this.a.c = new ArrayList<>();
                    }
                    this.a.c.add(entry2);
                    break;
                }
                default:
                    if (!input.b(tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    static o d() {
        o builder = new o();
        builder.a = new n((char) 0);
        return builder;
    }

    private o e() {
        o clone = d();
        n copyFrom = this.a;
        // Copying from n.d() adds nothing, leaving a fresh empty builder.
        if (copyFrom != n.d()) {
            if (!copyFrom.b.isEmpty()) {
                if (clone.a.b.isEmpty()) {
                    clone.a.b = new ArrayList<>();
                }
                clone.a.b.addAll(copyFrom.b);
            }
            if (!copyFrom.c.isEmpty()) {
                if (clone.a.c.isEmpty()) {
                    clone.a.c = new ArrayList<>();
                }
                clone.a.c.addAll(copyFrom.c);
            }
        }
        return clone;
    }

    @Override
    public final com.google.b.b a() {
        return e();
    }

    @Override
    public final com.google.b.b a(com.google.b.e input, com.google.b.h extensionRegistry) {
        return c(input, extensionRegistry);
    }

    @Override
    public final com.google.b.j b() {
        return e();
    }

    @Override
    public final com.google.b.o b(com.google.b.e input, com.google.b.h extensionRegistry) {
        return c(input, extensionRegistry);
    }

    @Override
    public final Object clone() {
        return e();
    }
}
