package app.device.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClientFactoryTest {

    @Test
    public void builtClientOpensSessionsAndNullContextIsRefusedAtBuild() throws Exception {
        final List<String> events = new ArrayList<>();
        ClientFactory client = ClientFactory.newBuilder(RuntimeEnvironment.getApplication()).build();
        client.setCallback(new Callback() {
            @Override
            public void onSessionOpened(Session session) {
                events.add("opened " + session.getId());
            }

            @Override
            public void onSessionClosed(Session session) {
                events.add("closed " + session.getId());
            }
        });

        Session first = client.openSession();
        Session second = client.openSession();
        assertTrue(first.isOpen());
        // Closing twice is tolerated and reports no second closed event; the list holds a single
        // "closed 1".
        first.close();
        first.close();
        assertFalse(first.isOpen());
        assertTrue(second.isOpen());
        // Session ids start at 1 and rise with each openSession. The callbacks ran before this
        // point, so the list is complete here.
        assertEquals("[opened 1, opened 2, closed 1]", events.toString());

        // newBuilder accepts a null Context; the check happens only in build().
        ClientFactory.Builder builder = ClientFactory.newBuilder(null);
        try {
            builder.build();
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Please provide a valid Context.", e.getMessage());
        }
    }
}
