/*
 * Splits a label at its first ampersand into display text without that ampersand and a key code
 * from the character after it: digits and capitals keep their own code, lower-case letters are
 * raised to upper case, and anything else gives no mnemonic.
 */
package net.ixsavex.util.display.dialogs;

public class MnemonicParse {

    private String text;
    private int mnemonic = 0;

    public MnemonicParse(String str) {
        if (str == null) {
            text = "unknown";
        } else {
            int index = str.indexOf('&');
            if ((index == -1) || (index >= (str.length() - 1))) {
                text = str;
            } else {
                text = str.substring(0, index) + str.substring(index + 1);
                // After the ampersand is removed, index points at the character that followed it;
                // "&file" gives text "file" and mnemonic 'F'.
                char c = text.charAt(index);
                if ((c >= '0') & (c <= '9')) {
                    mnemonic = c;
                } else if ((c >= 'A') & (c <= 'Z')) {
                    mnemonic = c;
                } else if ((c >= 'a') & (c <= 'z')) {
                    int offset = 'A' - 'a';
                    mnemonic = (c + offset);
                }
            }
        }
    }

    public String getText() {
        return text;
    }

    public boolean hasMnemonic() {
        return (mnemonic > 0);
    }

    public int getMnemonic() {
        return mnemonic;
    }
}
