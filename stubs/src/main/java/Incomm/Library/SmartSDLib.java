/*
 * Stand-in for the smart SD card device library (Incomm.Library.SmartSDLib, native, not served by
 * any registry). A device: no card logic is rebuilt here. The slot is empty until a test inserts a
 * card (insert); until then every call answers "no card" (a non-zero status), so the callers take
 * their no-card paths. An inserted card answers each command APDU with the success status word and
 * reply bytes of the length the caller expects; its keys and ciphers are not rebuilt: a ciphering
 * command (80FA, P1 00) answers its own data, a MAC command (80FA, P1 05) the first 4 bytes of the
 * checksum it carries. Data waiting behind 61XX is read with GET RESPONSE (00C0). failWith makes
 * every command answer one error status word instead.
 *
 * Reply frame read by GetAPDUCommand, one byte per char: 4 zero bytes, the length of the R-APDU
 * (2 bytes), the R-APDU (data, SW1 SW2), then an XOR check byte of all the bytes before it.
 */
package Incomm.Library;

import java.security.SecureRandom;
import java.util.Arrays;

public class SmartSDLib {
    /** Status of a call that found no card. */
    private static final char NO_CARD = 1;
    /** The one applet the card holds. */
    private static final String AID = "A0000003334355502D4D4F42494C47";
    /** The card's file read by READ BINARY: its number (BCD) and free bytes. */
    private static final String CARD_FILE = "8860012345678901FFFFFFFFFFFFFFFF";
    private static volatile boolean present;
    private static volatile String failure;

    /** The R-APDU of the last command, until it is read. */
    private byte[] reply;
    /** Data waiting behind a 61XX status for GET RESPONSE. */
    private byte[] pending = new byte[0];

    /** Puts a card in the slot, or takes it out; either way a failWith status is dropped. */
    public static void insert(boolean inserted) {
        present = inserted;
        failure = null;
    }

    /** The status word (4 hex digits) every command answers with, or null for normal answers. */
    public static void failWith(String statusWord) {
        failure = statusWord;
    }

    public char InCOMM_SmartSDCard_Initialization(String mountPath) {
        return present ? 0 : NO_CARD;
    }

    public char InCOMM_SmartSDCard_Reset(int[] length, char[] buffer) {
        if (!present) {
            return NO_CARD;
        }
        // answer to reset: direct convention, T=0
        return frame(hex("3B0200"), length, buffer);
    }

    public char InCOMM_SmartSDCard_Endtransmission() {
        return present ? 0 : NO_CARD;
    }

    public char InCOMM_SmartSDCard_SendAPDUCommand(int length, char[] apdu) {
        if (!present) {
            return NO_CARD;
        }
        byte[] command = new byte[length];
        for (int i = 0; i < length; i++) {
            command[i] = (byte) apdu[i];
        }
        reply = failure != null ? hex(failure) : answer(command);
        return 0;
    }

    public char InCOMM_SmartSDCard_GetAPDUCommand(int[] length, char[] buffer) {
        if (!present) {
            return NO_CARD;
        }
        return frame(reply, length, buffer);
    }

    /** The R-APDU of one command: CLA INS P1 P2 [Lc data] [Le]. */
    private byte[] answer(byte[] c) {
        int ins = c.length > 1 ? c[1] & 0xFF : -1;
        int p1 = c.length > 2 ? c[2] & 0xFF : 0;
        int p3 = c.length > 4 ? c[4] & 0xFF : 0;
        byte[] data = Arrays.copyOfRange(c, Math.min(5, c.length), Math.min(5 + p3, c.length));
        switch (ins) {
            case 0xA4: // SELECT: the applet's FCI waits for GET RESPONSE
                if (!AID.equalsIgnoreCase(toHex(data))) {
                    return hex("6A82");
                }
                return waiting(concat(hex("6F11840F"), data));
            case 0xC0: // GET RESPONSE
                if (pending.length == 0) {
                    return hex("6985");
                }
                byte[] out = Arrays.copyOf(pending, Math.min(p3, pending.length));
                pending = new byte[0];
                return concat(out, hex("9000"));
            case 0xB0: // READ BINARY
                return concat(Arrays.copyOf(hex(CARD_FILE), p3), hex("9000"));
            case 0x84: // GET CHALLENGE
                byte[] random = new byte[p3];
                new SecureRandom().nextBytes(random);
                return waiting(random);
            case 0xFA: // cipher (P1 00) or MAC (P1 05)
                return waiting(p1 == 0x05 ? Arrays.copyOfRange(data, 8, 12) : data);
            default: // verify, authenticate, change or unblock a code, status, key writing
                return hex("9000");
        }
    }

    private byte[] waiting(byte[] data) {
        pending = data;
        return new byte[] { 0x61, (byte) data.length };
    }

    private static char frame(byte[] rapdu, int[] length, char[] buffer) {
        byte[] f = concat(new byte[] { 0, 0, 0, 0, (byte) (rapdu.length >> 8), (byte) rapdu.length }, rapdu);
        byte check = 0;
        for (int i = 0; i < f.length; i++) {
            buffer[i] = (char) (f[i] & 0xFF);
            check ^= f[i];
        }
        buffer[f.length] = (char) (check & 0xFF);
        length[0] = f.length + 1;
        return 0;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    private static String toHex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02X", x & 0xFF));
        }
        return s.toString();
    }
}
