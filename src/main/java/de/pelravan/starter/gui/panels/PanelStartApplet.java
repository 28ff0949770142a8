/*
 * Loads a device's software modules through a ProductLoader and leaves the starter once loading
 * succeeds. showInfo chooses one of two paths by device type. startV1 loads on the calling thread
 * with no progress display. start loads on a background thread, shows progress rows for each
 * module, and then runs the loaded applet inside the starter window, posting every UI change to
 * the event thread. On success both paths add the device to the pool, hide the starter, interrupt
 * the multicast thread and stop device updates; a load failure shows a dialog whose OK returns to
 * the previous card.
 */
package de.pelravan.starter.gui.panels;

import de.pelravan.starter.BtStarter;
import de.pelravan.starter.StarterPanel;
import de.pelravan.starter.gui.ContentRow;
import de.pelravan.starter.model.Device;
import de.pelravan.starter.model.StarterPreferences;
import de.pelravan.starter.utils.ProgressListener;
import de.pelravan.starter.versions.ProductLoader;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.lang.reflect.Method;

import javax.swing.AbstractAction;

public class PanelStartApplet extends AbstractPanel {

	public static final String PANEL_KEY = PanelStartApplet.class.getName();

	private ContentRow rowTitle;

	private ContentRow[] rowModule;

	private Thread loader;

	public PanelStartApplet(StarterPanel owner) {
		super(owner);

		rowTitle = new ContentRow("Starting...");
		init();
	}

	@Override
	protected void init() {
		super.init();
		content.add(rowTitle);
	}

	@Override
	public void showInfo(Object... info) {
		// info must hold the Device, the ProductLoader and the HTML path in this order; fewer
		// elements or other types throw.
		Device dev = (Device) info[0];
		ProductLoader ploader = (ProductLoader) info[1];
		String htmlPath = (String) info[2];

		rowTitle.setText("Starting " + dev.getName() + "...");

		// Devices for which isType("0.3.17") holds take the startV1 route; all others use start.
		if (dev.isType("0.3.17")) {
			startV1(dev, ploader, htmlPath);
		} else {
			start(dev, ploader, htmlPath);
		}
	}

