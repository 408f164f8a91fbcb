/*
 * Builds SmtpParameters from a Properties object and collects problems as messages instead of
 * throwing. buildFromProperties reads the keys authentification, host, port, username, password,
 * pophost, popusername and poppassword in that order. It fills a DefaultSmtpParameters through its
 * protected setters, then checks that the credentials the chosen authentication type needs are
 * present. authentificationTypeToShort turns the authentication string into one of the
 * SmtpParameters constants.
 */
package net.ixsavex.util.smtp;

import java.util.List;
import java.util.Properties;

public class SmtpUtils {

    private SmtpUtils() {
    }

    /**
     * Always returns a parameters object, even when messages were added, so callers must check
     * whether errorsList grew. The list must accept add. A missing or unknown authentication value
     * leaves the type at none, so no credential checks run afterwards.
     */
    public static SmtpParameters buildFromProperties(Properties props, List<String> errorsList) {
        DefaultSmtpParameters smtpParameters = new DefaultSmtpParameters();
        short authentificationType = SmtpParameters.AUTHENTIFICATION_NONE;
        String authentificationString = props.getProperty("authentification");
        if (authentificationString == null) {
            errorsList.add("Missing key: authentification");
        } else {
            try {
                authentificationType = authentificationTypeToShort(authentificationString);
                smtpParameters.internalSetAuthentificationType(authentificationType);
            } catch (IllegalArgumentException iae) {
                errorsList.add("Wrong value: authentification / " + authentificationString);
            }
        }
        // The ssl default of 465 is set before the port key is read, so an explicit port still
        // wins. For example, ssl with port=587 gives 587 and ssl with no port gives 465, while
        // port=0 gives 25 through internalSetPort.
        if (authentificationType == SmtpParameters.AUTHENTIFICATION_SSL) {
            smtpParameters.internalSetPort(465);
        }
        String host = props.getProperty("host");
        if (host == null) {
            errorsList.add("Missing key: host");
        } else {
            smtpParameters.internalSetHost(host);
        }
        String portString = props.getProperty("port");
        if (portString != null) {
            portString = portString.trim();
            // A blank or whitespace-only port counts as a missing key and keeps the current
            // default without adding a message.
            if (portString.length() > 0) {
                try {
                    int port = Integer.parseInt(portString);
                    smtpParameters.internalSetPort(port);
                } catch (NumberFormatException nfe) {
                    errorsList.add("Not integer value: port / " + portString);
                }
            }
        }
        String username = props.getProperty("username");
        if (username != null) {
            smtpParameters.internalSetUsername(username);
        }
        String password = props.getProperty("password");
        if (password != null) {
            smtpParameters.internalSetPassword(password);
        }
        String popHost = props.getProperty("pophost");
        if (popHost != null) {
            smtpParameters.internalSetPopHost(popHost);
        }
        String popUsername = props.getProperty("popusername");
        if (popUsername != null) {
            smtpParameters.internalSetPopUsername(popUsername);
        }
        String popPassword = props.getProperty("poppassword");
        if (popPassword != null) {
            smtpParameters.internalSetPopPassword(popPassword);
        }
        // This check runs after all keys are read, and each of username and password adds its own
        // message when absent. For example, ssl with neither key adds two messages.
        if ((authentificationType == SmtpParameters.AUTHENTIFICATION_BASIC) || (authentificationType == SmtpParameters.AUTHENTIFICATION_SSL)) {
            if (smtpParameters.getUsername() == null) {
                errorsList.add("Missing key: username");
            }
            if (smtpParameters.getPassword() == null) {
                errorsList.add("Missing key: password");
            }
        }
        // These getters fall back to username and password, so either pair of keys satisfies the
        // pop check. For example, username=u with no popusername passes.
        if (authentificationType == SmtpParameters.AUTHENTIFICATION_POP) {
            if (smtpParameters.getPopUsername() == null) {
                errorsList.add("Missing keys: username or popusername");
            }
            if (smtpParameters.getPopPassword() == null) {
                errorsList.add("Missing key: password or poppassword");
            }
        }
        return smtpParameters;
    }

    /**
     * Matching is exact and case-sensitive. "ssl" gives 4, while "SSL" or " ssl" throws
     * IllegalArgumentException.
     */
    public static short authentificationTypeToShort(String authentificationString) {
        if (authentificationString.equals("none")) {
            return SmtpParameters.AUTHENTIFICATION_NONE;
        } else if (authentificationString.equals("basic")) {
            return SmtpParameters.AUTHENTIFICATION_BASIC;
        } else if (authentificationString.equals("pop")) {
            return SmtpParameters.AUTHENTIFICATION_POP;
        } else if (authentificationString.equals("ssl")) {
            return SmtpParameters.AUTHENTIFICATION_SSL;
        } else {
            throw new IllegalArgumentException("Uknown authentificationString: " + authentificationString);
        }
    }

}
