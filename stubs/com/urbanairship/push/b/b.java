// Stand-in for the Urban Airship push SDK's enum of registration message types (push service, not
// rebuilt), under the names that its generated message s calls: a() is the number on the wire,
// a(number) the type of a number, or null for one it doesn't know.
package com.urbanairship.push.b;

public enum b {
    REGISTER(1);

    private final int number;

    b(int number) {
        this.number = number;
    }

    public final int a() {
        return this.number;
    }

    public static b a(int number) {
        for (b type : values()) {
            if (type.number == number) {
                return type;
            }
        }
        return null;
    }
}