	public void startV1(final Device dev, ProductLoader ploader, String htmlPath) {
		try {
			// Loads with no progress listener and discards the result, on the calling thread, so
			// the UI does not update until the load returns.
			ploader.load(htmlPath, null);

			StarterPreferences.getInstance().getDevicePool().addDevice(dev);

			// Hiding the starter and stopping its background work waits 100 ms and is then posted
			// to the event thread.
			new Thread() {
				public void run() {
					try {
						Thread.sleep(100);
						EventQueue.invokeLater(new Runnable() {
							public void run() {
								BtStarter.getInstance().setVisible(false);
								BtStarter.getInstance().getMulticastThread().interrupt();
								StarterPreferences.getInstance().getDevicePool().stopUpdates();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			}.start();

		} catch (IOException e) {
			e.printStackTrace();
			BtStarter.getInstance().showDialog("Loading Modules", "Failed loading modules from " + dev.getName() + ": " + e.getMessage(), new AbstractAction("OK") {
				public void actionPerformed(ActionEvent e) {
					owner.showPreviousCard();
				}
			});
		}
	}

	public void start(final Device dev, final ProductLoader ploader, final String htmlPath) {
		final BtStarter starter = BtStarter.getInstance();
		starter.restoreFonts();

		// Runs the load off the event thread; the listener callbacks below come from this thread,
		// so every change to rows goes through invokeLater.
		loader = new Thread() {
			private String mainClass;

			@Override
			public void run() {
				try {
					mainClass = ploader.load(htmlPath, new ProgressListener() {

						// Starting at -1 makes the first progress call always post an update,
						// since a non-negative done over a positive total rounds to 0 or more.
						private int percent = -1;
						private int currentModule;

						@Override
						public void init(int modules) {
							EventQueue.invokeLater(new Runnable() {
								public void run() {
									// One row per module is created on the event thread, each
									// starting at 0%; progress updates index into this array by
									// module number.
									rowModule = new ContentRow[modules];
									for (int i = 0; i < modules; ++i) {
										rowModule[i] = new ContentRow("Module " + (i + 1) + ": 0%", 1, StarterPanel.COLOR_FG2);
										content.add(rowModule[i]);
									}
								}
							});
						}

						@Override
						public void started(int moduleNo, String module) {
							// moduleNo is used as a 0-based index into rowModule, and the label
							// shows it plus one.
							currentModule = moduleNo;
						}

						@Override
						public void progress(int done, int total) {
							// Percent of the current module, rounded: done 512 of total 2048 gives
							// 512 / 20.48 = 25. An update is posted only when this whole number
							// changes, not on every call.
							int newPercent = (int) Math.round(done / (total / 100.0));
							if (percent != newPercent) {
								percent = newPercent;
								// the update runs later, so it takes this module and percent along
								final int module = currentModule;
								EventQueue.invokeLater(new Runnable() {
									public void run() {
										rowModule[module].setText("Module " + (module + 1) + ": " + newPercent + "%");
									}
								});
							}
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							starter.showDialog("Loading Modules", "Failed loading modules from " + dev.getName() + ": " + e.getMessage(), new AbstractAction("OK") {
								public void actionPerformed(ActionEvent e) {
									owner.showPreviousCard();
								}
							});
						}
					});
					// Ends the thread so no applet is started after a failed load.
					return;
				}

				// load successful, start applet
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						try {
							final Applet applet = ploader.createApplet(mainClass);

							// copy ep_string and admin_pass into system
							// properties to be attained by applet
							String epString = dev.decrypt(dev.getEpString());
							// A value is copied only when decryption yields a non-empty string.
							if (epString != null && epString.length() > 0) {
								System.setProperty("starter.ep_string", epString);
							}
							String passwd = dev.decrypt(dev.getAdminPass());
							if (passwd != null && passwd.length() > 0) {
								System.setProperty("starter.admin_passwd", passwd);
							}

							// The starter's content is replaced by the applet, and init and start
							// run only after the applet is in the content pane.
							starter.getContentPane().removeAll();
							starter.getContentPane().add(applet, BorderLayout.CENTER);
							starter.getContentPane().revalidate();
							starter.getContentPane().repaint();

							applet.init();
							applet.start();

							// Waits off the event thread, polling getMainFrame by reflection until
							// the frame is visible, and then hides the starter; an applet without
							// that method hides it at once.
							new Thread() {
								@Override
								public void run() {
									try {
										Method mtd = applet.getClass().getMethod("getMainFrame", (Class[]) null);
										Frame frame;
										do {
											// check all 100ms if mainFrame is
											// visible
											Thread.sleep(100);
											frame = (Frame) mtd.invoke(applet, (Object[]) null);
										} while (!frame.isVisible());

										EventQueue.invokeLater(new Runnable() {
											public void run() {
												// everything went ok, stop
												// related threads and hide
												// starter

												// hide starter
												BtStarter.getInstance().setVisible(false);
												// stop multicast thread
												BtStarter.getInstance().getMulticastThread().interrupt();
												// stop updating devices
												StarterPreferences.getInstance().getDevicePool().stopUpdates();
											}
										});

									} catch (NoSuchMethodException e) {
										// getMainFrame() is not available
										// no worries, just hide the starter

										EventQueue.invokeLater(new Runnable() {
											public void run() {
												// everything went ok, stop
												// related threads and hide
												// starter

												// hide starter
												BtStarter.getInstance().setVisible(false);
												// stop multicast thread
												BtStarter.getInstance().getMulticastThread().interrupt();
												// stop updating devices
												StarterPreferences.getInstance().getDevicePool().stopUpdates();
											}
										});

									} catch (Exception e) {
										e.printStackTrace();
									}
								};
							}.start();

							// store device
							StarterPreferences.getInstance().getDevicePool().addDevice(dev);

						} catch (ReflectiveOperationException e) {
							// If the applet cannot be created, a dialog offers a way back to the
							// previous card and the device is not added to the pool.
							e.printStackTrace();
							starter.showDialog("Starting Software", "Failed starting software from " + dev.getName() + ": " + e.getMessage(), new AbstractAction("OK") {
								public void actionPerformed(ActionEvent e) {
									owner.showPreviousCard();
								}
							});
						}
					}
				});
			}
		};
		// Returns at once; loading and starting continue on the loader thread.
		loader.start();
	}
}
