package de.pelravan.starter.gui.panels;

import de.pelravan.starter.BtStarter;
import de.pelravan.starter.StarterPanel;
import de.pelravan.starter.gui.ComponentRow;
import de.pelravan.starter.gui.ContentRow;
import de.pelravan.starter.gui.InputBooleanRow;
import de.pelravan.starter.model.Device;
import de.pelravan.starter.utils.Callback;
import de.pelravan.starter.utils.NetworkConfiguration;
import de.evbelor.net.mcast.packets.v2.BodyJSON;
import de.evbelor.utils.NetworkValidator;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.JTextField;

/**
 * Panel for one device's SSH credentials, name and network settings. showInfo loads the current
 * values from the device, and the save row validates them and sends them back.
 */
public class PanelDeviceSettings extends AbstractPanel {

	/**
	 * Card key under which this panel is registered and shown.
	 */
	public static final String PANEL_KEY = PanelDeviceSettings.class.getName();

	/** The device. */
	private Device dev;

	/** String to connect via ssh to the device. */
	private JTextField inputSSHString = ComponentRow.getPreparedTextField();

	/** Admin password for the device. */
	private JTextField inputAdminPw = ComponentRow.getPreparedTextField();

	/** Name of the device. */
	private JTextField inputName = ComponentRow.getPreparedTextField();

