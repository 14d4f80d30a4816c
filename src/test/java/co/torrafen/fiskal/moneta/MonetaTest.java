package co.torrafen.fiskal.moneta;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.util.Common;
import co.torrafen.fiskal.util.SimpleProtector;

/**
 * Moneta (this build's country, si, has it): the Application writes the service's data file and its
 * password at start. The settings are not cleared here: they are what this start wrote.
 */
@RunWith(RobolectricTestRunner.class)
public class MonetaTest {

    @Test
    public void monetaDataFileAndPasswordAreWrittenAtStart() throws Exception {
        FiskalApplicationBase app = (FiskalApplicationBase) RuntimeEnvironment.getApplication();
        FiskalPreferences prefs = FiskalPreferences.getInstance(app);

        byte[] data;
        try (InputStream in = app.getResources().openRawResource(R.raw.ventura)) {
            data = in.readAllBytes();
        }
        // The file must equal the raw resource byte for byte.
        assertArrayEquals(data, Files.readAllBytes(new File(app.getFilesDir(), Common.MONETA_FILE_NAME).toPath()));
        assertTrue(prefs.getBoolean(R.string.key_moneta_set_up, false));
        // The password is stored encrypted. Decrypting must give the literal back.
        assertEquals("PASSWORD_PLACEHOLDER", SimpleProtector.decrypt(prefs.getString(R.string.key_moneta_pass, "")));
    }
}
