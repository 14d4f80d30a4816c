package co.torrafen.fiskal.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/**
 * The certificate and moneta passwords are kept encrypted in the settings and read back.
 */
public class SimpleProtectorTest {

    @Test
    public void storedPasswordIsEncryptedAndReadsBack() throws Exception {
        // The stored text must differ from the password, and decrypt must give back exactly the
        // original.
        String stored = SimpleProtector.encrypt("lozinka");
        assertNotEquals("lozinka", stored);
        assertEquals("lozinka", SimpleProtector.decrypt(stored));
    }
}
