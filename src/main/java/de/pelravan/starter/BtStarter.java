/*
 * Swing launcher window. main sends stdout and stderr to a log file that also echoes to the
 * console, then builds the frame. The constructor reads the VERSION resource, swaps the UI fonts,
 * places the StarterPanel on a layered pane, prepares a dimming mask and a Dialog, refreshes the
 * device pool and starts a multicast thread. A dialog is shown by stacking the mask at layer 2 and
 * the dialog at layer 3 above the panel at layer 1, and hideDialog removes both again. The frame
 * stores itself in a static field for getInstance.
 */
package de.pelravan.starter;

import de.pelravan.starter.model.StarterPreferences;
import de.evbelor.net.mcast.MulticastThread;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

public class BtStarter extends JFrame {

	/**
	 * Loaded once at class initialisation for the default locale and used for window titles and
	 * version text.
	 */
	public static ResourceBundle res = ResourceBundle.getBundle("de/pelravan/starter/language/Messages", Locale.getDefault());
	
	private static BtStarter INSTANCE;
	public static String VERSION = null;

	private static final int DIALOG_WIDTH = 300;

	private JLayeredPane layered;
	private StarterPanel starterPanel;

	private JPanel mask;

	private Dialog dialog;

	private MulticastThread mt;

	/**
	 * Holds the original UIManager font values keyed by their UIManager key; filled by loadFont
	 * and read back by restoreFonts.
	 */
	private HashMap<Object, Object> backupFonts = new HashMap<>();

	public BtStarter() {
		super(res.getString("starter.window_title"));

		URL url = this.getClass().getClassLoader().getResource("de/pelravan/starter/gfx/icon_128x128.png");
		Toolkit kit = Toolkit.getDefaultToolkit();
		Image img = kit.createImage(url);
		this.setIconImage(img);

		// Set before the rest of construction, so getInstance called during the constructor
		// already returns this partly built frame.
		BtStarter.INSTANCE = this;
		try {
			InputStream vsFile = this.getClass().getClassLoader().getResourceAsStream("VERSION");
			if (vsFile == null) {
				VERSION = "unknown";
			} else {
				BufferedReader br = new BufferedReader(new InputStreamReader(vsFile));

				// Only the first line is used; an empty resource leaves VERSION null, and
				// getVersion then reports "unknown".
				VERSION = br.readLine();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			System.out.println(new File(".").getAbsolutePath());
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Must run before any components are created, since new Swing components take their fonts
		// from the UIManager defaults replaced here.
		this.loadFont();

		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		final Container cp = getContentPane();

		layered = new JLayeredPane();

		starterPanel = new StarterPanel();

		cp.setLayout(new BorderLayout());
		cp.add(layered, BorderLayout.CENTER);

		// Layer 1 holds the main panel; showDialog puts the mask and dialog on higher layers so
		// they are drawn above it.
		layered.add(starterPanel, new Integer(1));

		this.addWindowStateListener(new WindowAdapter() {
			@Override
			public void windowStateChanged(WindowEvent e) {
				System.out.println("window state changed");
			}
		});

		// mask and dialog are assigned further down, before setSize and setVisible trigger resize
		// events. The layered pane has no layout manager, so the children are sized by hand here.
		cp.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				starterPanel.setSize(cp.getSize());
				mask.setSize(cp.getSize());
				// Centres the dialog horizontally with its top at 30% of the height; for a 400x600
				// content pane it lands at (50, 180).
				dialog.setLocation((cp.getWidth() - DIALOG_WIDTH) / 2, (int) (cp.getHeight() * 0.3));
				cp.revalidate();
			}
		});

		mask = new JPanel() {
			@Override
			protected void paintComponent(Graphics g) {
				// Alpha 0xcc (204 of 255) gives a mostly opaque black veil; the panel is
				// non-opaque, so the content beneath is painted first and shows through.
				g.setColor(new Color(0xcc000000, true));
				g.fillRect(0, 0, cp.getWidth(), cp.getHeight());
			}
		};
		// swallows mouse events so the panel below can't be clicked while a dialog is shown
		mask.addMouseListener(new MouseAdapter() {
		});

		mask.setOpaque(false);

		dialog = new Dialog();

		StarterPreferences.getInstance().getDevicePool().updateDevices();
		
		mt = new MulticastThread(MulticastThread.DEFAULT_GROUP_ADDRESS, MulticastThread.DEFAULT_PORT, (short) 64, true);
		mt.start();
		
		this.setSize(400, 600);
		this.setLocationRelativeTo(null);
		this.setVisible(true);

