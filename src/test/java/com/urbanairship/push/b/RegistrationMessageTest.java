/*
 * Checks that a registration of type b.REGISTER with a four-byte token, turned into bytes by b()
 * and read back by s.a, keeps its type and token, and that s.a throws m for cut-short bytes.
 */
package com.urbanairship.push.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.b.c;
import com.google.b.m;

import org.junit.Test;

public class RegistrationMessageTest {

    @Test
    public void registrationSurvivesBytesAndBack() throws Exception {
        // The byte -1 is 0xFF, so the token holds a byte with its high bit set.
        c token = c.a(new byte[] {1, 2, 3, -1});
        s sent = s.l().a(b.REGISTER).b(token).c();

        s received = s.a(sent.b());

        assertTrue(received.e());
        assertEquals(b.REGISTER, received.f());
        assertTrue(received.g());
        assertEquals(token, received.h());
        assertFalse(received.i());
    }

    @Test
    public void incompleteBytesAreRejected() {
        // field 1 (the type, a varint) alone, without the required field 2; then field 2 cut short
        byte[][] inputs = {{1 << 3, (byte) b.REGISTER.a()}, {2 << 3 | 2, 5, 1}};
        for (byte[] input : inputs) {
            try {
                // Each input must make s.a throw m. If s.a returns, fail throws an AssertionError,
                // which the catch of m does not take, so the test fails.
                s.a(input);
                fail("incomplete registration bytes parsed");
            } catch (m expected) {
            }
        }
    }
}
