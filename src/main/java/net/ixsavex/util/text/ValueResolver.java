/*
 * Gives AccoladePattern.format the text for each argument; null adds nothing.
 */
package net.ixsavex.util.text;

public interface ValueResolver {

    public String getValue(AccoladeArgument accoladeArgument);

}