		cp.revalidate();
		cp.repaint();
	}

	public MulticastThread getMulticastThread() {
		return mt;
	}

	public void showDialog(final String title, final String message, final Action callback) {
		// The button takes the callback's NAME or "OK". The wrapper hides the dialog before
		// calling the callback, so a callback that opens a new dialog is not undone.
		dialog.show(title, message, new AbstractAction[] { new AbstractAction(callback != null && callback.getValue(Action.NAME) != null ? callback.getValue(Action.NAME).toString() : "OK") {
			@Override
			public void actionPerformed(ActionEvent e) {
				hideDialog();

				if (callback != null)
					callback.actionPerformed(e);
			}
		} });

		// Adding a component that is already in the pane moves it instead of duplicating it, so
		// calling this repeatedly leaves one mask and one dialog.
		layered.add(mask, new Integer(2));
		layered.add(dialog, new Integer(3));
	}

	public void showDialog(String title, String message) {
		if (dialog.isVisible())
			this.hideDialog();
		
		this.showDialog(title, message, null);
	}

	public void hideDialog() {
		layered.remove(mask);
		layered.remove(dialog);

		// Removal alone does not repaint the vacated area, so the veil would stay visible without
		// this call.
		layered.repaint();
	}

	public static BtStarter getInstance() {
		return INSTANCE;
	}

	public static String getVersion() {
		if (VERSION == null)
			return "unknown";
			
		// Combines the localized title with the first line of the VERSION resource, separated by a
		// space.
		return res.getString("starter.title") + " " + VERSION;
	}

	private void loadFont() {
		try {
			GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
			InputStream in = getClass().getResourceAsStream("/de/pelravan/starter/fonts/Ubuntu-Light.ttf");

			// create a new font from the bundled file
			Font font = Font.createFont(Font.TRUETYPE_FONT, in);

			// register the font
			ge.registerFont(font);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (FontFormatException e) {
			e.printStackTrace();
		}

		// Every default whose value is a FontUIResource is backed up and replaced by plain
		// 16-point "Ubuntu Light", the family registered above; if registration failed, AWT
		// substitutes a default font for the unknown name.
		Enumeration<Object> keys = UIManager.getDefaults().keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			Object value = UIManager.get(key);
			if (value != null && value instanceof FontUIResource) {
				backupFonts.put(key, value);
				UIManager.put(key, new FontUIResource("Ubuntu Light", Font.PLAIN, 16));
			}
		}
	}

	public void restoreFonts() {
		for (Map.Entry<Object, Object> entry : backupFonts.entrySet()) {
			UIManager.put(entry.getKey(), entry.getValue());
		}
	}

	public void exitProgram() {
		System.exit(0);
	}

	/**
	 * Each write goes to the file first and then to the original stdout. stderr is routed to the
	 * same stream, so errors reach the console through stdout. Opening the FileOutputStream
	 * truncates the log from the previous run.
	 */
	private static final void replaceSystemOut(File outFile) {
		final PrintStream origOut = System.out;

		FileOutputStream fos;

		try {
			fos = new FileOutputStream(outFile) {
				@Override
				public void write(byte b[]) throws IOException {
					super.write(b);
					origOut.write(b);
				}

				@Override
				public void write(byte b[], int off, int len) throws IOException {
					super.write(b, off, len);
					origOut.write(b, off, len);
				}
			};
			PrintStream out = new PrintStream(fos);

			System.setErr(out);

			System.setOut(out);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		File logFile = Paths.get(".", "cached", "starter.log").toFile();
		// Creates the cached directory relative to the working directory, so the log file can be
		// opened.
		logFile.getParentFile().mkdirs();
		replaceSystemOut(logFile);

		// Set before any Swing component exists so that text antialiasing takes effect.
		System.setProperty("awt.useSystemAAFontSettings","on");
	    System.setProperty("swing.aatext", "true");
	    
		new BtStarter();
	}

	/**
	 * A fixed 300x150 panel with a title, an HTML message and a row of buttons; it is placed
	 * absolutely by the resize listener, which is why its size is set explicitly.
	 */
	class Dialog extends JPanel {

		private JLabel title;
		private JLabel message;
		private JPanel  buttons;

		public Dialog () {
			this.title = new JLabel("Dialog Title", JLabel.CENTER);
			this.message = new JLabel("Dialog Content", JLabel.CENTER);
			this.buttons = new JPanel();
			
			this.title.setForeground(StarterPanel.COLOR_HIGHLIGHT);
			this.title.setPreferredSize(new Dimension(BtStarter.DIALOG_WIDTH, 45));

			this.message.setMinimumSize(new Dimension(BtStarter.DIALOG_WIDTH, 67));
			this.message.setForeground(StarterPanel.COLOR_FG1);
			// Shrinks the text to 80% of the default size, for example 16 to 12.8 points with the
			// replaced UI font.
			this.message.setFont(this.message.getFont().deriveFont(this.message.getFont().getSize() * 0.8f));
			this.message.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, StarterPanel.COLOR_BG));

			this.buttons.setPreferredSize(new Dimension(BtStarter.DIALOG_WIDTH, 45));
			this.buttons.setOpaque(false);
			// One row with any number of columns, so each button gets an equal share of the
			// 300-pixel width.
			this.buttons.setLayout(new GridLayout(1, 0));

			this.setLayout(new BorderLayout());
			this.add(this.title, BorderLayout.NORTH);
			this.add(this.message, BorderLayout.CENTER);
			this.add(this.buttons, BorderLayout.SOUTH);
			this.setBackground(new Color(0x444444));
			this.setSize(BtStarter.DIALOG_WIDTH, 150);

		}

		public void show(String title, String message, AbstractAction[] btns) {
			// Clears the buttons from the previous call so the same Dialog instance can be reused.
			this.buttons.removeAll();

			this.title.setText(title);
			// Wrapping the message in HTML lets the JLabel wrap and centre long text; the message
			// itself is therefore read as HTML.
			this.message.setText("<html><center>" + message + "</center></html>");

			for (AbstractAction btn : btns) {
				JButton button = new JButton(btn);

				button.setFont(button.getFont().deriveFont(button.getFont().getSize() * 0.8f));
				button.setForeground(StarterPanel.COLOR_HIGHLIGHT);
				button.setBorderPainted(false);
				button.setContentAreaFilled(false);
				button.setFocusPainted(false);
				button.setCursor(new Cursor(Cursor.HAND_CURSOR));

				this.buttons.add(button);
			}

		}

	}
}
