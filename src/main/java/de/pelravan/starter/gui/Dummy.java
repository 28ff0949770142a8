package de.pelravan.starter.gui;

import de.pelravan.starter.StarterPanel;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * An empty row panel used as filler.
 */
public class Dummy extends JPanel {
	
	/**
	 * Same look as the other rows, but no preferred height is set.
	 */
	public Dummy() {
		setBackground(StarterPanel.COLOR_BG);
		setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, StarterPanel.COLOR_SEPARATOR));
	}
}
