/*
 * Checks MethodMessage.invoke, which reads a JSON array whose first item names a public method on
 * the receiver and whose remaining items become that method's arguments. It also checks that
 * LoginManager stays silent on malformed messages.
 */
package kr.co.lansavio.triplechain;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MethodMessageTest extends UnityHostTest {
    public static class Receiver {
        Object[] received;

        public void call(String s, int i, long l, float f, double d, boolean b) {
            received = new Object[] {s, i, l, f, d, b};
        }
    }

    @Test
    public void goodMessageCallsTheMethodWithTypedArguments() {
        Receiver receiver = new Receiver();
        // Arguments are converted to the parameter types: the string "7" becomes int 7, 8 becomes
        // long 8L and 1.5 becomes float 1.5f.
        MethodMessage.invoke(receiver, "[\"call\",\"x\",\"7\",8,1.5,2.5,true]");
        assertArrayEquals(new Object[] {"x", 7, 8L, 1.5f, 2.5, true}, receiver.received);
    }

    @Test
    public void badMessagesCallNothingAndReplyNothing() {
        Receiver receiver = new Receiver();
        // Cases: not JSON, an empty name, an unknown method, and too few arguments. None of them
        // may call anything.
        for (String bad : new String[] {"not json", "[\"\"]", "[\"nope\"]", "[\"call\",\"x\"]"}) {
            MethodMessage.invoke(receiver, bad);
        }
        assertNull(receiver.received);

        // Unlike an unknown type with all four elements, a login with a missing element and
        // non-JSON input produce no reply.
        LoginManager.onMessageFromUnity("[\"login\",\"Nope\",\"\"]");
        LoginManager.onMessageFromUnity("not json");
        assertEquals(0, sentToUnity().size());
    }
}
