/*
 * Wraps one input component in a fixed-height row, padding it on the left by its indentation
 * level, underlining it in the highlight colour while it has focus, and keeping its width in step
 * with the row.
 */
package de.pelravan.starter.gui;

import de.pelravan.starter.StarterPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;

/**
 * A basic row panel holding one component which is stretched to the row's width. Its underline is highlighted while it has the focus.
 */
public class ComponentRow extends JPanel {
	
	public ComponentRow(JComponent cmp, final int indentation) {
		setBackground(StarterPanel.COLOR_BG);
		setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, StarterPanel.COLOR_SEPARATOR));
		setPreferredSize(new Dimension(getPreferredSize().width, StarterPanel.ROW_HEIGHT));
		
		// Both handlers rebuild the same compound border and differ only in underline colour. The
		// outer matte gives 5 px top and bottom and INDENTATION * (indentation + 1) px on the
		// left, for example 50 px at level 1; the inner one is the 1 px underline.
		cmp.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent e) {
				cmp.setBorder(new CompoundBorder(
						BorderFactory.createMatteBorder(5, StarterPanel.INDENTATION * (indentation + 1), 5, 0, StarterPanel.COLOR_BG),
						BorderFactory.createMatteBorder(0, 0, 1, 0, StarterPanel.COLOR_FG2)));
			}
			public void focusGained(FocusEvent e) {
				cmp.setBorder(new CompoundBorder(
						BorderFactory.createMatteBorder(5, StarterPanel.INDENTATION * (indentation + 1), 5, 0, StarterPanel.COLOR_BG),
						BorderFactory.createMatteBorder(0, 0, 1, 0, StarterPanel.COLOR_HIGHLIGHT)));
			}
		});
		// Any property change re-derives the background from the enabled state: black when
		// enabled, the row background when disabled.
		cmp.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				cmp.setBackground(cmp.isEnabled() ? Color.BLACK : StarterPanel.COLOR_BG);
			};
		});
		
		setLayout(new BorderLayout());
		cmp.setBackground(Color.BLACK);
		cmp.setForeground(StarterPanel.COLOR_FG1);
		cmp.setBorder(new CompoundBorder(
				BorderFactory.createMatteBorder(5, StarterPanel.INDENTATION * (indentation + 1), 5, 0, StarterPanel.COLOR_BG),
				BorderFactory.createMatteBorder(0, 0, 1, 0, StarterPanel.COLOR_FG2)));
		add(cmp, BorderLayout.WEST);
		
		// Sets the component's preferred width to the row width minus INDENTATION, so a 400 px row
		// gives 375 px; the left padding lies inside the component's own border.
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				int width = getWidth() - StarterPanel.INDENTATION;
				cmp.setPreferredSize(new Dimension(width, cmp.getPreferredSize().height));
				cmp.revalidate();
			};
		});
	}
	
	/**
	 * Disabled text keeps the normal foreground, so a disabled field stays readable.
	 */
	public static JTextField getPreparedTextField() {
		JTextField ret = new JTextField();
		ret.setHorizontalAlignment(SwingConstants.CENTER);
		ret.setCaretColor(StarterPanel.COLOR_FG1);
		ret.setDisabledTextColor(StarterPanel.COLOR_FG1);
		return ret;
	}
}
