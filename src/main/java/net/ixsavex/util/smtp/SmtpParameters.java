/*
 * A read-only view of SMTP settings. The four short constants, 1 to 4, are the only authentication
 * types that DefaultSmtpParameters accepts.
 */
package net.ixsavex.util.smtp;

public interface SmtpParameters {

    public final static short AUTHENTIFICATION_NONE = 1;
    public final static short AUTHENTIFICATION_BASIC = 2;
    public final static short AUTHENTIFICATION_POP = 3;
    public final static short AUTHENTIFICATION_SSL = 4;

    public short getAuthentificationType();

    public String getHost();

    public int getPort();

    public String getUsername();

    public String getPassword();

    public String getPopHost();

    public String getPopUsername();

    public String getPopPassword();


}
