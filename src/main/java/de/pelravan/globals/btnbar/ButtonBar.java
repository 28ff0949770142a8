package de.pelravan.globals.btnbar;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.border.Border;

/**
 * Klasse zum Erzeugen einer horizontalen Button-Leiste.
 */
public class ButtonBar {

    /**
     * Every button gets this fixed preferred width; the height stays the button's own.
     */
    public static final int BUTTON_BAR_WIDTH = 120;
    public static final int BUTTON_BAR_SPACE = 5;

    /**
     * Liefert eine Box (horizontal) mit den gewünschten Buttons. Falls sowohl linke wie auch rechte Buttons existieren, werden sie linksbtdg. bzw. rechtsbdg. angeordnet.
     */
    public static Box getButtonBar(AbstractAction[] actionsLeft, AbstractAction[] actionsRight) {
        // A null array adds no buttons on that side. Buttons are created from the actions, so one
        // action can appear in several bars.
        Box box = Box.createHorizontalBox();
        box.setBorder(ButtonBar.getButtonBarBorder());

        if (actionsLeft != null) {
            int count = 0;
            for (AbstractAction act : actionsLeft) {
                // Struts go only between buttons, never before the first or after the last.
                if (count > 0) {
                    box.add(Box.createHorizontalStrut(BUTTON_BAR_SPACE));
                }
                JButton btn = new JButton(act);
                // all buttons shall have the same width (for visual appearance)
                btn.setPreferredSize(new Dimension(BUTTON_BAR_WIDTH, btn.getPreferredSize().height));
                box.add(btn);
                count++;
            }
        }

        // The glue is added even when one side is null, so right buttons always sit at the right
        // edge and left ones at the left edge.
        box.add(Box.createHorizontalGlue());
        if (actionsRight != null) {
            int count = 0;
            for (AbstractAction act : actionsRight) {
                if (count > 0) {
                    box.add(Box.createHorizontalStrut(BUTTON_BAR_SPACE));
                }
                JButton btn = new JButton(act);
                // all buttons shall have the same width (for visual appearance)
                btn.setPreferredSize(new Dimension(BUTTON_BAR_WIDTH, btn.getPreferredSize().height));
                box.add(btn);
                count++;
            }
        }

        return box;
    }

    /**
     * Liefert eine Box (horizontal) mit den gewünschten Buttons. Falls sowohl linke wie auch rechte Buttons existieren, werden sie linksbtdg. bzw. rechtsbdg. angeordnet.
     */
    public static Box getButtonBar(JButton[] actionsLeft, JButton[] actionsRight) {
        // The given buttons are added as they are and their preferred size is overwritten; a null
        // element throws NullPointerException.
        Box box = Box.createHorizontalBox();
        box.setBorder(ButtonBar.getButtonBarBorder());

        if (actionsLeft != null) {
            int count = 0;
            for (JButton btn : actionsLeft) {
                if (count > 0) {
                    box.add(Box.createHorizontalStrut(BUTTON_BAR_SPACE));
                }
                // all buttons shall have the same width (for visual appearance)
                btn.setPreferredSize(new Dimension(BUTTON_BAR_WIDTH, btn.getPreferredSize().height));
                box.add(btn);
                count++;
            }
        }

        box.add(Box.createHorizontalGlue());
        if (actionsRight != null) {
            int count = 0;
            for (JButton btn : actionsRight) {
                if (count > 0) {
                    box.add(Box.createHorizontalStrut(BUTTON_BAR_SPACE));
                }
                // all buttons shall have the same width (for visual appearance)
                btn.setPreferredSize(new Dimension(BUTTON_BAR_WIDTH, btn.getPreferredSize().height));
                box.add(btn);
                count++;
            }
        }

        return box;
    }

    /**
     * Liefert einen etwas anders aussehenden Border für die Button-Leiste: die Buttons sind ein wenig eingerahmt und nicht so weit außen am Rand.
     */
    public static Border getButtonBarBorder() {
        // Each call returns a new instance. The top inset is 2 larger than the others to leave
        // room for the two lines painted there.
        return new Border() {

            int insets = 3;

            @Override
            public Insets getBorderInsets(Component c) {
                return new Insets(2 + insets, // oben
                    insets, // links
                    insets, // unten
                    insets // rechts
                );
            }

            @Override
            public boolean isBorderOpaque() {
                // Only two lines are painted; the rest of the border area shows what lies behind
                // it.
                return false;
            }

            @Override
            public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
                // Ignores the given bounds and draws across the full component width at rows 0 and
                // 1: a dark line over a light one, both derived from the background colour.
                int w = c.getWidth();

                Color color = c.getBackground();

                g.setColor(color.darker().darker());
                g.drawLine(0, 0, w, 0);

                g.setColor(color.brighter().brighter());
                g.drawLine(0, 1, w, 1);

            }
        };
    }
}
