/*
 * Streams a CREATE TABLE statement to a Writer piece by piece, without line breaks. Calls must
 * come in the order startTable, then any number of add...Field calls, then endTable. firstField
 * decides whether a comma goes before the next column. primaryKeyList collects the primary-key
 * columns so that endTable can append a single PRIMARY KEY clause. startTable resets both, so one
 * instance can write several tables in a row.
 */
package net.ixsavex.util.sql;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Permet l'écriture d'une commande de création d'une table SQL. La commande
 * n'est pas structurée et ne contient donc pas de retour chariot ni de tabulations.
 */
public class CreateTableWriter {

    /**
     * A bit flag tested with & in the add methods. Other bits are ignored.
     */
    public final static int PRIMARY_KEY = 1;
    private Writer writer;
    private boolean firstField = true;
    private List<String> primaryKeyList = new ArrayList<String>();

    public CreateTableWriter(Writer writer) {
        this.writer = writer;
    }

    /**
     * The second argument is written between CREATE TABLE and the table name. For example,
     * startTable("t", null) writes "CREATE TABLE t (".
     */
    public void startTable(String name, String engine) throws IOException {
        firstField = true;
        primaryKeyList.clear();
        writer.write("CREATE TABLE");
        writeOptions(engine);
        writer.write(" ");
        writer.write(name);
        writer.write(" (");
    }

    public void addIntegerField(String name, int flags, String options) throws IOException {
        testFirstField();
        writer.write(name);
        writer.write(" INTEGER");
        if ((flags & PRIMARY_KEY) != 0) {
            primaryKeyList.add(name);
        }
        writeOptions(options);
    }

    public void addDateField(String name, int flags, String options) throws IOException {
        testFirstField();
        writer.write(name);
        writer.write(" DATE");
        if ((flags & PRIMARY_KEY) != 0) {
            primaryKeyList.add(name);
        }
        writeOptions(options);
    }


    public void addDoubleField(String name, int flags, String options) throws IOException {
        testFirstField();
        writer.write(name);
        writer.write(" DOUBLE");
        if ((flags & PRIMARY_KEY) != 0) {
            primaryKeyList.add(name);
        }
        writeOptions(options);
    }

    public void addTextField(String name, int flags, String options) throws IOException {
        testFirstField();
        writer.write(name);
        // A primary-key text column becomes VARCHAR(255). Any other text column becomes TEXT.
        if ((flags & PRIMARY_KEY) != 0) {
            writer.write(" VARCHAR(255)");
            primaryKeyList.add(name);
        } else {
            writer.write(" TEXT");
        }
        writeOptions(options);
    }

    /**
     * Null and empty options both write nothing, not even the separating space.
     */
    private void writeOptions(String options) throws IOException {
        if (options != null) {
            if (options.length() > 0) {
                writer.write(" ");
                writer.write(options);
            }
        }
    }

    /**
     * Example: an id column flagged PRIMARY_KEY with options NOT NULL, followed by an unflagged
     * text column label, gives "CREATE TABLE t (id INTEGER NOT NULL, label TEXT, PRIMARY KEY
     * (id))". With no flagged column, the clause is left out.
     */
    public void endTable() throws IOException {
        int taille = primaryKeyList.size();
        if (taille > 0) {
            writer.write(", PRIMARY KEY (");
            for (int i = 0; i < taille; i++) {
                if (i > 0) {
                    writer.write(", ");
                }
                writer.write(primaryKeyList.get(i));
            }
            writer.write(")");
        }
        writer.write(")");
    }

    private void testFirstField() throws IOException {
        if (firstField) {
            firstField = false;
        } else {
            writer.write(", ");
        }
    }

}
