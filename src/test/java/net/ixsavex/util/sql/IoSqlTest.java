/*
 * Tests the text that CreateTableWriter writes. startTable opens a CREATE TABLE statement with an
 * optional modifier, and each add*Field call adds a column with its SQL type and optional
 * constraint text. endTable closes the statement, adding a PRIMARY KEY clause that lists the
 * flagged fields in order.
 */
package net.ixsavex.util.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringWriter;

import org.junit.jupiter.api.Test;

public class IoSqlTest {

    @Test
    public void createTableText() throws Exception {
        StringWriter out = new StringWriter();
        CreateTableWriter w = new CreateTableWriter(out);
        w.startTable("t", "TEMPORARY");
        w.addIntegerField("id", CreateTableWriter.PRIMARY_KEY, "NOT NULL");
        // A text field flagged as primary key is written as VARCHAR(255); other text fields are
        // written as TEXT. Null or empty constraint text adds nothing.
        w.addTextField("code", CreateTableWriter.PRIMARY_KEY, null);
        w.addTextField("lib", 0, "");
        w.addDateField("d", 0, null);
        w.addDoubleField("x", 0, "DEFAULT 0");
        w.endTable();
        w.startTable("u", null);
        // A table with no fields gives "()", and nothing separates consecutive statements.
        w.endTable();
        assertEquals("CREATE TABLE TEMPORARY t (id INTEGER NOT NULL, code VARCHAR(255), lib TEXT, d DATE, x DOUBLE DEFAULT 0, "
                + "PRIMARY KEY (id, code))CREATE TABLE u ()", out.toString());
    }

}
