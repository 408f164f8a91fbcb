/*
 * Tests SmtpUtils.buildFromProperties. It reads SMTP settings from Properties and adds one message
 * per problem to the caller's list, yet still returns parameters. The helper build fills
 * Properties from alternating key and value arguments.
 */
package net.ixsavex.util.smtp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

public class IoSmtpTest {

    private static SmtpParameters build(List<String> errors, String... keyValues) {
        Properties props = new Properties();
        for (int i = 0; i < keyValues.length; i += 2) {
            props.setProperty(keyValues[i], keyValues[i + 1]);
        }
        return SmtpUtils.buildFromProperties(props, errors);
    }

    @Test
    public void parametersAndErrors() {
        List<String> errors = new ArrayList<String>();
        SmtpParameters p = build(errors, "authentification", "ssl", "host", "smtp.example", "username", "u");
        // With ssl authentication, a username without a password is reported as a missing key.
        // With no port given, the port becomes 465.
        assertEquals("[Missing key: password]", errors.toString());
        assertEquals(465, p.getPort());
        assertEquals(SmtpParameters.AUTHENTIFICATION_SSL, p.getAuthentificationType());
        errors.clear();
        // "pop" authentication keeps the username and password as POP credentials, and an explicit
        // port of 2525 replaces the default.
        p = build(errors, "authentification", "pop", "host", "h", "port", "2525", "username", "u", "password", "pw");
        assertEquals("[]", errors.toString());
        assertEquals(2525, p.getPort());
        assertEquals("u", p.getPopUsername());
        assertEquals("pw", p.getPopPassword());
        // The value match is case-sensitive, so "SSL" is rejected and the type falls back to NONE.
        // The errors come out in the order authentification, host, port.
        p = build(errors, "authentification", "SSL", "port", "x");
        assertEquals("[Wrong value: authentification / SSL, Missing key: host, Not integer value: port / x]", errors.toString());
        assertEquals(SmtpParameters.AUTHENTIFICATION_NONE, p.getAuthentificationType());
    }

}
