package net.ixsavex.util.text;

/**
 * One {name} or {name:parameters} of an AccoladePattern, as built by an AccoladeArgumentFactory.
 */
public interface AccoladeArgument {

    public String getName();

    /**
     * Null when the argument has no mode.
     */
    public String getMode();

}
