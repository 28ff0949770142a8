/*
 * Checks the Box layout that ButtonBar.getButtonBar builds from a left array of actions and a
 * right array of buttons, either of which may be null. It checks the component count, the width
 * the buttons share and the top border inset. The test needs a display and is skipped when
 * headless.
 */
package de.pelravan.globals.btnbar;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

class ButtonBarTest {

	@Test
	void buttonsSitLeftAndRightWithEqualWidth() {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
		AbstractAction ok = new AbstractAction("OK") {
			@Override
			public void actionPerformed(ActionEvent e) {
			}
		};
		// Two actions on the left and null on the right give four components in the box.
		Box bar = ButtonBar.getButtonBar(new AbstractAction[] { ok, ok }, null);
		assertEquals(4, bar.getComponentCount());
		// Buttons take BUTTON_BAR_WIDTH as their preferred width.
		assertEquals(ButtonBar.BUTTON_BAR_WIDTH, bar.getComponent(0).getPreferredSize().width);
		Box right = ButtonBar.getButtonBar(null, new JButton[] { new JButton("Cancel") });
		// With only right buttons, the button sits at index 1 behind a leading component.
		assertInstanceOf(JButton.class, right.getComponent(1));
		assertEquals(5, bar.getBorder().getBorderInsets(bar).top);
	}
}