	/** Whether the device uses DHCP or a fixed configuration. */
	private InputBooleanRow inputDhcp = new InputBooleanRow(
			"DHCP Active", 1, StarterPanel.COLOR_FG2,
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The address, netmask, gateway and DNS fields are editable only while DHCP is
					// off. These fields are declared below, but the listener reads them at click
					// time, after construction.
					boolean active = !inputDhcp.isSelected();
					inputIpAddress.setEnabled(active);
					inputNetmask.setEnabled(active);
					inputGateway.setEnabled(active);
					inputDns1.setEnabled(active);
					inputDns2.setEnabled(active);
					inputDns3.setEnabled(active);
				}
			});

	/** The input for the ip address. */
	private JTextField inputIpAddress = ComponentRow.getPreparedTextField();

	/** The input for the netmask. */
	private JTextField inputNetmask = ComponentRow.getPreparedTextField();

	/** The input for the gateway. */
	private JTextField inputGateway = ComponentRow.getPreparedTextField();

	/** The input for the first dns server. */
	private JTextField inputDns1 = ComponentRow.getPreparedTextField();

	/** The input for the second dns server. */
	private JTextField inputDns2 = ComponentRow.getPreparedTextField();

	/** The input for the third dns server. */
	private JTextField inputDns3 = ComponentRow.getPreparedTextField();

	/** The callback that is referenced by the current operation. */
	private Callback<?> currentCallback;

	/**
	 * Instantiates a new device network settings panel.
	 */
	public PanelDeviceSettings(StarterPanel owner) {
		super(owner);
		init();
	}

	/**
	 * Initializes the inner gui of the panel.
	 */
	@Override
	protected void init() {
		super.init();

		// Every text field gets the same auto-scroll handling.
		addAutoScroll(inputSSHString);
		addAutoScroll(inputAdminPw);
		addAutoScroll(inputName);
		addAutoScroll(inputIpAddress);
		addAutoScroll(inputNetmask);
		addAutoScroll(inputGateway);
		addAutoScroll(inputDns1);
		addAutoScroll(inputDns2);
		addAutoScroll(inputDns3);

		// SSH Auth
		content.add(new ContentRow(BtStarter.res.getString("network.auth")));

		content.add(new ContentRow(BtStarter.res.getString("network.ep_string"),
			1, StarterPanel.COLOR_FG2));
		content.add(new ComponentRow(inputSSHString,
				1));

		content.add(new ContentRow(
			BtStarter.res.getString("network.admin_passwd"),
			1, StarterPanel.COLOR_FG2));
		content.add(
			new ComponentRow(inputAdminPw, 1));

		// Settings for the device
		content.add(new ContentRow(BtStarter.res.getString("network.settings")));

		content.add(new ContentRow(BtStarter.res.getString("network.name"),
			1, StarterPanel.COLOR_FG2));
		content.add(new ComponentRow(inputName, 1));

		// DHCP Related options.
		content.add(inputDhcp);

		content
			.add(new ContentRow(BtStarter.res.getString("network.ip_address"),
				1, StarterPanel.COLOR_FG2));
		content.add(
			new ComponentRow(inputIpAddress, 1));

		content
			.add(new ContentRow(BtStarter.res.getString("network.subnet_mask"),
				1, StarterPanel.COLOR_FG2));
		content.add(
			new ComponentRow(inputNetmask, 1));

		content.add(new ContentRow(BtStarter.res.getString("network.gateway"),
			1, StarterPanel.COLOR_FG2));
		content.add(
			new ComponentRow(inputGateway, 1));

		content
			.add(new ContentRow(BtStarter.res.getString("network.dns_server"),
				1, StarterPanel.COLOR_FG2));
		content.add(new ComponentRow(inputDns1, 1));
		content.add(new ComponentRow(inputDns2, 1));
		content.add(new ComponentRow(inputDns3, 1));

		// Save
		content.add(new ContentRow(BtStarter.res.getString("network.save"),
			1, StarterPanel.COLOR_FG2,
			new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					saveSettings();
				}
			}));

		// Revalidate so the layout picks up the rows added above.
		content.revalidate();
	}

	/**
	 * Triggers the save process for the settings. This method includes a
	 * validation step.
	 */
	private void saveSettings() {

		// Inform the user and allow him to abort the operation.
		BtStarter.getInstance().showDialog(
			BtStarter.res.getString("network.saving_title"),
			BtStarter.res.getString("network.saving"), new AbstractAction("Cancel") {
				public void actionPerformed(ActionEvent e) {
					// Cancels whatever operation currentCallback holds when clicked. It becomes
					// the save callback only once validation passes.
					currentCallback.cancel();
				}
			});
		
		// Validate the input. 
		final HashMap<String, String> settings = new HashMap<String, String>();
		settings.put("name", inputName.getText());
		// The "yes"/"no" values match the check applied when the settings are loaded in showInfo.
		settings.put("use_dhcpc", (inputDhcp.isSelected() ? "yes" : "no"));
		settings.put("ether_ip", inputIpAddress.getText());
		settings.put("ether_nm", inputNetmask.getText());
		settings.put("default_gw", inputGateway.getText());
		settings.put("dns_server1", inputDns1.getText());
		settings.put("dns_server2", inputDns2.getText());
		settings.put("dns_server3", inputDns3.getText());

		// Values are validated only for a fixed configuration. With DHCP on they are sent
		// unchecked.
		if ("no".equals(settings.get("use_dhcpc"))) {
			// validate only, if not in dhcp mode.
			int result = NetworkValidator.validate(settings.get("ether_ip"),
				settings.get("ether_nm"), settings.get("default_gw"),
				settings.get("dns_server1"), settings.get("dns_server2"),
				settings.get("dns_server3"));
		
			// IF the value is different from 0, there IS a problem.
			if (result != NetworkValidator.RETURN_OK) {
				// A result of 0 means valid. Codes 1 to 11 each pick a message, and some also show
				// the offending value. Codes 9, 10 and 11 all use the invalid_dns text but show
				// DNS server 1, 2 or 3 respectively.
				switch (result) {
				case NetworkValidator.RETURN_INVALID_IP:
					BtStarter.getInstance().showDialog(
						BtStarter.res.getString("network.error.title"),
						BtStarter.res.getString("network.error.invalid_ip")
								+ " " + settings.get("ether_ip"));
					break;
				case NetworkValidator.RETURN_RESTRICTED_IP:
					BtStarter.getInstance().showDialog(
						BtStarter.res.getString("network.error.title"),
						BtStarter.res.getString("network.error.restricted_ip")
								+ " " + settings.get("ether_ip"));
					break;
				case NetworkValidator.RETURN_IP_EQ_BC:
					BtStarter.getInstance().showDialog(
						BtStarter.res.getString("network.error.title"),
						BtStarter.res.getString("network.error.ip_equals_broadcast"));
					break;
				case NetworkValidator.RETURN_IP_EQ_SN:
					BtStarter.getInstance().showDialog(
						BtStarter.res.getString("network.error.title"),
						BtStarter.res.getString("network.error.ip_equals_network"));
					break;
				case NetworkValidator.RETURN_IP_RESERVED:
					BtStarter.getInstance().showDialog(
						BtStarter.res.getString("network.error.title"),
						BtStarter.res.getString("network.error.reserved_ip"));
					break;
				case NetworkValidator.RETURN_INVALID_NM:
					BtStarter.getInstance().showDialog(
						BtStarter.res.getString("network.error.title"),
						BtStarter.res.getString("network.error.invalid_netmask")
								+ " " + settings.get("ether_nm"));
					break;
				case NetworkValidator.RETURN_INVALID_GW:
					BtStarter.getInstance().showDialog(
						BtStarter.res.getString("network.error.title"),
						BtStarter.res.getString("network.error.invalid_gateway")
								+ " " + settings.get("default_gw"));
					break;
				case NetworkValidator.RETURN_GW_UNREACHABLE:
					BtStarter.getInstance().showDialog(
						BtStarter.res.getString("network.error.title"),
						BtStarter.res.getString("network.error.gateway_unreachable"));
					break;
				case NetworkValidator.RETURN_INVALID_DNS1:
					BtStarter.getInstance().showDialog(
						BtStarter.res.getString("network.error.title"),
						BtStarter.res.getString("network.error.invalid_dns")
								+ " " + settings.get("dns_server1"));
					break;
				case NetworkValidator.RETURN_INVALID_DNS2:
					BtStarter.getInstance().showDialog(
						BtStarter.res.getString("network.error.title"),
						BtStarter.res.getString("network.error.invalid_dns")
								+ " " + settings.get("dns_server2"));
					break;
				case NetworkValidator.RETURN_INVALID_DNS3:
					BtStarter.getInstance().showDialog(
						BtStarter.res.getString("network.error.title"),
						BtStarter.res.getString("network.error.invalid_dns")
								+ " " + settings.get("dns_server3"));
					break;
				}
				// Any nonzero result stops the save, including codes not listed above, which show
				// no message.
				return;
			}
		}

		// If the input is valid, the save operation can be performed.

		final Callback<Object> callback = new Callback<Object>() {
			// handle may be called off the event thread, so all UI work is queued with
			// invokeLater.
			protected void handle(final Object data) {
				EventQueue.invokeLater(new Runnable() {
					public void run() {

						// in any case, close the saving-dialog first.
						BtStarter.getInstance().hideDialog();

						// A result that is not an Integer is reported with its string form as an
						// undefined error.
						if (!(data instanceof Integer)) {
							BtStarter.getInstance()
								.showDialog(
									BtStarter.res
											.getString("network.saving.error_title"),
									BtStarter.res
											.getString("network.saving.undefined_error")
											+ " " + data + ".");
							return;
						}

						int errno = ((Integer) data).intValue();

						switch (errno) {
						// -1 means the operation timed out.
						case -1:
							BtStarter.getInstance()
								.showDialog(
									BtStarter.res
											.getString("network.saving.error_title"),
									BtStarter.res
											.getString("network.saving.timeout"));
							break;

						// 0 means success. The in-memory Device takes the saved name, and for a fixed
						// configuration the address and netmask, so later panels use the new values.
						case BodyJSON.MSG_NO_ERROR:
							// Remember the changed settings in the device.
							dev.setName(settings.get("name"));
							if ("no".equals(settings.get("use_dhcpc"))) {
								dev.setHost(settings.get("ether_ip"));
								dev.setNetmask(settings.get("ether_nm"));
							}
						
							
							// Successfully saved the data.
							BtStarter.getInstance()
								.showDialog(
									BtStarter.res
											.getString("network.saving.success_title"),
									BtStarter.res
											.getString("network.saving.success"),
									new AbstractAction() {
										public void actionPerformed(
			ActionEvent e) {
		// Once the success dialog is confirmed, go back to the previous card.
		owner.showPreviousCard();
	}
									});
							break;

						// 1 and 2 mean the SSH string or the admin password was rejected. 3 means
						// the reply could not be parsed. Any other code is shown as an undefined
						// error with its number.
						case BodyJSON.MSG_INVALID_SSH_STRING:
							BtStarter.getInstance()
								.showDialog(
									BtStarter.res
											.getString("network.saving.error_title"),
									BtStarter.res
											.getString("network.saving.invalid_ssh_string"));
							break;

						case BodyJSON.MSG_UNABLE_TO_DECRYPT:
							BtStarter.getInstance()
								.showDialog(
									BtStarter.res
											.getString("network.saving.error_title"),
									BtStarter.res
											.getString("network.saving.invalid_admin_passwd"));
							break;

						case BodyJSON.MSG_UNABLE_TO_PARSE_DATA:
							BtStarter.getInstance()
								.showDialog(
									BtStarter.res
											.getString("network.saving.error_title"),
									BtStarter.res
											.getString("network.saving.unable_to_parse_data"));
							break;

						default:
							BtStarter.getInstance()
								.showDialog(
									BtStarter.res
											.getString("network.saving.error_title"),
									BtStarter.res
											.getString("network.saving.undefined_error")
											+ " " + errno + ".");
							break;

						}
					}
				});
			}
		};

		// Set before starting, so the Cancel button of the saving dialog reaches this operation.
		currentCallback = callback;
		try {
			// Finally start the save operation.
			NetworkConfiguration.saveConfiguration(
				BtStarter.getInstance().getMulticastThread(), settings, dev,
				inputSSHString.getText().trim(), inputAdminPw.getText().trim(),
				callback);
		} catch (Exception ex) {
			// Exceptions from starting the save close the saving dialog and show the error, as
			// the ones inside the save do.
			ex.printStackTrace();
			callback.call(ex.getMessage());
		}
	}

	/**
	 * The panel may show infos. These infos can be anything. The information
	 * will be cast to necessary format at the point of usage. If a new panel
	 * key is registered, it must specify what info the panel needs.
	 */
	@Override
	public void showInfo(Object... info) {
		// Expects a Device as the first argument and always reads info[0], so info must not be
		// empty.
		if (info[0] != null && info[0] instanceof Device) {
			dev = (Device) info[0];

			// get the actual device settings
			BtStarter.getInstance().showDialog(
				BtStarter.res.getString("network.loading_title"),
				BtStarter.res.getString("network.loading"),
				new AbstractAction("Cancel") {

					@Override
					public void actionPerformed(ActionEvent e) {
						// Cancelling the load also leaves this panel, because the form would
						// otherwise stay empty.
						currentCallback.cancel();
						owner.showPreviousCard();
					}
				});

			// reset the input boxes.
			inputSSHString.setText("");
			inputAdminPw.setText("");
			inputName.setText("");
			inputDhcp.setSelected(false);
			inputIpAddress.setText("");
			inputNetmask.setText("");
			inputGateway.setText("");
			inputDns1.setText("");
			inputDns2.setText("");
			inputDns3.setText("");

			// Get the configuration data.
			final Callback<HashMap<String, String>> callback = new Callback<HashMap<String, String>>() {

				@Override
				protected void handle(final HashMap<String, String> data) {
					// Do the UI changes on the UI event Queue
					EventQueue.invokeLater(new Runnable() {

						public void run() {
							// Hide loading dialog.
							BtStarter.getInstance().hideDialog();
							// A null result means loading failed, so report the error and return
							// to the previous card.
							if (data == null) {
								BtStarter.getInstance()
									.showDialog(
										BtStarter.res
												.getString("network.saving.error_title"),
										BtStarter.res
												.getString("network.loading.failed_to_retreive_data"));
								owner.showPreviousCard();
								return;
							}
							// Every key read here must be present in data. A missing key gives
							// null and trim throws.
							inputName.setText(data.get("name").trim());
							inputDhcp.setSelected("yes".equals(data
								.get("use_dhcpc")));
							inputIpAddress
								.setText(data.get("ether_ip").trim());
							inputNetmask.setText(data.get("ether_nm").trim());
							inputGateway.setText(data.get("default_gw").trim());
							inputDns1.setText(data.get("dns_server1").trim());
							inputDns2.setText(data.get("dns_server2").trim());
							inputDns3.setText(data.get("dns_server3").trim());
						}
					});
				}
			};

			// Set before the request, so the loading dialog's Cancel button cancels this load.
			currentCallback = callback;

			NetworkConfiguration.requestConfiguration(BtStarter.getInstance()
				.getMulticastThread(), dev, callback);

		}
		else {
			System.out.println("info[0] is no instance of Device: "
					+ info[0].getClass().getCanonicalName());
		}
	}
}
