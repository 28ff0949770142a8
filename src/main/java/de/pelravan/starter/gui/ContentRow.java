/*
 * Draws a fixed-height list row with an indented title on the left and an optional icon on the
 * right. When it is given a MouseListener, the row becomes clickable, shows the arrow icon and
 * uses a hand cursor.
 */
package de.pelravan.starter.gui;

import de.pelravan.starter.StarterPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A basic row panel with two items: a left aligned title and an icon on the very right which can become a right arrow.
 * Optionally, this row can become a button which shows the very arrow as indicator that another panel will follow on when clicking this row.
 */
public class ContentRow extends JPanel {
	
	/**
	 * Non-null only for clickable rows; it is registered on the row itself, not on its labels.
	 */
	protected MouseListener listener;
	
	protected JLabel label;
	protected JLabel icon;
	
	public ContentRow(String title, MouseListener l) {
		this(title, 0, StarterPanel.COLOR_FG1, l);
	}
	public ContentRow(String title) {
		this(title, 0);
	}
	public ContentRow(String title, int indentation) {
		this(title, indentation, StarterPanel.COLOR_FG1);
	}
	public ContentRow(String title, int indentation, Color textColor) {
		this(title, indentation, textColor, null);
	}
	public ContentRow(String title, int indentation, Color textColor, MouseListener l) {
		this(title, indentation, textColor, l, null);
	}
	/**
	 * Every shorter constructor ends here, with the defaults indentation 0, COLOR_FG1 text, no
	 * listener and no icon.
	 */
	public ContentRow(String title, final int indentation, Color textColor, MouseListener l, Icon ic) {
		listener = l;
		
		setBackground(StarterPanel.COLOR_BG);
		setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, StarterPanel.COLOR_SEPARATOR));
		setPreferredSize(new Dimension(getPreferredSize().width, StarterPanel.ROW_HEIGHT));
		setLayout(new BorderLayout());
		
		// Keeps the title's preferred width at the row width minus its left padding; at
		// indentation 1 a 400 px row gives 350 px.
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				int width = getWidth() - StarterPanel.INDENTATION * (indentation + 1);
				label.setPreferredSize(new Dimension(width, label.getPreferredSize().height));
				label.revalidate();
			};
		});
		
		this.label = new JLabel(title);
		label.setForeground(textColor);
		// A fully transparent matte border acts as INDENTATION * (indentation + 1) px of left
		// padding.
		label.setBorder(BorderFactory.createMatteBorder(0, StarterPanel.INDENTATION * (indentation + 1), 0, 0, new Color(0, true)));
		add(label, BorderLayout.WEST);
		
		this.icon = new JLabel();
		icon.setBorder(BorderFactory.createMatteBorder(0, 0, 0, StarterPanel.INDENTATION, new Color(0, true)));
		add(icon, BorderLayout.EAST);
		
		if (this.listener != null) {
			icon.setIcon(StarterPanel.ICON_ARROW);
			setCursor(new Cursor(Cursor.HAND_CURSOR));
			addMouseListener(listener);
		}
		
		// An explicit icon replaces the arrow that was set for clickable rows.
		if (ic != null)
			icon.setIcon(ic);
	}
	
	/**
	 * Passing null removes the icon.
	 */
	public void setIcon(Icon ic) {
		icon.setIcon(ic);
	}
	
	public void setText(String text) {
		label.setText(text);
	}
	
	public void setTextColor(Color c) {
		label.setForeground(c);
	}
}
