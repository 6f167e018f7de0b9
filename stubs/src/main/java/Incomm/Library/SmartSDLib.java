/*
 * Stand-in for the smart SD card device library (Incomm.Library.SmartSDLib, native, not served by
 * any registry). A device: no card logic is rebuilt here. Until a card is inserted (insert), every
 * call answers "no card" (a non-zero status), so the callers take their no-card paths.
 */
package Incomm.Library;

public class SmartSDLib {
    /** Status of a call that found no card. */
    private static final char NO_CARD = 1;
    private static volatile boolean present;

    /** Puts a card in the slot, or takes it out. */
    public static void insert(boolean inserted) {
        present = inserted;
    }

    public char InCOMM_SmartSDCard_Initialization(String mountPath) {
        return present ? 0 : NO_CARD;
    }

    public char InCOMM_SmartSDCard_Reset(int[] length, char[] buffer) {
        if (!present) {
            return NO_CARD;
        }
        length[0] = 0;
        return 0;
    }

    public char InCOMM_SmartSDCard_Endtransmission() {
        return present ? 0 : NO_CARD;
    }

    public char InCOMM_SmartSDCard_SendAPDUCommand(int length, char[] apdu) {
        return NO_CARD;
    }

    public char InCOMM_SmartSDCard_GetAPDUCommand(int[] length, char[] buffer) {
        return NO_CARD;
    }
}
