/*
 * Tests whether a LangInteger language code passes the caller's filter.
 */
package net.ixsavex.util.text;

public interface LangFilter {

    public boolean accept(int langInteger);

}
