/*
 * Turns a ContentRow into a toggle. A click flips the selected state, recolours the title and a
 * small bar on the right, and then calls the ActionListener.
 */
package de.pelravan.starter.gui;

import de.pelravan.starter.StarterPanel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A ContentRow which behaves like a button with selection state. On state change the ActionListener will be notified.
 */
public class InputBooleanRow extends ContentRow {
	
	/**
	 * The superclass gets no MouseListener, so it sets no arrow icon.
	 */
	private ActionListener listener;
	private boolean selected;
	
	public InputBooleanRow(String title, ActionListener l) {
		this(title, 1, StarterPanel.COLOR_FG2, l);
	}
	public InputBooleanRow(String title, int indentation, Color textColor, ActionListener l) {
		super(title, indentation, textColor);
		listener = l;
		
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// The listener runs after the flip, so isSelected() already returns the new value;
				// l must be non-null.
				setSelected(!isSelected());
				listener.actionPerformed(new ActionEvent(InputBooleanRow.this, 0, ""));
			};
		});
		setIcon(null);
		setCursor(new Cursor(Cursor.HAND_CURSOR));
	}
	
	/**
	 * Changes made here only recolour; they do not notify the listener.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
		this.label.setForeground(this.selected ? StarterPanel.COLOR_HIGHLIGHT : StarterPanel.COLOR_FG2);
		repaint();
	}
	
	public boolean isSelected() {
		return selected;
	}
	
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		
		Graphics2D g2d = (Graphics2D)g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON); // make rounded rect antialised
		
		// Draws a 25x3 bar on top of the children. For a 400x45 row, x = 400 - 50 = 350 and y = 22
		// - (1 - 1) = 22.
		int w = 25, h = 3;
		int x = getWidth() - (StarterPanel.INDENTATION * 2), y = (getHeight() / 2) - ((h / 2) - 1);
		g2d.setColor(selected ? StarterPanel.COLOR_HIGHLIGHT : StarterPanel.COLOR_FG2);
		g2d.fillRoundRect(x, y, w, h, h, h);
	}
}
