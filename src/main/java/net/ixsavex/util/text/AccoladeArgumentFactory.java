package net.ixsavex.util.text;

import java.text.ParseException;

public interface AccoladeArgumentFactory {

    /**
     * parameters is null when the argument has no ':'. A null result makes the pattern invalid.
     */
    public AccoladeArgument getAccoladeArgument(String name, String parameters) throws ParseException;

}
