package de.pelravan.starter.gui;

import de.pelravan.starter.BtStarter;
import de.pelravan.starter.StarterPanel;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A custom top header showing the Starter's title plus a background image.
 * Also, this object can handle when mouse clicks happen to return to a previous StarterPanel display.
 */
public class Header extends JPanel {
	
	private boolean backButtonActive = false;
	
	public Header(final StarterPanel owner) {
		setLayout(new BorderLayout());
		
		JLabel title = new JLabel(BtStarter.res.getString("starter.title"), SwingConstants.CENTER);
		title.setFont(title.getFont().deriveFont(50f));
		title.setForeground(StarterPanel.COLOR_FG1);
		add(title, BorderLayout.CENTER);
		
		// Fixed header height of 135 px.
		setPreferredSize(new Dimension(getPreferredSize().width, 135));
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (!backButtonActive)
					return;
				
				// A click anywhere on the header goes back, but only while the back button is
				// active.
				owner.showPreviousCard();
			};
		});
	}
	
	public void setBackButtonActive(boolean active) {
		backButtonActive = active;
		setCursor(new Cursor(active ? Cursor.HAND_CURSOR : Cursor.DEFAULT_CURSOR));
		repaint();
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		g.setColor(StarterPanel.COLOR_FG2);
		g.fillRect(0, 0, getWidth(), getHeight());
		
		// The title image must have loaded; a null image throws here.
		Image img = StarterPanel.BACKGROUND_TITLE;
		// The source offsets centre the image and are clamped at 0 when the image is smaller than
		// the header. The source band is the header's size, drawn 1:1. For example, with a
		// 1000x600 image and a 500x135 header, the rows from 232 to 367 fill 135 px.
		int sx = Math.max(0, (img.getWidth(this) - getWidth()) / 2);
		int sy = Math.max(0, (img.getHeight(this) - getHeight()) / 2);
		g.drawImage(img, 0, 0, getWidth(), getHeight(), sx, sy, Math.min(img.getWidth(this), sx + getWidth()), Math.min(img.getHeight(this), sy + getHeight()), this);
		
		if (backButtonActive) {
			g.setColor(StarterPanel.COLOR_FG1);
			// The back label is drawn at the row indentation, 12 px above the bottom edge.
			g.drawString(BtStarter.res.getString("starter.back"), StarterPanel.INDENTATION, getHeight() - 12);
		}
	}
}
