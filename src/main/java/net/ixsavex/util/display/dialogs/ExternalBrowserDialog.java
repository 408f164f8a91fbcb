/*
 * Lets the user edit the command line used to open URLs in an external browser. toUrlPattern
 * rewrites the current MessageFormat into editable text where {url} marks the address, and this
 * text is shown beside an icon and a message chosen by the type constant. The accept button
 * converts the text back with validPattern and closes the dialog only when that succeeds;
 * otherwise an error message appears and the dialog stays open. The browse button replaces the
 * field with a chosen program path. getValidMessageFormat then gives the accepted format, or null
 * if no accept succeeded.
 */
package net.ixsavex.util.display.dialogs;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.ixsavex.util.display.DisplaySwingUtils;

public class ExternalBrowserDialog extends GridBagLayoutDialog {
	
	JButton acceptButton;
    JTextField commandField;
    Frame frame;

    MessageFormat validMessageFormat;
    
    /**
     * The type selects the title, the message key suffix and the icon. ERROR_TYPE also shows the
     * error icon and red message text.
     */
    public static final short INIT_TYPE = 1;
    public static final short CONFIG_TYPE = 2;
    public static final short ERROR_TYPE = 3;
    
    public ExternalBrowserDialog(Frame frame, MessageFormat mf, short type) {
    	// getTypeKey throws for any other type, so a bad value stops construction before any
    	// component is built.
    	super(frame, localize("externalbrowser_title_" + getTypeKey(type)));
    	this.frame =frame;
    	String pattern = toUrlPattern(mf);
        
        String iconName = "html.png";
        if (type == ERROR_TYPE) {
            iconName = "error.png";
        }
        ImageIcon icon = new ImageIcon(getToolkit().getImage(getClass().getResource("images/" + iconName)));
        
        GridBagConstraints cons = new GridBagConstraints();
        // The icon spans column 0 across both rows. The message sits in row 0, and the command
        // field and browse button sit in row 1.
        cons.gridheight = 2;
        cons.gridx = 0;
        cons.gridy = 0;
        cons.insets = new Insets(15,15,15,15);
        cons.anchor =  GridBagConstraints.NORTHWEST;
        gridBagLayoutBuilder.addComponent(new JLabel(icon), cons);
        
        cons = new GridBagConstraints();
        cons.insets = new Insets(3, 3, 3, 3);
        cons.gridx = 1;
        cons.gridy = 0;
        cons.gridwidth = 1;
        cons.fill = GridBagConstraints.BOTH;
        cons.weighty = 0.1;
        JTextArea msg = gridBagLayoutBuilder.addMultiLineLabel(localize("externalbrowser_msg_" + getTypeKey(type)), -1, cons);
        if (type == ERROR_TYPE) {
            msg.setForeground(Color.red);
        }
        commandField = new JTextField(pattern, 30);
        
        cons = new GridBagConstraints();
        cons.fill = GridBagConstraints.BOTH;
        cons.weightx = 1;
        cons.gridx = 1;
        cons.gridy = 1;
        
        gridBagLayoutBuilder.addComponent(commandField, cons);
        
        JButton browseButton = DisplaySwingUtils.createLocalizedButton("button_browse", true, "...");
        browseButton.addActionListener(new BrowseListener());
        GridBagConstraints c4 = new GridBagConstraints();
        c4.gridx = 2;
        c4.gridy = 1;
        c4.insets = new Insets(0, 2, 0, 1);
        c4.gridwidth = GridBagConstraints.REMAINDER;
        gridBagLayoutBuilder.addComponent(browseButton, c4);
        
        gridBagLayoutBuilder.addGlue(1);

        initButtonPanel();
        showWithMemory();
    }
    

