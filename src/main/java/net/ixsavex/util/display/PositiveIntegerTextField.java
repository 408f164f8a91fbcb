/*
 * A formatted text field whose value is a PositiveInteger: the field's DefaultFormatter converts
 * typed text through PositiveInteger's String constructor, and with invalid edits disallowed any
 * edit it cannot parse, such as 0 or -3, is refused. Zero stands for an empty field in both
 * directions.
 */
package net.ixsavex.util.display;

import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatter;

public class PositiveIntegerTextField extends JFormattedTextField {

    public PositiveIntegerTextField() {
        setValue(new PositiveInteger());
        init(5);
    }

    /**
     * entierNaturel may be 0, which shows as an empty field; longueur sets the column count.
     */
    public PositiveIntegerTextField(int entierNaturel, int longueur) {
        if (entierNaturel < 0)
            throw new IllegalArgumentException("entiernaturel < 0");
        setValue(new PositiveInteger(entierNaturel));
        init(longueur);
    }
    public void setValue(int entierNaturel) {
        if (entierNaturel < 0)
            throw new IllegalArgumentException("entiernaturel < 0");
        setValue(new PositiveInteger(entierNaturel));
    }

    /**
     * Parses the current text rather than the committed value, so an empty field gives 0.
     */
    public int intValue() {
        return new PositiveInteger(getText()).intValue();
    }

    private void init(int longueur) {
        setColumns(longueur);
        ((DefaultFormatter)getFormatter()).setAllowsInvalid(false);
    }

    public void setCommitsOnValidEdit(boolean valeur) {
        ((DefaultFormatter)getFormatter()).setCommitsOnValidEdit(valeur);
    }

    public static class PositiveInteger {
        int positiveint;

        public PositiveInteger() {
            this.positiveint = 0;
        }

        public PositiveInteger(int positiveint) {
            this.positiveint = positiveint;
        }

        /**
         * Empty or null text gives 0; other text must parse to a value above 0, e.g. 7 is kept
         * while 0 or abc throws NumberFormatException.
         */
        public PositiveInteger(String text) throws NumberFormatException {
            if ((text == null) || (text.length() == 0)) {
                this.positiveint = 0;
            } else {
                this.positiveint = Integer.parseInt(text);
                if (positiveint <= 0) {
                    throw new NumberFormatException();
                }
            }

        }

        public String toString() {
            if (positiveint == 0) {
                return "";
            } else {
                return String.valueOf(positiveint);
            }
        }

        public int intValue() {
            return positiveint;
        }

    }
}
