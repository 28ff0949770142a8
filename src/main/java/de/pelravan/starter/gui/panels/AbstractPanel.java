package de.pelravan.starter.gui.panels;

import de.pelravan.starter.StarterPanel;
import de.pelravan.starter.gui.Dummy;
import de.pelravan.starter.utils.BlackScrollBarUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
 * Base for the card panels of a StarterPanel. Subclasses call init() to build the scrolling frame
 * and then add their rows to content.
 */
public abstract class AbstractPanel extends JPanel {
	protected StarterPanel owner;
	protected JPanel content;
	protected JScrollPane sp;
	
	public AbstractPanel(StarterPanel owner) {
		this.owner = owner;
	}

	public JPanel getContent() {
		return content;
	}

	protected void init() {
		// init() may run more than once (PanelDeviceLogin rebuilds on every showInfo), so old
		// children are dropped first.
		this.removeAll();
		JPanel scrollContent = new JPanel();
		content = new JPanel();
		content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
		
		this.setLayout(new BorderLayout());
		scrollContent.setLayout(new BorderLayout());
		// Placing content at NORTH keeps the rows at their preferred height, stacked at the top.
		// The CENTER component takes any leftover height.
		scrollContent.add(content, BorderLayout.NORTH);
		scrollContent.add(new Dummy(), BorderLayout.CENTER);
		
		sp = new JScrollPane(scrollContent,	JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		sp.setBorder(null);
		this.add(sp,BorderLayout.CENTER);
		JScrollBar sb = sp.getVerticalScrollBar();
		sb.setUnitIncrement(10);
		// Only the width of 15 px matters here; the scroll pane sets the bar's height itself.
		sb.setPreferredSize(new Dimension(15, Integer.MAX_VALUE));
		sb.setUI(new BlackScrollBarUI());
	}

	/**
	 * override if some inputs are needed.
	 * 
	 * @param info
	 */
	public void showInfo(Object... info) {}
	
	/**
	 * Adds a FocusListener to given comp, which scrolls to the component on 
	 * focusGained.
	 * 
	 * @param cmp
	 */
	protected void addAutoScroll(final Component cmp) {
		cmp.setFocusable(true);
		cmp.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				// This uses the parent's bounds because cmp sits inside a row that was added to
				// content, so these bounds are in content's coordinates. The top is moved up 45 px
				// and the bottom stays where it was.
				Rectangle rect = cmp.getParent().getBounds();
				rect.y -= 45;
				rect.height += 45;
				content.scrollRectToVisible(rect);
			}
		});
	}
	
	/**
	 * Adds a FocusListener to given comp, which scrolls to the component on 
	 * focusGained. This is a static version of addAutoScroll(). Use this, if you
	 * do not do this in an instance of AbstractPanel.
	 * 
	 * @param content
	 * @param cmp
	 */
	public static void addAutoScroll(final JPanel content, final Component cmp) {
		cmp.setFocusable(true);
		cmp.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				// cmp's own bounds are relative to its parent, so they match content's coordinates
				// only when cmp is a direct child of content. For example, y=100, h=20 becomes
				// y=78, h=65: 22 px above and 23 px below.
				Rectangle rect = cmp.getBounds();
				rect.y -= 22;
				rect.height += 45;
				content.scrollRectToVisible(rect);
			}
		});
	}

}
