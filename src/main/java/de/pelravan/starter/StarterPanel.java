/*
 * Builds the starter's main window content: a clickable header on top and a card stack of display
 * panels below, switched by key. Shared colours, sizes and icons are published as statics that the
 * row classes read. showCard pushes each visited display and its arguments onto a navigation list.
 * showPreviousCard, triggered from the header, pops that list and replays the entry below, falling
 * back to the intro display when the list runs empty.
 */
package de.pelravan.starter;

import de.pelravan.starter.gui.Header;
import de.pelravan.starter.gui.panels.AbstractPanel;
import de.pelravan.starter.gui.panels.PanelAbout;
import de.pelravan.starter.gui.panels.PanelAddDevice;
import de.pelravan.starter.gui.panels.PanelDevice;
import de.pelravan.starter.gui.panels.PanelDeviceCredentials;
import de.pelravan.starter.gui.panels.PanelDeviceDetails;
import de.pelravan.starter.gui.panels.PanelDeviceLogin;
import de.pelravan.starter.gui.panels.PanelDeviceSettings;
import de.pelravan.starter.gui.panels.PanelDeviceTest;
import de.pelravan.starter.gui.panels.PanelDiscovery;
import de.pelravan.starter.gui.panels.PanelIntro;
import de.pelravan.starter.gui.panels.PanelNews;
import de.pelravan.starter.gui.panels.PanelSettings;
import de.pelravan.starter.gui.panels.PanelStartApplet;
import de.pelravan.starter.utils.NewsAndBlogAdapter;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Image;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * The Starter's main panel which controls all displays.
 */
public class StarterPanel extends JPanel {
	
	/**
	 * Shared palette read by the row classes; COLOR_BG is the row background and COLOR_HIGHLIGHT
	 * marks focus and selection.
	 */
	public static final Color COLOR_BG = new Color(0x222222);
	public static final Color COLOR_FG1 = new Color(0xFFFFFF);
	public static final Color COLOR_FG2 = new Color(0x888888);
	public static final Color COLOR_FG3 = new Color(0x444444);
	public static final Color COLOR_HIGHLIGHT = new Color(0xF07D00);
	public static final Color COLOR_SEPARATOR = new Color(0x111111);
	/**
	 * Preferred pixel height of each row; INDENTATION is the unit of indentation, so level n gets
	 * INDENTATION * (n + 1) pixels of left padding in the rows.
	 */
	public static final int ROW_HEIGHT = 45;
	public static final int INDENTATION = 25;
	
	/**
	 * Set by the constructor and left null when an image cannot be read; ContentRow reads
	 * ICON_ARROW when it is built, so these are loaded before any panel below is created.
	 */
	public static Icon ICON_ARROW;
	public static Icon ICON_LOCK;
	public static Image BACKGROUND_TITLE;
	
	private JPanel content;
	private Header header;
	
	/**
	 * navigation is the back stack; its last entry, if any, is the display now shown.
	 */
	private HashMap<String, AbstractPanel> panels = new HashMap<String, AbstractPanel>();
	private ArrayList<NavInfo> navigation = new ArrayList<NavInfo>();
	
