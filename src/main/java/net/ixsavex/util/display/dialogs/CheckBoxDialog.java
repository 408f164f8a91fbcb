package net.ixsavex.util.display.dialogs;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/**
 * produit une Dialog du style
   +---------------------------+
   | Check dialog         [X]  |
   |---------------------------| 
   |   +-------------------+   |
   |   | (_) Choice 1      |   |
   |   |___________________|   |
   |                           |
   |      Accept   Cancel      |
   +---------------------------+
 */

public class CheckBoxDialog extends GridBagLayoutDialog {
    
    private JButton btValider;
    private Coche[] coches;
    /**
     * Number of boxes checked right now. It starts at 0 because every box starts unchecked, and
     * only the Coche listener changes it.
     */
    private int total = 0;
    
    
    /**
     * Enter accepts only while the Accept button is enabled, that is, while at least one box is
     * checked.
     */
    private KeyListener keylistener = new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode()==KeyEvent.VK_ENTER && btValider.isEnabled())
                dispose(true);
        }
    };
    
    

    public CheckBoxDialog(Frame frame, String title, String insComment, Object[] choices) {
        super(frame, title);
        // A null result means no bounds were saved for this class. The dialog then packs around a
        // 300x250 scroll area; otherwise it takes the saved size.
        Rectangle memoBounds = getBounds(getClass().getName());
        coches=new Coche[choices.length];
        gridBagLayoutBuilder.addMultiLineLabel(insComment);
    
        JPanel subPanel = new JPanel(new GridBagLayout());
        // Boxes and glue go into subPanel until the previous container is restored below. Without
        // the swap they would land in the dialog itself, outside the scroll pane.
        Container oldContainer = gridBagLayoutBuilder.setCurrentContainer(subPanel);
    
        subPanel.setBorder(new EmptyBorder(3, 3, 0, 0));
    
        GridBagConstraints constraints= new GridBagConstraints();
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.anchor = GridBagConstraints.WEST;       // on colle les cases a gauche
    
        for (int i = 0;i<choices.length;i++) {         // on ajoute les coches
            coches[i]=new Coche(choices[i].toString());
            gridBagLayoutBuilder.addComponent(coches[i],constraints);
        }
    
        gridBagLayoutBuilder.addGlue(1);
    
        gridBagLayoutBuilder.setCurrentContainer(oldContainer);
        // on ajoute le tout dans un scrollerpane
    
        JScrollPane scrollPane = gridBagLayoutBuilder.addScrollComponent(subPanel, 0.99, memoBounds==null ? new Dimension(300,250) : null);
    
        JButton[] buts = new JButton[2];

        // Accept starts disabled because nothing is checked yet. The Coche listener enables it.
        btValider = createAcceptButton(localize("button_accept"),false);
        buts[0] = btValider;
        buts[1] = createCancelButton(localize("button_cancel"),true);
        gridBagLayoutBuilder.addButtonPanel(buts);
    
        if (memoBounds==null) {
            pack();
            // The 300x250 size only drives the first pack. Clearing it afterwards lets later
            // layouts size the scroll pane from the window.
            scrollPane.setPreferredSize(null);
        } else {
            setSize(memoBounds.width,memoBounds.height);
        }
        setLocationRelativeTo(frame);
    
        // The dialog is shown from the constructor, so every field must be set before this line.
        setVisible(true);
    }
    
	/**
    * item d'une checkBox. On declenche un dialogue modifie de CheckBox, dont le bouton Valider est grise par defaut
	*/
	
	class Coche extends JCheckBox {
		
		Coche(String libelle) {
			super(libelle);
			// setSelected fires no action event, so total stays at 0 here.
			setSelected(false);             // panel non coche
			addActionListener (
				new ActionListener() {
					public void actionPerformed(ActionEvent e)	{
						// This runs only on action events, such as a user click, so total tracks
						// the boxes the user toggles.
						if (Coche.this.isSelected())
						{
							btValider.setEnabled(true);
							total++;  // si au moins une case est cochee, on declenche la validation
						}
						else
						{
							total--;
							if (total==0) btValider.setEnabled(false); // si plus rien n'est coche on arrete tout
						}
					}
				}
			);
			addKeyListener(keylistener);
		}
	}
	
	
	

	/**
	* @return la valeur des cases cochees par l'utilisateur, dans l'ordre de la liste de choix
	*/
	
	public boolean[] getCheckBoxValues() {
		boolean[] b=new boolean[coches.length];
		for (int i=0; i<coches.length;i++) b[i]=coches[i].isSelected();
		return b;
	}

	/**
	 * @return le nombre de cases cochees par l'utilisateur
	*/
	
	public int getCheckBoxCount()
	{
		// This is the running count kept by the listener, not a fresh count of the boxes.
		return total;
	}
}