    private void initButtonPanel() {
    	
    	JButton[] buts = new JButton[2];
        acceptButton = DisplaySwingUtils.createLocalizedButton("button_accept", true);
        associateButtonToFunctionKey(acceptButton, KeyEvent.VK_F2, true);
        acceptButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                // The result is stored before the check, so a failed attempt leaves null. The
                // dialog closes only on a valid format.
                validMessageFormat = validPattern(commandField.getText());
                if (validMessageFormat != null) {
                    dispose(true);
                } else {
                    new MessageDialog(ExternalBrowserDialog.this, "", localize("externalbrowser_error_newpattern"), MessageDialog.ERROR_TYPE);
                }
            }            
        });
        
        buts[0] = acceptButton;
        JButton cancelButton = createLocalizedCancelButton("button_cancel", true);
        buts[1] = cancelButton;
        gridBagLayoutBuilder.addButtonPanel(buts);
        

    }

    private static String getTypeKey(short type) {
        switch (type) {
            case INIT_TYPE:
                return "init";
            case CONFIG_TYPE:
                return "config";
            case ERROR_TYPE:
                return "error";
            default:
                throw new IllegalArgumentException("Type argument has a bad value");
        }
    }

    public MessageFormat getValidMessageFormat() {
        return validMessageFormat;
    }

    /**
     * Strips a trailing {0} and the spaces before it, collapses each doubled quote to one, and
     * turns any other {0} into {url}. For example, "open {0} -new" gives "open {url} -new" and
     * "cmd {0}" gives "cmd". Other braces pass through unchanged.
     */
    public static String toUrlPattern(MessageFormat mf) {
        String s = mf.toPattern();
        if (s.endsWith("{0}")) {
            s = s.substring(0, s.length() - 3).trim();
        }
        int length = s.length();
        StringBuffer buf = new StringBuffer(length + 4);
        for (int i = 0; i < length; i++) {
            char c = s.charAt(i);
            if (c == '\'') {
                buf.append('\'');
                if (i < (length - 1)) {
                    c = s.charAt(i + 1);
                    if (c == '\'') {
                        i++;
                    }
                }
            } else if (c == '{') {
                buf.append('{');
                // Needs two more characters after the brace to read "0}". A brace close to the end
                // is copied alone.
                if (i < length - 2) {
                    if (s.charAt(i + 1) == '0' && s.charAt(i + 2) == '}') {
                        buf.append("url}");
                        i += 2;
                    }
                }
            } else {
                buf.append(c);
            }
        }
        return buf.toString();
    }


    /**
     * Reverses toUrlPattern. A {url} in the text is swapped for {0}; if there is none, " {0}" is
     * appended. Every quote is then doubled so that MessageFormat treats it literally, e.g. "a'b"
     * becomes "a''b {0}". Blank input yields a format with no argument at all.
     */
    public MessageFormat validPattern(String pattern) {
        pattern = pattern.trim();
        if (pattern.length() == 0) {
            return new MessageFormat("");
        } else {
            // Only the first {url} is replaced. A later one is not a numbered argument, so
            // MessageFormat rejects the pattern and null is returned.
            int urlPos = pattern.indexOf("{url}");
            if (urlPos != -1) {
                pattern = pattern.substring(0, urlPos) + "{0}" + pattern.substring(urlPos + 5);
            } else {
                pattern = pattern + " {0}";
            }
            int length = pattern.length();
            StringBuffer buf = new StringBuffer(length + 4);
            for (int i = 0; i < length; i++) {
                char c = pattern.charAt(i);
                if (c == '\'') {
                    buf.append("''");
                } else {
                    buf.append(c);
                }
            }
            try {
                return new MessageFormat(buf.toString());
            } catch (IllegalArgumentException e) { // illegal pattern
                return null;
            }
        }
    }

    class BrowseChooser extends JFileChooser {
        BrowseChooser() {
            super();
            setDialogTitle(localize("button_browse"));
            setApproveButtonText(localize("button_select"));
        }
    }

    /**
     * Uses the canonical path and falls back to the absolute path if that fails. The path is
     * wrapped in double quotes when it contains any whitespace. The whole field is replaced, so a
     * typed {url} is lost and validPattern will append " {0}".
     */
    class BrowseListener implements ActionListener{
        public void actionPerformed(ActionEvent e) {
            BrowseChooser chooser = new BrowseChooser();
            int returnVal = chooser.showOpenDialog(ExternalBrowserDialog.this);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File file = chooser.getSelectedFile();
                String filePath = null;
                try {
                    filePath = file.getCanonicalPath();
                } catch (IOException ioe) {
                    filePath = file.getAbsolutePath();
                }
                boolean needQuote = false;
                for (int i = 0; i < filePath.length(); i++) {
                    if (Character.isWhitespace(filePath.charAt(i)) == true) {
                        needQuote = true;
                        break;
                    }
                }
                if (needQuote == true) {
                    commandField.setText('\"' + filePath + '\"');
                } else {
                    commandField.setText(filePath);
                }
            }
        }
    }
    
}
