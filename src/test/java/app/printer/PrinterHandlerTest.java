package app.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * PrinterHandler driven by a printer stand-in as its PrinterDevice2: the stand-in records what the
 * handler sends, the test plays the printer's replies.
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterHandlerTest {

    /** The printer side: keeps every query, command and write; a query or command sets the reply state. */
    static class Printer implements PrinterDevice2 {
        /**
         * Set only after the handler exists, because the handler is built with this printer.
         * sendQuery and sendCommand call handler.setState, so this must be assigned before any
         * query or command is sent.
         */
        PrinterHandler handler;
        final List<String> sent = new ArrayList<>();
        final ByteArrayOutputStream written = new ByteArrayOutputStream();
        int codePage = 17;
        int primary;
        int secondary = 0x0102;
        String startResponse;

        public int getPrinterIndex() { return 3; }
        public int getCodePage() { return codePage; }
        public int getModel() { return 350; }
        public int getPrimarySetting() { return primary; }
        public void setPrimarySetting(int value) { primary = value; }
        public int getSecondarySetting() { return secondary; }
        public void setSecondarySetting(int value) { secondary = value; }
        /**
         * The state is set before the reply arrives, so onResponse reads the reply in that state.
         * The entry lets a test check which step the handler asked for next.
         */
        public void sendQuery(int state, int arg) { handler.setState(state); sent.add("query " + state); }
        /**
         * The command bytes also go to the written buffer, so takeWritten shows them right after
         * the command.
         */
        public void sendCommand(int state, byte[] command) { handler.setState(state); sent.add("command " + state); write(command, false); }
        public void write(byte[] data, boolean wait) { written.write(data, 0, data.length); }
        public void setStartResponse(String response) { startResponse = response; }

        /**
         * Clears the buffer on every call, so each check sees only the bytes since the previous
         * call.
         */
        byte[] takeWritten() { byte[] b = written.toByteArray(); written.reset(); return b; }
    }

    private final List<Message> ui = new ArrayList<>();
    private final Printer printer = new Printer();
    private final PrinterHandler handler = new PrinterHandler(printer, RuntimeEnvironment.getApplication(),
            new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // The Looper recycles a message after dispatch, so the copy keeps what, arg1,
                    // arg2, obj and data for the later checks.
                    Message copy = Message.obtain();
                    copy.copyFrom(msg);
                    ui.add(copy);
                    return true;
                }
            }));

    @Test
    public void handshakeStatusSettingsCodePageAndCardRead() {
        printer.handler = handler;

        // start handshake: GS I C, answered with the printer name
        handler.obtainMessage(1, 2, -1).sendToTarget();
        // The handler posts its work to the main looper; nothing runs until the looper is idled.
        idle();
        assertEquals("command 22", printer.sent.get(0));
        assertArrayEquals(new byte[]{0x1D, 0x49, 0x43}, printer.takeWritten());
        handler.onResponse("_SRP-350\0".getBytes());
        assertEquals("_SRP-350", printer.startResponse);
        expect(1, 2, -1);

        // status in two steps: the bits of both replies in one message, and none kept for the next round
        printer.sendQuery(3, 0);
        // Both replies are ORed into one value: 0x24 | 0x60 = 0x64, which is the arg2 expected
        // below.
        handler.onResponse(new byte[]{0x24});
        assertEquals("query 4", printer.sent.get(printer.sent.size() - 1));
        handler.onResponse(new byte[]{0x60});
        expect(2, 2, 0x64);
        // A second round of all-zero replies must report 0, which shows no bits carried over from
        // the first round.
        printer.sendQuery(3, 0);
        handler.onResponse(new byte[]{0});
        handler.onResponse(new byte[]{0});
        expect(2, 2, 0);

        // automatic status: reported once per change; bytes after the four status bytes are a reply
        status(new byte[]{0x18, 0, 0x0C, 0x0F});
        expect(2, 6, 0x0C);
        // The same four bytes again mean no change, so no message reaches the UI.
        status(new byte[]{0x18, 0, 0x0C, 0x0F});
        assertTrue(ui.isEmpty());
        printer.sendQuery(7, 0);
        // The fifth byte is taken as the reply to query 7, giving arg2 = 4.
        status(new byte[]{0x18, 0, 0x0C, 0x0F, 0x04});
        expect(2, 7, 4);

        // settings: the printer's primary value is read back, then both are written in setting mode
        printer.sendQuery(15, 0);
        // The digits between 0x37 0x21 and the NUL are read as a number: "00000123" gives 123.
        handler.onResponse(new byte[]{0x37, 0x21, '0', '0', '0', '0', '0', '1', '2', '3', 0});
        assertEquals(123, printer.primary);
        assertArrayEquals(new byte[]{0x1D, 0x28, 0x45, 0x03, 0x00, 0x01, 0x49, 0x4E}, printer.takeWritten());
        handler.onResponse(new byte[]{0x37, 0x20, 0});
        // 123 goes out as 123, 0 and secondary 0x0102 as 0x02, 0x01, low byte first.
        assertArrayEquals(new byte[]{0x1D, 0x28, 0x45, 0x07, 0x00, 0x05, 0x01, 123, 0, 0x02, 0x02, 0x01,
                0x1D, 0x28, 0x45, 0x04, 0x00, 0x02, 0x4F, 0x55, 0x54}, printer.takeWritten());

        // code page 17: memory switch 8 written in setting mode, then read back
        printer.sendQuery(10, 0);
        handler.onResponse(new byte[]{0x37, 0x20, 0});
        assertArrayEquals(new byte[]{0x1D, 0x28, 0x45, 0x0A, 0x00, 0x03, 0x08, '1', '0', '0', '0', '1', '0', '0', '0',
                0x1D, 0x28, 0x45, 0x04, 0x00, 0x05, 0x74, 0x01, 0x00, 0x00,
                0x1D, 0x28, 0x45, 0x04, 0x00, 0x02, 0x4F, 0x55, 0x54}, printer.takeWritten());
        assertEquals("query 12", printer.sent.get(printer.sent.size() - 1));
        handler.onResponse(new byte[]{0x37, 0x21, '1', '0', '0', '0', '1', '0', '0', '0', 0});
        assertEquals("17", expect(3, 10, -1).getString("code_page"));

        // card swipe in a reused read buffer: three tracks, the stale bytes after CR ignored
        byte[] swipe = "\u001CB4111111111111111^KUPAC/IVAN^2512\u001C4111111111111111=2512\u001C\r99".getBytes();
        // arg1 is two bytes short, so the stale "99" after CR lies outside the read length.
        handler.obtainMessage(2, swipe.length - 2, -1, swipe).sendToTarget();
        idle();
        Bundle tracks = expect(2, 23, -1);
        assertEquals("B4111111111111111^KUPAC/IVAN^2512", new String(tracks.getByteArray("msr_track1")));
        assertEquals("4111111111111111=2512", new String(tracks.getByteArray("msr_track2")));
        // Nothing stands between the last FS and CR, so track 3 is present but empty.
        assertEquals("", new String(tracks.getByteArray("msr_track3")));
    }

    private void status(byte[] bytes) {
        handler.obtainMessage(2, bytes.length, -1, bytes).sendToTarget();
        idle();
    }

    /**
     * Exactly one UI message must be waiting. obj is the printer index, which is 3 from
     * getPrinterIndex.
     */
    private Bundle expect(int what, int arg1, int arg2) {
        idle();
        assertEquals(1, ui.size());
        Message m = ui.remove(0);
        assertEquals(what, m.what);
        assertEquals(arg1, m.arg1);
        assertEquals(arg2, m.arg2);
        assertEquals(3, m.obj);
        return m.getData();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
