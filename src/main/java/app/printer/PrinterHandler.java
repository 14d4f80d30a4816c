/*
 * Turns raw replies from a printer connection into result messages for a UI handler, and sends any
 * follow-up commands a reply calls for. Byte buffers arrive as what-2 messages in handleMessage. A
 * leading four-byte status header is split off by handleStatusHeader, and a change in it is
 * reported. The rest goes to onResponse, which reads the reply according to the pending query id
 * in state and posts the result to uiHandler with the printer index as obj. Several queries take
 * more than one round trip, moving state along the way (3 to 4, 10 to 12, 11 to 13, 27 to 28 and
 * back). The device side sets the pending id through setState, and reset returns the handler to
 * idle with the default header.
 */
package app.printer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.printer.sdk.data.AssetLoader;
import app.printer.sdk.data.PrinterConstants;
import app.printer.sdk.util.ByteCodec;
import app.printer.sdk.util.MsrDecoder;
import app.printer.sdk.util.ValueCodec;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Every piece of parse progress is kept in instance fields, so one instance serves exactly one
 * device connection and one reply sequence at a time.
 */
public final class PrinterHandler extends Handler {

    /**
     * Seeds lastStatus at construction and on reset, so that only a header differing from this one
     * gets reported; it passes the header test itself, since byte 1 is 0 and byte 3 is 15.
     */
    private final byte[] defaultState = new byte[]{16, 0, 0, 15};
    /**
     * Gathers bits across the two-step exchange of states 3 and 4, and is cleared once they have
     * been reported.
     */
    private int flags;

    private Context context;
    private Handler uiHandler;

    private PrinterDevice2 device;
    private MsrDecoder msrDecoder;

    /**
     * Compared with Arrays.equals against each incoming header so that only changes reach the UI.
     */
    private byte[] lastStatus = new byte[4];
    /**
     * A value of 0 means no reply is expected. When a follow-up is sent, the new state is set to
     * the same id that is passed as the first argument of device.sendQuery.
     */
    private int state; // 维护打印机当前的状态
    /**
     * Holds the eight payload bytes taken in state 27, to be placed into the command built in
     * state 28.
     */
    private byte[] pendingBytes;

    /**
     * Uses the no-argument Handler constructor, which binds to the Looper of the calling thread.
     * defaultState is copied element by element so that lastStatus stays a separate array.
     */
    public PrinterHandler(PrinterDevice2 device, Context context, Handler uiHandler) {
        this.device = device;
        this.context = context;
        this.uiHandler = uiHandler;
        this.state = 0;

        msrDecoder = new MsrDecoder();
        for (int i = 0; i < lastStatus.length; i++) {
            lastStatus[i] = defaultState[i];
        }
    }

    /**
     * Same setup as the first constructor, but messages are handled on the thread of the given
     * looper.
     */
    public PrinterHandler(PrinterDevice2 device, Context context, Handler uiHandler, Looper looper) {
        super(looper);
        this.device = device;
        this.context = context;
        this.uiHandler = uiHandler;
        this.state = 0;

        msrDecoder = new MsrDecoder();
        for (int i = 0; i < lastStatus.length; i++) {
            lastStatus[i] = defaultState[i];
        }
    }

    /**
     * Returns false when the buffer has fewer than four bytes, or when byte 1 is not 0 or byte 3
     * is not 15; the caller then tries MSR parsing. Bytes 0 and 2 are not checked. Even an
     * unchanged header returns true, so the caller goes on to strip it.
     */
    private boolean handleStatusHeader(byte[] bytes, int length) {
        if (length < 4 || bytes[1] != 0 || bytes[3] != 15) {
            return false;
        }

        // The copy keeps lastStatus from sharing the caller's buffer.
        byte[] status = Arrays.copyOfRange(bytes, 0, 4);
        if (!Arrays.equals(status, lastStatus)) {
            lastStatus = status;
            // Bits 0x08, 0x20 and 0x40 of byte 0 keep their positions, byte 1's 0x20 becomes 2 and
            // its 0x40 becomes 4, and byte 2 adds 0xc. For example, the header {0x48, 0x20, 0x0c,
            // 15} gives 8|0x40|2|0xc = 0x4e.
            int windowState = 0;
            if ((lastStatus[0] & 8) == 8) {
                windowState |= 8;
            }

            if ((lastStatus[0] & 0x20) == 0x20) {
                windowState |= 0x20;
            }

            if ((lastStatus[0] & 0x40) == 0x40) {
                windowState |= 0x40;
            }

            if ((lastStatus[1] & 0x20) == 0x20) {
                windowState |= 2;
            }

            if ((lastStatus[1] & 0x40) == 0x40) {
                windowState |= 4;
            }

            // Both bits must be set; a single bit of 0xc adds nothing.
            if ((lastStatus[2] & 0xc) == 0xc) {
                windowState |= 0xc;
            }

            uiHandler.obtainMessage(2, 6, windowState, device.getPrinterIndex()).sendToTarget();
        }

        return true;
    }

