/*
 * Asks for a host and port, then probes that address in the background and, on success, switches
 * the owner to the device card with the result. Enter in either field and a click on the connect
 * row all lead to showDevice. It reads both fields, builds a Device, loads its details on a worker
 * thread and hands the outcome back to the event thread as either a card switch or an error
 * dialog.
 */
package de.pelravan.starter.gui.panels;

import de.pelravan.starter.BtStarter;
import de.pelravan.starter.StarterPanel;
import de.pelravan.starter.gui.ComponentRow;
import de.pelravan.starter.gui.ContentRow;
import de.pelravan.starter.model.Device;
import de.pelravan.starter.versions.ProductLoader;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JTextField;
import javax.swing.text.NumberFormatter;

public class PanelAddDevice extends AbstractPanel {
	public static final String PANEL_KEY = PanelAddDevice.class.getName();
	private JTextField inputHost;
	private JFormattedTextField inputPort;

	public PanelAddDevice(StarterPanel owner) {
		super(owner);
		inputHost = new JTextField();
		inputHost.setHorizontalAlignment(JTextField.CENTER);
		inputHost.setCaretColor(StarterPanel.COLOR_FG1);
		inputHost.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showDevice();
			}
		});
		// The formatter limits the port to 1 through 65535; the field starts at 80, so an
		// untouched field connects to port 80.
		NumberFormatter nf = new NumberFormatter();
		nf.setMinimum(1);
		nf.setMaximum(65535);
		inputPort = new JFormattedTextField(nf);
		inputPort.setHorizontalAlignment(JTextField.CENTER);
		inputPort.setCaretColor(StarterPanel.COLOR_FG1);
		inputPort.setValue(80);
		inputPort.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showDevice();
			}
		});
		init();
	}

	@Override
	protected void init() {
		super.init();
		content.add(new ContentRow(BtStarter.res.getString("add.add_device")));
		content.add(new ContentRow(BtStarter.res.getString("add.host"), 1, StarterPanel.COLOR_FG2));
		content.add(new ComponentRow(inputHost, 1));
		content.add(new ContentRow(BtStarter.res.getString("add.port"), 1, StarterPanel.COLOR_FG2));
		content.add(new ComponentRow(inputPort, 1));
		content.add(new ContentRow(BtStarter.res.getString("add.connect"), 1, StarterPanel.COLOR_FG2, new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				showDevice();
			}
		}));
	}

	/**
	 * Focuses the host input shortly after the card is shown.
	 * 
	 * @param info
	 */
	@Override
	public void showInfo(Object... info) {
		// The 50 ms pause runs on its own thread so the event thread is not blocked; requestFocus
		// is then posted back to the event thread.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(50);
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							inputHost.requestFocus();
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void showDevice() {
		try {
			// commitEdit moves the typed text into the field value; text that is not a number in
			// 1..65535 throws, the error is printed and the user stays on this card.
			inputPort.commitEdit();
		} catch (ParseException e) {
			e.printStackTrace();
			return;
		}

		final Device dev = new Device("test", inputHost.getText(), (Integer) inputPort.getValue());
		new Thread() {
			@Override
			public void run() {
				try {
					// loadDeviceInfos may block and can throw IOException, so it runs off the
					// event thread; both outcomes are posted back with invokeLater because Swing
					// components must be used on the event thread.
					ProductLoader.loadDeviceInfos(dev);
					EventQueue.invokeLater(new Runnable() {
						@Override
						public void run() {
							owner.showCard(PanelDevice.PANEL_KEY, dev);
						}
					});
				} catch (final IOException e) {
					e.printStackTrace();
					EventQueue.invokeLater(new Runnable() {
						@Override
						public void run() {
							BtStarter.getInstance().showDialog(BtStarter.res.getString("add.error_title"), BtStarter.res.getString("add.error") + " " + e.getMessage());
						}
					});
				}
			}
		}.start();
	}
}
