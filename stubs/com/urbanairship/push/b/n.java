// Stand-in for the Urban Airship push SDK's generated protobuf message of two repeated key/value
// lists, fields 1 (b) and 2 (c), each entry a p (push service, not rebuilt); o is its builder.
package com.urbanairship.push.b;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public final class n extends com.google.b.i {
    private static final n a = new n();
    List<p> b = Collections.emptyList();
    List<p> c = Collections.emptyList();
    private int e = -1;

    private n() {
    }

    n(char placeholder) {
        this();
    }

    public static n d() {
        return a;
    }

    @Override
    public final void a(com.google.b.f output) throws IOException {
        c();
        for (p entry : this.b) {
            output.a(1, entry);
        }
        for (p entry : this.c) {
            output.a(2, entry);
        }
    }

    @Override
    public final int c() {
        int size = this.e;
        if (size == -1) {
            size = 0;
            for (p entry : this.b) {
                size += com.google.b.f.b(1, entry);
            }
            for (p entry : this.c) {
                size += com.google.b.f.b(2, entry);
            }
            this.e = size;
        }
        return size;
    }

    public final boolean g() {
        for (p entry : this.b) {
            if (!entry.i()) {
                return false;
            }
        }
        for (p entry : this.c) {
            if (!entry.i()) {
                return false;
            }
        }
        return true;
    }
}
