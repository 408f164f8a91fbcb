/*
 * A non-opaque component that paints white at alpha 128 of 255 over its whole area, lightening
 * whatever lies behind it, and then restores the Graphics colour.
 */
package net.ixsavex.util.display;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

public class BrightComponent extends JComponent {

    Color brightColor = new Color(255, 255, 255, 128);

    public BrightComponent() {
        setOpaque(false);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);  // paint background
        Color sauve = g.getColor();
        Dimension dim = getSize();
        g.setColor(brightColor);
        g.fillRect(0, 0, dim.width, dim.height);
        g.setColor(sauve);
    }
}