	public StarterPanel() {
		try {
			Image img = ImageIO.read(getClass().getResource("/de/pelravan/starter/gfx/arrow.png"));
			// Scales to 22 px high while keeping the aspect ratio, since the expression reduces to
			// width * 22 / height; a 100x50 image becomes 44x22.
			img = img.getScaledInstance((int)(img.getWidth(this) / 100.0 * (22 / (img.getHeight(this) / 100.0))), 22, Image.SCALE_SMOOTH);
			ICON_ARROW = new ImageIcon(img);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			Image img = ImageIO.read(getClass().getResource("/de/pelravan/starter/gfx/lock.png"));
			img = img.getScaledInstance((int)(img.getWidth(this) / 100.0 * (22 / (img.getHeight(this) / 100.0))), 22, Image.SCALE_SMOOTH);
			ICON_LOCK = new ImageIcon(img);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			BACKGROUND_TITLE = ImageIO.read(getClass().getResource("/de/pelravan/starter/gfx/CV_APP_Polys.png"));
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		
		// The news update runs on its own thread, so building the panel does not wait for it.
		new Thread() {
			public void run() {
				NewsAndBlogAdapter.getInstance().update();
			};
		}.start();
		
		header = new Header(this);
		setLayout(new BorderLayout());
		add(header, BorderLayout.NORTH);
		
		panels.put(PanelIntro.PANEL_KEY, new PanelIntro(this));
		panels.put(PanelDiscovery.PANEL_KEY, new PanelDiscovery(this));
		panels.put(PanelAddDevice.PANEL_KEY, new PanelAddDevice(this));
		panels.put(PanelDevice.PANEL_KEY, new PanelDevice(this));
		panels.put(PanelDeviceDetails.PANEL_KEY, new PanelDeviceDetails(this));
		panels.put(PanelSettings.PANEL_KEY, new PanelSettings(this));
		panels.put(PanelAbout.PANEL_KEY, new PanelAbout(this));
		panels.put(PanelNews.PANEL_KEY, new PanelNews(this));
		panels.put(PanelStartApplet.PANEL_KEY, new PanelStartApplet(this));
		panels.put(PanelDeviceSettings.PANEL_KEY, new PanelDeviceSettings(this));
		panels.put(PanelDeviceCredentials.PANEL_KEY, new PanelDeviceCredentials(this));
		panels.put(PanelDeviceLogin.PANEL_KEY, new PanelDeviceLogin(this));
		panels.put(PanelDeviceTest.PANEL_KEY, new PanelDeviceTest(this));
		
		content = new JPanel();
		content.setLayout(new CardLayout());
		// CardLayout switches by name, so the HashMap's iteration order does not matter.
		for (String key : panels.keySet())
			content.add(panels.get(key), key);
		add(content, BorderLayout.CENTER);
		
		// Going through showCard refreshes the intro's content and turns the back button off.
		showCard(PanelIntro.PANEL_KEY);
		navigation.clear(); // avoid first PanelIntro to be added to hierarchy
	}
	
	/**
	 * Shows a specific display of the Starter display hierarchy with passing the provided information objects.
	 * @param card The display's internal name it can be found as field in all display classes.
	 * @param info Some objects (can be zero or more) with all information required by the display
	 */
	public void showCard(String card, Object... info) {
		// card must be a key registered in the constructor, or panels.get returns null. Every call
		// pushes an entry, even for the card already on top, so each repeat needs its own back
		// step.
		NavInfo nav = new NavInfo();
		nav.card = card;
		nav.info = info;
		navigation.add(nav);
		
		// The panel receives its info before the layout makes it visible.
		panels.get(card).showInfo(info);
		((CardLayout)content.getLayout()).show(content, card);
		header.setBackButtonActive(!PanelIntro.PANEL_KEY.equals(card) && !PanelStartApplet.PANEL_KEY.equals(card));
	}
	
	/**
	 * Goes to the current display's previous one in the Starter display hierarchy.
	 */
	public void showPreviousCard() {
		// After showCard(A) and showCard(B) the list is [A, B]. One call leaves [A] and shows A
		// with its stored info; a second call leaves [] and shows the intro with no info and the
		// back button off.
		if (navigation.size() == 0)
			return;
		
		navigation.remove(navigation.size() - 1);
		if (navigation.size() == 0) {
			((CardLayout)content.getLayout()).show(content, PanelIntro.PANEL_KEY);
			panels.get(PanelIntro.PANEL_KEY).showInfo();
			header.setBackButtonActive(false);
		}
		else {
			NavInfo nav = navigation.get(navigation.size() - 1);
			panels.get(nav.card).showInfo(nav.info);
			((CardLayout)content.getLayout()).show(content, nav.card);
			header.setBackButtonActive(true);
		}
	}
	
	class NavInfo {
		String card;
		Object[] info;
	}
}
