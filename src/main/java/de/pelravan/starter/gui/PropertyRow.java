/*
 * Shows a label and a value in a fixed-height row. With ORIENTATION_LEFT_LEFT both labels sit
 * left-aligned in equal halves. Any other orientation puts the label in the centre and
 * right-aligns the value at the right edge.
 */
package de.pelravan.starter.gui;

import de.pelravan.starter.StarterPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A basic row panel with two items. The right item can be left- or right-aligned.
 * With left-left orientation both sides take half of the row's width.
 */
public class PropertyRow extends JPanel {

	/**
	 * Any value other than ORIENTATION_LEFT_LEFT is laid out as ORIENTATION_LEFT_RIGHT.
	 */
	public static final int ORIENTATION_LEFT_LEFT = 1;
	public static final int ORIENTATION_LEFT_RIGHT = 2;

	protected JLabel label;
	protected JLabel labelValue;
	
	public PropertyRow(String title, String value, int orientation) {
		this(title, value, 0, orientation);
	}
	
	public PropertyRow(String title, String value, int indentation, int orientation) {
		this(title, value, indentation, orientation, StarterPanel.COLOR_FG1);
	}
	/**
	 * This overload always uses ORIENTATION_LEFT_LEFT.
	 */
	public PropertyRow(String title, String value, int indentation, Color textColor) {
		this(title, value, indentation, ORIENTATION_LEFT_LEFT, textColor);
	}
	public PropertyRow(String title, String value, final int indentation, final int orientation, Color textColor) {
		setBackground(StarterPanel.COLOR_BG);
		setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, StarterPanel.COLOR_SEPARATOR));
		setPreferredSize(new Dimension(getPreferredSize().width, StarterPanel.ROW_HEIGHT));
		setLayout(new BorderLayout());
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				// Only the left-left layout is resized. Each label gets half the row width, so a
				// 400 px row gives 200 px each, and the label's left padding is counted inside its
				// half.
				if (orientation == ORIENTATION_LEFT_LEFT) {
					int width = getWidth() / 2;
					label.setPreferredSize(new Dimension(width, label.getPreferredSize().height));
					labelValue.setPreferredSize(new Dimension(width, labelValue.getPreferredSize().height));
					revalidate();
				}
			};
		});
		
		this.label = new JLabel(title);
		this.label.setForeground(textColor);
		this.label.setBorder(BorderFactory.createMatteBorder(0, StarterPanel.INDENTATION * (indentation + 1), 0, 0, new Color(0, true)));
		// In the left-right layout the label in CENTER takes all the width the value does not use,
		// which pushes the value to the right edge.
		add(this.label, orientation == ORIENTATION_LEFT_LEFT ? BorderLayout.WEST : BorderLayout.CENTER);
		
		labelValue = new JLabel(value, orientation == ORIENTATION_LEFT_LEFT ? SwingConstants.LEFT : SwingConstants.RIGHT);
		labelValue.setForeground(textColor);
		labelValue.setBorder(BorderFactory.createMatteBorder(0, 0, 0, StarterPanel.INDENTATION, new Color(0, true)));
		add(labelValue, BorderLayout.EAST);
	}
	
	public void setValue(String v) {
		labelValue.setText(v);
	}
	
	public void setText(String text) {
		label.setText(text);
	}

	/**
	 * The null checks matter because the JPanel constructor can call this method while the look
	 * and feel installs colours, before label and labelValue are assigned.
	 */
	@Override
	public void setForeground(Color fg) {
		super.setForeground(fg);
		if (label != null)
			label.setForeground(fg);
		if (labelValue != null)
			labelValue.setForeground(fg);
	}
}