    /**
     * bytes is the payload after a status header, or the whole buffer when there is none. A reply
     * of the wrong shape breaks out without changing state, so the same query keeps waiting for a
     * reply that matches.
     */
    public void onResponse(byte[] bytes) {
        switch (state) {
            // Any reply completes state 1, even an empty one.
            case 1:
                state = 0;
                uiHandler.obtainMessage(8, device.getPrinterIndex()).sendToTarget();
                break;

            // First step of a two-step query: bits 4, 8, 0x20 and 0x40 of a single-byte reply are
            // gathered into flags before query 4 is sent.
            case 3:
                if (bytes.length != 1) {
                    break;
                }

                if ((bytes[0] & 4) == 4) {
                    flags |= 4;
                }

                if ((bytes[0] & 8) == 8) {
                    flags |= 8;
                }

                if ((bytes[0] & 0x20) == 0x20) {
                    flags |= 0x20;
                }

                if ((bytes[0] & 0x40) == 0x40) {
                    flags |= 0x40;
                }

                // state is set before the query goes out so that its reply is read under case 4.
                state = 4;
                device.sendQuery(4, 0);
                break;

            case 4:
                if (bytes.length != 1) {
                    break;
                }

                // Both bits of 0x60 must be present. As an example, a first reply of 0x0c followed
                // by a second of 0x60 reports 0x6c in arg2.
                if ((bytes[0] & 0x60) == 0x60) {
                    flags |= 0x60;
                }
                state = 0;
                uiHandler.obtainMessage(2, 2, flags, device.getPrinterIndex()).sendToTarget();

                // 防止进缓冲再次被调用后造成flag叠加的问题
                flags = 0;
                break;

            // The id is the text between a leading 95 and the first 0. The buffer has length-1
            // slots, so the unused trailing slots stay zero, and trim() removes them, since NUL is
            // below space. For example, {95,'A','B',0} gives "AB".
            case 5:
                if (bytes.length == 0 || bytes[0] != 95 || bytes[bytes.length - 1] != 0) {
                    break;
                }

                state = 0;
                byte[] id_buffer = new byte[bytes.length - 1];
                int i = 1;
                while (i < bytes.length && bytes[i] != 0) {
                    id_buffer[i - 1] = bytes[i];
                    i++;
                }

                String s = new String(id_buffer).trim();
                Message m = uiHandler.obtainMessage(2, 5, -1, device.getPrinterIndex());
                Bundle data = new Bundle();
                data.putString("printer_id", s);
                m.setData(data);
                uiHandler.sendMessage(m);
                break;

            case 7:
                if (bytes.length != 1) {
                    break;
                }

                // Reports 4 when bit 4 is set in the single byte, otherwise 0.
                int ok = (bytes[0] & 4) == 4 ? 4 : 0;
                state = 0;
                uiHandler.obtainMessage(2, 7, ok, device.getPrinterIndex()).sendToTarget();
                break;

            case 8:
                if (bytes.length != 1) {
                    break;
                }

                // Reports 0x40 when that bit is set, otherwise 0.
                ok = (bytes[0] & 0x40) == 0x40 ? 0x40 : 0;
                state = 0;
                uiHandler.obtainMessage(2, 8, ok, device.getPrinterIndex()).sendToTarget();
                break;

            // Passes the reply of any length through unchanged under "direct_io".
            case 9:
                state = 0;
                m = uiHandler.obtainMessage(2, 9, -1, device.getPrinterIndex());
                data = new Bundle();
                data.putByteArray("direct_io", bytes);
                m.setData(data);
                uiHandler.sendMessage(m);
                break;

            // Waits for the acknowledgement 55,32,0, then writes the code-page command framed by
            // FIELD_PREFIX, COMMAND_END and COMMAND_SUFFIX. The buffer is sized as the sum of the
            // constant part lengths.
            case 10:
                if (bytes.length < 3 || bytes[0] != 55 || bytes[1] != 32 || bytes[2] != 0) {
                    break;
                }
                ByteBuffer bb = ByteBuffer.allocate(PrinterConstants.FIELD_PREFIX.length
                        + PrinterConstants.CODE_PAGE_FIELD.length
                        + PrinterConstants.FIELD_PREFIX.length
                        + PrinterConstants.CODE_PAGE_SELECT.length
                        + PrinterConstants.COMMAND_END.length
                        + PrinterConstants.COMMAND_SUFFIX.length);
                bb.put(PrinterConstants.FIELD_PREFIX);
                bb.put(ByteCodec.encodeCodePage(device.getCodePage(), false));
                bb.put(PrinterConstants.FIELD_PREFIX);
                bb.put(PrinterConstants.CODE_PAGE_SELECT);
                bb.put(PrinterConstants.COMMAND_END);
                bb.put(PrinterConstants.COMMAND_SUFFIX);
                device.write(bb.array(), false);
                // The follow-up query 12 reads back the code page and reports it as "code_page".
                state = 12;
                device.sendQuery(12, 0);
                break;

            // After the same acknowledgement, writes the font-download header with the code page
            // encoded with the true flag, then streams the font asset.
            case 11:
                if (bytes.length < 3 || bytes[0] != 55 || bytes[1] != 32 || bytes[2] != 0) {
                    break;
                }
                bb = ByteBuffer.allocate(PrinterConstants.FIELD_PREFIX.length
                        + PrinterConstants.FONT_DOWNLOAD_HEADER.length
                        + PrinterConstants.FIELD_PREFIX.length
                        + PrinterConstants.FONT_CODE_PAGE_FIELD.length
                        + PrinterConstants.COMMAND_END.length
                        + PrinterConstants.COMMAND_SUFFIX.length);
                bb.put(PrinterConstants.FIELD_PREFIX);
                bb.put(PrinterConstants.FONT_DOWNLOAD_HEADER);
                bb.put(PrinterConstants.FIELD_PREFIX);
                bb.put(ByteCodec.encodeCodePage(device.getCodePage(), true));
                bb.put(PrinterConstants.COMMAND_END);
                bb.put(PrinterConstants.COMMAND_SUFFIX);
                device.write(bb.array(), false);

                // asset folder of the font files depends on the printer model
                String path = null;
                int typeCode = device.getModel();
                switch (typeCode) {
                    case 310:
                    case 312:
                        path = "srp_f31x";
                        break;
                    case 330:
                    case 350:
                    case 352:
                        path = "srp_3xx";
                        break;
                    case 100:
                    case 110:
                        path = "bpp_spp_100";
                        break;
                }
                // Only code pages 124 to 127 cause a font file to be written; any other value
                // writes nothing here, but still moves on to query 13.
                int codepage = device.getCodePage();
                switch (codepage) {
                    case 127:
                        device.write(AssetLoader.readAsset(context, path + "/jap.bin"), false);
                        break;
                    case 126:
                        device.write(AssetLoader.readAsset(context, path + "/gb2312.bin"), false);
                        break;
                    case 125:
                        device.write(AssetLoader.readAsset(context, path + "/big5.bin"), false);
                        break;
                    case 124:
                        device.write(AssetLoader.readAsset(context, path + "/kor.bin"), false);
                        break;
                }
                // State 13 then waits for a reply framed by 95 and 0 and reports what 3, arg1 11.
                state = 13;
                device.sendQuery(13, 0);
                break;

            // state is cleared before validation, so a malformed reply ends this exchange with no
            // message. A valid reply is 55,33, then eight bytes, then 0 at index 10, and bytes 2
            // to 9 are decoded.
            case 12:
                state = 0;
                if (bytes.length < 11 || bytes[0] != 55 || bytes[1] != 33 || bytes[10] != 0) {
                    break;
                }
                bb = ByteBuffer.allocate(8);
                bb.put(bytes, 2, 8);
                String codePage = ByteCodec.decodeCodePage(bb.array());
                m = uiHandler.obtainMessage(3, 10, -1, device.getPrinterIndex());
                data = new Bundle();
                data.putString("code_page", codePage);
                m.setData(data);
                uiHandler.sendMessage(m);
                break;

            case 13:
                if (bytes.length == 0 || bytes[0] != 95 || bytes[bytes.length - 1] != 0) {
                    break;
                }
                state = 0;
                uiHandler.obtainMessage(3, 11, -1, device.getPrinterIndex()).sendToTarget();
                break;

            // Clears state whether or not the reply is valid; the eight bytes are decoded as hex
            // and sent in arg2.
            case 14:
                if (bytes.length >= 11 && bytes[0] == 55 && bytes[1] == 33 && bytes[10] == 0) {
                    bb = ByteBuffer.allocate(8);
                    bb.put(bytes, 2, 8);
                    uiHandler.obtainMessage(2, 14, ValueCodec.decodeHex(bb.array()), device.getPrinterIndex()).sendToTarget();
                }
                state = 0;
                break;

            // Takes two replies. A data reply stores the decimal value as the primary setting and
            // writes SETTINGS_QUERY while state stays 15. After that, an exactly three-byte
            // acknowledgement writes a settings command combining both settings, and only then is
            // state cleared.
            case 15:
                if (bytes.length >= 11 && bytes[0] == 55 && bytes[1] == 33 && bytes[10] == 0) {
                    bb = ByteBuffer.allocate(8);
                    bb.put(bytes, 2, 8);
                    device.setPrimarySetting(ValueCodec.decodeDecimal(bb.array()));
                    device.write(PrinterConstants.SETTINGS_QUERY, false);
                } else if (bytes.length == 3 && bytes[0] == 55 && bytes[1] == 32 && bytes[2] == 0) {
                    // Leaves nine bytes between the prefix and suffix for the output of
                    // encodeSettings.
                    bb = ByteBuffer.allocate(PrinterConstants.FIELD_PREFIX.length + 9 + PrinterConstants.COMMAND_SUFFIX.length);
                    bb.put(PrinterConstants.FIELD_PREFIX);
                    bb.put(ValueCodec.encodeSettings(1, device.getPrimarySetting(), device.getSecondarySetting()));
                    bb.put(PrinterConstants.COMMAND_SUFFIX);
                    device.write(bb.array(), false);
                    state = 0;
                }
                break;

            // Same frame as state 12, but the value is decoded as decimal and sent in arg2; state
            // is cleared only for a valid reply.
            case 16:
                if (bytes.length < 11 || bytes[0] != 55 || bytes[1] != 33 || bytes[10] != 0) {
                    break;
                }
                state = 0;
                bb = ByteBuffer.allocate(8);
                bb.put(bytes, 2, 8);
                uiHandler.obtainMessage(2, 16, ValueCodec.decodeDecimal(bb.array()), device.getPrinterIndex()).sendToTarget();
                break;

            // Mirrors state 15, but stores the secondary setting decoded as hex, and the
            // acknowledgement check accepts three or more bytes.
            case 17:
                if (bytes.length >= 11 && bytes[0] == 55 && bytes[1] == 33 && bytes[10] == 0) {
                    bb = ByteBuffer.allocate(8);
                    bb.put(bytes, 2, 8);
                    device.setSecondarySetting(ValueCodec.decodeHex(bb.array()));
                    device.write(PrinterConstants.SETTINGS_QUERY, false);
                } else if (bytes.length >= 3 && bytes[0] == 55 && bytes[1] == 32 && bytes[2] == 0) {
                    bb = ByteBuffer.allocate(PrinterConstants.FIELD_PREFIX.length + 9 + PrinterConstants.COMMAND_SUFFIX.length);
                    bb.put(PrinterConstants.FIELD_PREFIX);
                    bb.put(ValueCodec.encodeSettings(1, device.getPrimarySetting(), device.getSecondarySetting()));
                    bb.put(PrinterConstants.COMMAND_SUFFIX);
                    device.write(bb.array(), false);
                    state = 0;
                }
                break;

            // A reply starting 55,114,64 is acknowledged at once by writing a single byte 6. Key
            // codes are then read in pairs from index 3 until a 0 byte or until no full pair is
            // left. For example, {55,114,64,'0','7','1','2',0} yields 7 and 12.
            case 18:
                if (bytes.length < 3 || bytes[0] != 55 || bytes[1] != 114 || bytes[2] != 64) {
                    break;
                }
                state = 0;
                device.write(new byte[]{6}, false);

                // key codes are sent as pairs of ASCII digits
                ArrayList list = new ArrayList();
                for (i = 3; i < bytes.length - 1 && bytes[i] != 0; i += 2) {
                    int temp2 = (bytes[i] - 0x30) * 10 + (bytes[i + 1] - 0x30);
                    list.add(temp2);
                }

                m = uiHandler.obtainMessage(2, 18, -1, device.getPrinterIndex());
                // Codes are sorted ascending and attached only when there is at least one;
                // otherwise the message is sent with no data.
                if (list.size() > 0) {
                    int[] ints = new int[list.size()];
                    for (i = 0; i < ints.length; i++) {
                        ints[i] = (Integer) list.get(i);
                    }
                    Arrays.sort(ints);
                    data = new Bundle();
                    data.putIntArray("nv_image_key_codes", ints);
                    m.setData(data);
                }
                uiHandler.sendMessage(m);
                break;

            // Any reply completes states 19 and 20.
            case 19:
                state = 0;
                uiHandler.obtainMessage(3, 19, -1, device.getPrinterIndex()).sendToTarget();
                break;

            case 20:
                state = 0;
                uiHandler.obtainMessage(3, 20, -1, device.getPrinterIndex()).sendToTarget();
                break;

            // Ends the exchange that handleMessage starts with sendCommand(22, START_COMMAND). The
            // reply is accepted when it is framed by 0x5f and 0 or its text contains "300";
            // otherwise state stays 22.
            case 22:
                String response = new String(bytes).trim();

                if ((bytes.length > 0 && bytes[0] == 0x5f && bytes[bytes.length - 1] == 0) || (response.indexOf("300") >= 0)) {
                    device.setStartResponse(response);
                    state = 0;
                    uiHandler.obtainMessage(1, 2, -1, device.getPrinterIndex()).sendToTarget();
                }
                break;

            // The reply is 0x5f, a flag, a value and 0. The unsigned value is reported only when
            // the flag is 1, so {0x5f,1,0xC8,0} gives 200; any other flag gives 0.
            case 24:
                if (bytes.length < 4 || bytes[0] != 0x5f || bytes[3] != 0) {
                    break;
                }
                state = 0;
                ok = bytes[1] == 1 ? bytes[2] & 0xff : 0;
                uiHandler.obtainMessage(2, 24, ok, device.getPrinterIndex()).sendToTarget();
                break;

            case 25:
                if (bytes.length != 1) {
                    break;
                }

                ok = (bytes[0] & 0x20) == 0x20 ? 0x20 : 0;
                state = 0;
                uiHandler.obtainMessage(2, 25, ok, device.getPrinterIndex()).sendToTarget();
                break;

            case 26:
                if (bytes.length < 11 || bytes[0] != 55 || bytes[1] != 33 || bytes[10] != 0) {
                    break;
                }
                state = 0;
                // Same frame and decoding as state 12, but reported as what 2, arg1 26, and state
                // is cleared only after validation.
                byte buffer[] = Arrays.copyOfRange(bytes, 2, 10);
                codePage = ByteCodec.decodeCodePage(buffer);
                m = uiHandler.obtainMessage(2, 26, -1, device.getPrinterIndex());
                data = new Bundle();
                data.putString("code_page", codePage);
                m.setData(data);
                uiHandler.sendMessage(m);
                break;

            // Keeps the eight data bytes for state 28, then sends query 28.
            case 27:
                if (bytes.length < 11 || bytes[0] != 55 || bytes[1] != 33 || bytes[10] != 0) {
                    break;
                }
                pendingBytes = Arrays.copyOfRange(bytes, 2, 10);
                state = 28;
                device.sendQuery(28, 0);
                break;

            // On acknowledgement, drops the first byte of the encoded code page and writes
            // RAW_HEADER, that field, pendingBytes and RAW_TRAILER. state returns to 27 rather
            // than 0, so the exchange stays open until setState or reset changes it.
            case 28:
                if (bytes.length < 3 || bytes[0] != 55 || bytes[1] != 32 || bytes[2] != 0) {
                    break;
                }
                byte[] temp = ByteCodec.encodeCodePage(device.getCodePage(), false);
                byte[] switchField = Arrays.copyOfRange(temp, 1, temp.length);

                bb = ByteBuffer.allocate(PrinterConstants.RAW_HEADER.length + switchField.length + pendingBytes.length + PrinterConstants.RAW_TRAILER.length);
                bb.put(PrinterConstants.RAW_HEADER);
                bb.put(switchField);
                bb.put(pendingBytes);
                bb.put(PrinterConstants.RAW_TRAILER);
                state = 27;
                device.write(bb.array(), false);
                break;

            // Needs exactly 0x37, 0x45, a value and 0. The value byte is sign-extended, so 0xF0 is
            // reported as -16.
            case 29:
                if (bytes.length != 4 || bytes[0] != 0x37 || bytes[1] != 0x45 || bytes[3] != 0) {
                    break;
                }
                ok = bytes[2];
                state = 0;
                uiHandler.obtainMessage(2, 29, ok, device.getPrinterIndex()).sendToTarget();
                break;

            case 30:
                // Byte 1 is compared unsigned with 128; byte 2 is sent in arg2 as a signed value.
                if (bytes.length < 4 || bytes[0] != 55 || (bytes[1] & 0xff) != 128 || bytes[3] != 0) {
                    break;
                }
                state = 0;
                uiHandler.obtainMessage(2, 30, bytes[2], device.getPrinterIndex()).sendToTarget();
                break;

            // For example, {0x34, 0x12} gives 0x1234, which is 4660.
            case 31:
                if (bytes.length != 2) {
                    break;
                }
                // little-endian 16-bit value
                int low = bytes[0] & 0xff;
                ok = (bytes[1] & 0xff) << 8 | low;
                state = 0;
                uiHandler.obtainMessage(2, 31, ok, device.getPrinterIndex()).sendToTarget();
                break;
        }
    }

