/*
 * Swing look for scroll bars. BasicScrollBarUI calls configureScrollBarColors to fill its colour
 * fields from StarterPanel constants, and both arrow-button factories return zero-sized buttons,
 * so the track takes the whole length.
 */
package de.pelravan.starter.utils;

import de.pelravan.starter.StarterPanel;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * A dark scroll bar in the panel colours, with no arrow buttons.
 */
public class BlackScrollBarUI extends BasicScrollBarUI {

	@Override
	protected void configureScrollBarColors() {
		trackColor = StarterPanel.COLOR_BG;
		trackHighlightColor = StarterPanel.COLOR_BG;
		thumbColor = StarterPanel.COLOR_FG3;
		thumbHighlightColor = StarterPanel.COLOR_FG3;
		thumbDarkShadowColor = StarterPanel.COLOR_SEPARATOR;
		thumbLightShadowColor = StarterPanel.COLOR_FG3;
	}

	@Override
	protected JButton createDecreaseButton(int orientation) {
		return noButton();
	}

	@Override
	protected JButton createIncreaseButton(int orientation) {
		return noButton();
	}

	/**
	 * Preferred, minimum and maximum sizes are all zero, so no layout gives the button any space.
	 */
	private JButton noButton() {
		JButton button = new JButton();
		button.setPreferredSize(new Dimension(0, 0));
		button.setMinimumSize(new Dimension(0, 0));
		button.setMaximumSize(new Dimension(0, 0));
		return button;
	}
}
