/*
 * Holds SMTP connection settings behind the read-only SmtpParameters view, with protected setters
 * that SmtpUtils.buildFromProperties calls from the same package to fill it. A new instance has no
 * authentication, port 25 and null strings. The three POP getters fall back to the SMTP host,
 * username and password while their own field is null, so one set of credentials can serve both.
 */
package net.ixsavex.util.smtp;

public class DefaultSmtpParameters implements SmtpParameters {

    private short authentificationType = SmtpParameters.AUTHENTIFICATION_NONE;
    private String host;
    private String username;
    private String password;
    private String popHost;
    private String popUsername;
    private String popPassword;
    /**
     * internalSetPort also restores this value for any argument below 1.
     */
    private int port = 25;

    public DefaultSmtpParameters() {
    }

    @Override
    public short getAuthentificationType() {
        return authentificationType;
    }

    /**
     * Accepts only the four AUTHENTIFICATION_ constants, 1 to 4. Any other value, such as 0,
     * throws IllegalArgumentException and leaves the current type unchanged.
     */
    protected void internalSetAuthentificationType(short authentificationType) {
        switch (authentificationType) {
            case SmtpParameters.AUTHENTIFICATION_NONE:
            case SmtpParameters.AUTHENTIFICATION_BASIC:
            case SmtpParameters.AUTHENTIFICATION_POP:
            case SmtpParameters.AUTHENTIFICATION_SSL:
                this.authentificationType = authentificationType;
                break;
            default:
                throw new IllegalArgumentException("Unknown authentification type : " + authentificationType);
        }
    }

    @Override
    public String getHost() {
        return host;
    }

    protected void internalSetHost(String host) {
        this.host = host;
    }

    @Override
    public int getPort() {
        return port;
    }

    /**
     * Values below 1, such as 0 or -5, store 25 instead. Values of 1 and above are stored as
     * given.
     */
    protected void internalSetPort(int port) {
        if (port < 1) {
            this.port = 25;
        } else {
            this.port = port;
        }
    }

    @Override
    public String getUsername() {
        return username;
    }

    protected void internalSetUsername(String username) {
        this.username = username;
    }

    @Override
    public String getPassword() {
        return password;
    }

    protected void internalSetPassword(String password) {
        this.password = password;
    }

    @Override
    public String getPopHost() {
        // Only null triggers the fallback, so an empty string set as POP host is returned as is.
        if (popHost == null) {
            return host;
        } else {
            return popHost;
        }
    }

    protected void internalSetPopHost(String popHost) {
        this.popHost = popHost;
    }

    @Override
    public String getPopUsername() {
        if (popUsername == null) {
            return username;
        } else {
            return popUsername;
        }
    }

    protected void internalSetPopUsername(String popUsername) {
        this.popUsername = popUsername;
    }

    @Override
    public String getPopPassword() {
        if (popPassword == null) {
            return password;
        } else {
            return popPassword;
        }
    }

    protected void internalSetPopPassword(String popPassword) {
        this.popPassword = popPassword;
    }

}
