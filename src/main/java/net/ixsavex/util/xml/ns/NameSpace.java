package net.ixsavex.util.xml.ns;

/**
 * A prefix and its URI. The prefix "" stands for the default namespace.
 */
public class NameSpace {

    private final String prefix;
    private final String uri;

    public NameSpace(String prefix, String uri) {
        this.prefix = prefix;
        this.uri = uri;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getURI() {
        return uri;
    }

}