    /**
     * Refills lastStatus in place, so the next header that differs from the default is reported
     * again. flags and pendingBytes are left as they are.
     */
    void reset() {
        state = 0;
        for (int i = 0; i < lastStatus.length; i++) {
            lastStatus[i] = defaultState[i];
        }
    }

    /**
     * The value is not validated; with no matching case, onResponse ignores every reply until
     * state changes.
     */
    void setState(int state) {
        this.state = state;
    }

    /**
     * Messages with other what values are dropped.
     */
    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                // arg1 2 sends the start command under id 22; any other event is forwarded with
                // the printer index replacing obj.
                int temp = message.arg1;
                if (temp == 2) {
                    device.sendCommand(22, PrinterConstants.START_COMMAND);
                } else {
                    uiHandler.obtainMessage(message.what, temp,
                            message.arg2, device.getPrinterIndex()).sendToTarget();
                }
                break;

            case 2:
                // obj is the receive buffer and arg1 is its valid length; bytes past arg1 are
                // never passed to onResponse.
                byte[] buf = (byte[]) message.obj;
                boolean flag = handleStatusHeader(buf, message.arg1);
                // A buffer that holds only a header, with arg1 equal to 4, stops after the status
                // check.
                if (flag && message.arg1 > 4) {
                    onResponse(Arrays.copyOfRange(buf, 4, message.arg1));
                }

                if (!flag) {
                    // When there is no header, the whole buffer is tried as magnetic-stripe data
                    // first, and only if that fails is it parsed as a query reply.
                    if (msrDecoder.parse(buf)) {
                        // The message is obtained from this handler, but uiHandler.sendMessage
                        // retargets it to uiHandler. The three tracks go out under separate keys.
                        Message m = obtainMessage(2, 23, -1, device.getPrinterIndex());
                        Bundle data = new Bundle();
                        byte[][] tracks = msrDecoder.getTracks();
                        data.putByteArray("msr_track1", tracks[0]);
                        data.putByteArray("msr_track2", tracks[1]);
                        data.putByteArray("msr_track3", tracks[2]);
                        m.setData(data);
                        uiHandler.sendMessage(m);
                    } else {
                        onResponse(Arrays.copyOfRange(buf, 0, message.arg1));
                    }
                }
                break;

            case 3:
                // what 3 only completes a pending state 21; at any other time it is ignored.
                if (state == 21) {
                    state = 0;
                    uiHandler.obtainMessage(3, 21, -1, device.getPrinterIndex()).sendToTarget();
                }
                break;

            case 4:
                // Repackages the device name with the printer index as obj; sendMessage on
                // uiHandler makes uiHandler the target.
                Message m = obtainMessage(4, device.getPrinterIndex());
                Bundle data = new Bundle();
                data.putString("device_name", message.getData().getString("device_name"));
                m.setData(data);
                uiHandler.sendMessage(m);
                break;

            case 5:
                // The toast text is forwarded the same way, keyed "toast".
                m = obtainMessage(5, device.getPrinterIndex());
                data = new Bundle();
                data.putString("toast", message.getData().getString("toast"));
                m.setData(data);
                uiHandler.sendMessage(m);
                break;

            case 7:
            case 10:
            case 11:
            case 12:
                // Forwards what and obj unchanged; arg1 and arg2 are dropped.
                uiHandler.obtainMessage(message.what, message.obj).sendToTarget();
                break;
        }
    }
}
