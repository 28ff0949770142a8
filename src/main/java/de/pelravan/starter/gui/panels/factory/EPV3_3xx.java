/*
 * Fills the device, details and test cards for a device by adding rows to a given JPanel, with
 * click handlers that call back into the owning StarterPanel to switch cards, open browser pages
 * or start applet loaders. initDevice and initDeviceDetails only build rows, and every action runs
 * later from a MouseAdapter on the event thread. initDeviceTests also starts the configuration
 * tests on a new thread with a fresh EvbeLor3Loader and returns that loader at once. A
 * ProgressListener receives each test's start and result and moves every row and flag update onto
 * the event thread through EventQueue.invokeLater. Its fields carry state from one test to the
 * next and decide the summary dialog shown when the run finishes.
 */
package de.pelravan.starter.gui.panels.factory;

import de.pelravan.globals.Version;
import de.pelravan.starter.BtStarter;
import de.pelravan.starter.StarterPanel;
import de.pelravan.starter.gui.ContentRow;
import de.pelravan.starter.gui.PropertyRow;
import de.pelravan.starter.gui.panels.AbstractPanel;
import de.pelravan.starter.gui.panels.PanelDeviceDetails;
import de.pelravan.starter.gui.panels.PanelDeviceLogin;
import de.pelravan.starter.gui.panels.PanelDeviceSettings;
import de.pelravan.starter.gui.panels.PanelDeviceTest;
import de.pelravan.starter.gui.panels.PanelStartApplet;
import de.pelravan.starter.model.Device;
import de.pelravan.starter.model.StarterPreferences;
import de.pelravan.starter.utils.Callback;
import de.pelravan.starter.utils.ProgressListener;
import de.pelravan.starter.versions.EvbeLor3Loader;
import de.pelravan.starter.versions.ProductLoader;

import java.awt.EventQueue;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.JPanel;

/**
 * Builds the device, details and test cards for EvbeLor 3 firmware, with subclasses overriding
 * individual cards.
 */
public class EPV3_3xx extends DevicePanelFactory {

	/**
	 * This method creates the device card of the devices state
	 * panel and adds it to the given content panel. <br/><br/>
	 * Factory method to create the user interface for the device
	 * based on the type of the device.
	 * @param content The container to add the ui to.
	 * @param dev The device to create the ui for
	 * @param owner the panel to create callbacks to
	 */
	void initDevice(JPanel content, final Device dev, final StarterPanel owner) {
		// The header pairs the name with the serial number, e.g. name "Hall" and serial "123" give
		// "Hall (123)".
		content.add(new ContentRow(dev.getName() + " (" + dev.getSernr() +")" )); //$NON-NLS-1$ //$NON-NLS-2$
		content.add(new ContentRow(BtStarter.res.getString("device.details"), 1, StarterPanel.COLOR_FG2, new MouseAdapter() { //$NON-NLS-1$
			public void mouseClicked(MouseEvent e) {
				owner.showCard(PanelDeviceDetails.PANEL_KEY, dev);
			} 
		}));
		// The details link is added before this check, so an unreachable device still shows its
		// header and details link, followed only by the unable-to-connect row.
		if (!dev.isReachable()) {
			content.add(new ContentRow(BtStarter.res.getString("device.unable_to_connect"))); //$NON-NLS-1$
			return;
		}					
		
		content.add(new ContentRow(BtStarter.res.getString("device.start"))); //$NON-NLS-1$
		content.add(new ContentRow(BtStarter.res.getString("device.visualisation"), 1, StarterPanel.COLOR_FG2, new MouseAdapter() { //$NON-NLS-1$
			public void mouseClicked(MouseEvent e) {
				// Each click builds its own EvbeLor3Loader for this device and passes it with the
				// VISUALISATION mode to the applet card; the editor and configuration rows below
				// do the same with their own modes.
				owner.showCard( 
						PanelStartApplet.PANEL_KEY, 
						dev,
						new EvbeLor3Loader(dev),
						EvbeLor3Loader.VISUALISATION);
			} 
		}));
		content.add(new ContentRow(BtStarter.res.getString("device.control_l"), 1, StarterPanel.COLOR_FG2, new MouseAdapter() { //$NON-NLS-1$
			public void mouseClicked(MouseEvent e) {
				startBrowser("http://" + dev.getHost() + ":" + dev.getPort() + "/web.visu/", dev); //$NON-NLS-2$
			} 
		}));
		content.add(new ContentRow(BtStarter.res.getString("device.hic"), 1, StarterPanel.COLOR_FG2, new MouseAdapter() { //$NON-NLS-1$
			public void mouseClicked(MouseEvent e) {
		        startBrowser("http://" + dev.getHost() + ":" + dev.getPort() + "/web/hic/", dev); //$NON-NLS-2$
			} 
		}));
		
		content.add(new ContentRow(BtStarter.res.getString("device.editor"), 1, StarterPanel.COLOR_FG2, new MouseAdapter() { //$NON-NLS-1$
			public void mouseClicked(MouseEvent e) {
				owner.showCard( 
						PanelStartApplet.PANEL_KEY, 
						dev,
						new EvbeLor3Loader(dev),
						EvbeLor3Loader.EDITOR);
			} 
		}));
		
		content.add(new ContentRow(BtStarter.res.getString("device.configuration"), 1, StarterPanel.COLOR_FG2, new MouseAdapter() { //$NON-NLS-1$
			public void mouseClicked(MouseEvent e) {
				owner.showCard( 
						PanelStartApplet.PANEL_KEY, 
						dev,
						new EvbeLor3Loader(dev),
						EvbeLor3Loader.CONFIGTOOL);
			} 
		}));						
	}

	/**
	 * This method creates the device details of the devices state
	 * panel and adds it to the given content panel. <br/><br/>
	 * Factory method to create the user interface for the device
	 * based on the type of the device.
	 * @param content The conatiner to add the ui to.
	 * @param dev The device to create the ui for
	 * @param owner the panel to create callbacks to
	 */
	void initDeviceDetails(JPanel content, final Device dev, final StarterPanel owner) {
		// The details card does not check isReachable, so these rows appear for any device.
		content.add(new ContentRow(dev.getName()));
		content.add(new PropertyRow(BtStarter.res.getString("details.sernr"), dev.getSernr(), 1, StarterPanel.COLOR_FG2)); //$NON-NLS-1$
		content.add(new PropertyRow(BtStarter.res.getString("details.firmware"), dev.getVersion(), 1, StarterPanel.COLOR_FG2)); //$NON-NLS-1$
		content.add(new PropertyRow(BtStarter.res.getString("details.host"), dev.getHost(), 1, StarterPanel.COLOR_FG2)); //$NON-NLS-1$
		if (dev.getNetmask()!=null && !"0.0.0.0".equals(dev.getNetmask())) {
			content.add(new PropertyRow(BtStarter.res.getString("details.netmask"), dev.getNetmask(), 1, StarterPanel.COLOR_FG2)); //$NON-NLS-1$
		}			
		content.add(new PropertyRow(BtStarter.res.getString("details.port_http"), Integer.toString(dev.getPort()), 1, StarterPanel.COLOR_FG2)); //$NON-NLS-1$
		// The network settings row is hidden only when the firmware is both newer-or-equal to
		// 3.3.0 and older-or-equal to 3.3.3 as Version compares them; with the usual ordering,
		// 3.3.2 hides the row while 3.2.9 or 3.3.4 shows it.
		if (!Version.isNewerOrEqual(dev.getVersion(), "3.3.0") || //$NON-NLS-1$
			!Version.isOlderOrEqual(dev.getVersion(), "3.3.3")) { //$NON-NLS-1$
			content.add(new ContentRow(BtStarter.res.getString("details.network_settings"), new MouseAdapter() { //$NON-NLS-1$
			    public void mouseClicked(MouseEvent e) {
			        owner.showCard(PanelDeviceSettings.PANEL_KEY, dev);
			    }
			}));
		}
		content.add(new ContentRow(BtStarter.res.getString("details.test_settings"), new MouseAdapter() { //$NON-NLS-1$
		    public void mouseClicked(MouseEvent e) {
				// decrypt credentials
				String s = dev.decrypt(dev.getAdminPass());
				// A decrypted value that is null or empty counts as missing, so the temporary
				// field is cleared rather than left holding an empty string.
				if (s!=null && s.length()>0) {
					dev.setTmpAdminPass(s);
				} else {
					dev.setTmpAdminPass(null);
				}
				s = dev.decrypt(dev.getEpString());
				if (s!=null && s.length()>0) {
					dev.setTmpEpString(s);
				} else {
					dev.setTmpEpString(null);
				}
				// The test card opens directly only when both temporary values are present;
				// otherwise the login card asks for them first.
				if (dev.getTmpEpString()!=null && dev.getTmpAdminPass()!=null) {
					owner.showCard(PanelDeviceTest.PANEL_KEY, dev);
				} else {
					// The three option flags are OR-ed into one int for the login card. The
					// callback reads data[1] as the admin password and data[2] as the ep string,
					// leaves data[0] unused, and then opens the test card itself.
					owner.showCard(PanelDeviceLogin.PANEL_KEY, dev, new Callback<String[]>() {
						protected void handle(String[] data) {
							dev.setTmpAdminPass(data[1]);
							dev.setTmpEpString(data[2]);
							owner.showCard(PanelDeviceTest.PANEL_KEY, dev);
						}
					}, PanelDeviceLogin.OPTION_ADMIN_USER | PanelDeviceLogin.OPTION_INPUT_PASSWORD | PanelDeviceLogin.OPTION_INPUT_EPSTRING);
				}
			}
		}));
		// Whether the cache row appears is decided when the card is built, from the caching
		// setting and the cached jars at that moment; both must hold.
		if (StarterPreferences.getInstance().getSettings().isUseCaching() && ProductLoader.hasCachedJars(dev)) {
			content.add(new ContentRow(BtStarter.res.getString("details.clear_cache"), new MouseAdapter() {
			    public void mouseClicked(MouseEvent e) {
					// After clearing, the previous card is shown, so this details card with its
					// cache row is left.
					ProductLoader.clearCache(dev);
			        owner.showPreviousCard();
			    }
			}));
		}
	}

	/**
	 * This method creates the device test panel of the devices state
	 * panel and adds it to the given content panel. <br/><br/>
	 * Factory method to create the user interface for the device
	 * based on the type of the device.
	 * @param content The conatiner to add the ui to.
	 * @param dev The device to create the ui for
	 * @param owner the panel to create callbacks to
	 */
	ProductLoader initDeviceTests(JPanel content, final Device dev, final StarterPanel owner) {
		// Every test row starts with the placeholder "..." until its test reports.
		final PropertyRow gateway = new PropertyRow(BtStarter.res.getString("test.gateway"), "...", 1, PropertyRow.ORIENTATION_LEFT_RIGHT, StarterPanel.COLOR_FG2); //$NON-NLS-1$ //$NON-NLS-2$
		final PropertyRow dns1 = new PropertyRow(BtStarter.res.getString("test.dns")+" #1", "...", 1, PropertyRow.ORIENTATION_LEFT_RIGHT, StarterPanel.COLOR_FG2);				 //$NON-NLS-1$ //$NON-NLS-2$
		final PropertyRow dns2 = new PropertyRow(BtStarter.res.getString("test.dns")+" #2", "...", 1, PropertyRow.ORIENTATION_LEFT_RIGHT, StarterPanel.COLOR_FG2);				 //$NON-NLS-1$ //$NON-NLS-2$
		final PropertyRow dns3 = new PropertyRow(BtStarter.res.getString("test.dns")+" #3", "...", 1, PropertyRow.ORIENTATION_LEFT_RIGHT, StarterPanel.COLOR_FG2);				 //$NON-NLS-1$ //$NON-NLS-2$
		final PropertyRow extIP = new PropertyRow(BtStarter.res.getString("test.ping_ext_ip"), "...", 1, PropertyRow.ORIENTATION_LEFT_RIGHT, StarterPanel.COLOR_FG2); //$NON-NLS-1$ //$NON-NLS-2$
		final PropertyRow extHost = new PropertyRow(BtStarter.res.getString("test.ping_ext_host"), "...", 1, PropertyRow.ORIENTATION_LEFT_RIGHT, StarterPanel.COLOR_FG2); //$NON-NLS-1$ //$NON-NLS-2$
		final PropertyRow ntp1 = new PropertyRow(BtStarter.res.getString("test.ntp")+" #1", "...", 1, PropertyRow.ORIENTATION_LEFT_RIGHT, StarterPanel.COLOR_FG2); //$NON-NLS-1$ //$NON-NLS-2$
		final PropertyRow ntp2 = new PropertyRow(BtStarter.res.getString("test.ntp")+" #2", "...", 1, PropertyRow.ORIENTATION_LEFT_RIGHT, StarterPanel.COLOR_FG2); //$NON-NLS-1$ //$NON-NLS-2$
		final PropertyRow ntp3 = new PropertyRow(BtStarter.res.getString("test.ntp")+" #3", "...", 1, PropertyRow.ORIENTATION_LEFT_RIGHT, StarterPanel.COLOR_FG2); //$NON-NLS-1$ //$NON-NLS-2$
		final PropertyRow knxTunnelingIA = new PropertyRow(BtStarter.res.getString("test.knx_tunneling_ia"), "...", 1, PropertyRow.ORIENTATION_LEFT_RIGHT, StarterPanel.COLOR_FG2); //$NON-NLS-1$ //$NON-NLS-2$
		final PropertyRow timeReceiverJob = new PropertyRow(BtStarter.res.getString("test.time_recv_job"), "...", 1, PropertyRow.ORIENTATION_LEFT_RIGHT, StarterPanel.COLOR_FG2); //$NON-NLS-1$ //$NON-NLS-2$
		final PropertyRow timeSync = new PropertyRow(BtStarter.res.getString("test.time_sync"), "...", 1, PropertyRow.ORIENTATION_LEFT_RIGHT, StarterPanel.COLOR_FG2); //$NON-NLS-1$ //$NON-NLS-2$
		// This is the display order; it need not match the order in which the loader runs the
		// tests, because started looks each row up by module number.
		content.add(new ContentRow(BtStarter.res.getString("test.title"))); //$NON-NLS-1$
		content.add(gateway);
		content.add(dns1);
		content.add(dns2);
		content.add(dns3);
		content.add(extIP);
		content.add(extHost);		
		content.add(ntp1);
		content.add(ntp2);
		content.add(ntp3);
		content.add(knxTunnelingIA);
		content.add(timeReceiverJob);
		content.add(timeSync);
		AbstractPanel.addAutoScroll(content, gateway);
		AbstractPanel.addAutoScroll(content, dns1);
		AbstractPanel.addAutoScroll(content, dns2);
		AbstractPanel.addAutoScroll(content, dns3);
		AbstractPanel.addAutoScroll(content, extIP);
		AbstractPanel.addAutoScroll(content, extHost);
		AbstractPanel.addAutoScroll(content, ntp1);
		AbstractPanel.addAutoScroll(content, ntp2);
		AbstractPanel.addAutoScroll(content, ntp3);
		AbstractPanel.addAutoScroll(content, knxTunnelingIA);
		AbstractPanel.addAutoScroll(content, timeReceiverJob);
		AbstractPanel.addAutoScroll(content, timeSync);
		
		// results is indexed by the done value passed to progress: 0 not configured, 1 passed, 2
		// failed. The lookup relies on the loader's ordinary result codes being exactly these
		// three indices.
		final String[] results =new String[] {
			BtStarter.res.getString("test.result.not_configured"), //$NON-NLS-1$
			BtStarter.res.getString("test.result.passed"), //$NON-NLS-1$
			BtStarter.res.getString("test.result.failed") //$NON-NLS-1$
		};
		// One loader serves the whole run: the test thread uses it and the method returns it.
		final EvbeLor3Loader loader = new EvbeLor3Loader(dev);
		ProgressListener pl = new ProgressListener() {
			// currentTest and currentRow hold the test most recently started, and progress applies
			// each result to that row. The three flags collect findings over the run: configError
			// after any failed test, ntpConfigured once any NTP test is configured, jobsDateTime
			// from the time receiver job test.
			int currentTest = -1;
			PropertyRow currentRow;
			boolean configError = false;
			boolean ntpConfigured = false;
			boolean jobsDateTime = false;
			public void started(final int moduleNo, String module) {
                // Field and row changes happen only inside invokeLater, so the listener's state is
                // touched only on the event thread, and the started and progress runnables run in
                // the order the loader queues them.
                EventQueue.invokeLater(new Runnable() {				
                    public void run() {
                    	currentTest = moduleNo;
                    	// A module number with no case here leaves currentRow at the row of the
                    	// previous test.
                    	switch (moduleNo) {
                    	case EvbeLor3Loader.TEST_GATEWAY:
                            currentRow = gateway;
                            break; 
                    	case EvbeLor3Loader.TEST_DNS1:
                            currentRow = dns1;
                            break;
                        case EvbeLor3Loader.TEST_DNS2:
                            currentRow = dns2;
                            break;
                        case EvbeLor3Loader.TEST_DNS3:
                            currentRow = dns3;
                            break;
                        case EvbeLor3Loader.TEST_EXT_IP:
                            currentRow = extIP;
                            break;
                        case EvbeLor3Loader.TEST_EXT_HOST:
                            currentRow = extHost;
                            break;
                        case EvbeLor3Loader.TEST_NTP1:
                            currentRow = ntp1;
                            break;
                        case EvbeLor3Loader.TEST_NTP2:
                            currentRow = ntp2;
                            break;
                        case EvbeLor3Loader.TEST_NTP3:
                            currentRow = ntp3;
                            break;
                        case EvbeLor3Loader.TEST_JOBS_DATETIME:
                            currentRow = timeReceiverJob;
                            break;
                        case EvbeLor3Loader.TEST_TIME_SYNC:
                            currentRow = timeSync;
                            break;
                        case EvbeLor3Loader.TEST_KNX_INDIV_ADDR:
                            currentRow = knxTunnelingIA;
                            break;    
                    	}
                    	// The active row takes focus and shows the active text; revalidate lets
                    	// the panel lay out the changed row again.
                    	currentRow.requestFocus();
                        currentRow.setValue(BtStarter.res.getString("test.active")); //$NON-NLS-1$
        				content.revalidate(); 
                    } 
                }); 				
			}  
			public void progress(final int done, final int total) {
                EventQueue.invokeLater(new Runnable() {				
                    public void run() {
                        // A total of 100 marks an outcome code rather than a test result. The
                        // finished, invalid login and dhcp codes return without touching any row;
                        // any other done value falls through and is handled as an ordinary result.
                        if (total==100) {
                            switch (done) {                                
                            case EvbeLor3Loader.RESULT_TEST_FINISHED:
                                // The time source is checked first: no NTP server and no time
                                // receiver job, or both at once, each highlight the NTP and job
                                // rows and show their own dialog even when configError is set.
                                // Only otherwise does configError pick the error dialog over
                                // success.
                                if (!ntpConfigured && !jobsDateTime) {
                                    ntp1.setForeground(StarterPanel.COLOR_HIGHLIGHT);
                                    ntp2.setForeground(StarterPanel.COLOR_HIGHLIGHT);
                                    ntp3.setForeground(StarterPanel.COLOR_HIGHLIGHT);
                                    timeReceiverJob.setForeground(StarterPanel.COLOR_HIGHLIGHT);
                                    BtStarter.getInstance().showDialog(
                                            BtStarter.res.getString("test.result.timesync_title"), //$NON-NLS-1$
                                            BtStarter.res.getString("test.result.timesync_none")); //$NON-NLS-1$
                                } 
                                else if (ntpConfigured && jobsDateTime) {
                                    ntp1.setForeground(StarterPanel.COLOR_HIGHLIGHT);
                                    ntp2.setForeground(StarterPanel.COLOR_HIGHLIGHT);
                                    ntp3.setForeground(StarterPanel.COLOR_HIGHLIGHT);
                                    timeReceiverJob.setForeground(StarterPanel.COLOR_HIGHLIGHT);
                                    BtStarter.getInstance().showDialog(
                                            BtStarter.res.getString("test.result.timesync_title"), //$NON-NLS-1$
                                            BtStarter.res.getString("test.result.timesync_twice")); //$NON-NLS-1$
                                } 
                                else if (configError) {
                                    BtStarter.getInstance().showDialog(
                                            BtStarter.res.getString("test.result.error_title"), //$NON-NLS-1$
                                            BtStarter.res.getString("test.result.error")); //$NON-NLS-1$
                                } 
                                else {
                                    BtStarter.getInstance().showDialog(
                                            BtStarter.res.getString("test.result.success_title"), //$NON-NLS-1$
                                            BtStarter.res.getString("test.result.success")); //$NON-NLS-1$
                                }
                                return;
                            case EvbeLor3Loader.RESULT_INVALID_LOGIN:
                                BtStarter.getInstance().showDialog(
                                        BtStarter.res.getString("test.result.cancelled_title"), //$NON-NLS-1$
                                        BtStarter.res.getString("test.result.cancelled_login_failed")); //$NON-NLS-1$
                                // After a failed login the previous card is shown again; the dhcp
                                // case below only shows its dialog.
                                owner.showPreviousCard();
                                return;
                            case EvbeLor3Loader.RESULT_DHCP_ACTIVE:
                                BtStarter.getInstance().showDialog(
                                        BtStarter.res.getString("test.result.cancelled_title"), //$NON-NLS-1$
                                        BtStarter.res.getString("test.result.cancelled_dhcp")); //$NON-NLS-1$
                                return;
                            default:
                            } 
                        }
                        System.out.println("====== > progress: " + done + "/" + total + " => " + results[done]); //$NON-NLS-1$ //$NON-NLS-2$
                        // ntpConfigured is OR-ed over all three NTP tests, so one configured
                        // server is enough: not configured, passed, not configured leaves it true.
                        if (currentTest == EvbeLor3Loader.TEST_NTP1 || currentTest == EvbeLor3Loader.TEST_NTP2 || currentTest == EvbeLor3Loader.TEST_NTP3) {
                            ntpConfigured |= (done != EvbeLor3Loader.RESULT_NOT_CONFIGURED);
                        }
                        // jobsDateTime is overwritten by the job test's result; with ntpConfigured
                        // true from the example above and the job test passed, the finished
                        // summary shows the twice dialog.
                        if (currentTest == EvbeLor3Loader.TEST_JOBS_DATETIME) {
                            jobsDateTime = (done != EvbeLor3Loader.RESULT_NOT_CONFIGURED);
                        }
                        // A failed result marks the whole run as having a config error and
                        // highlights this row; the highlight stays when the value is set below.
                        if (done == EvbeLor3Loader.RESULT_FAILED) {
                            configError |= true;
                            currentRow.setForeground(StarterPanel.COLOR_HIGHLIGHT);
                        }
                        currentRow.setValue(results[done]);
        				content.revalidate(); 
                    } 
                }); 				
			} 
			// init only logs the module count; no row is created or changed from it.
			public void init(int modules) {
				System.out.println("init: " + modules);
			}
		};
		// Running the tests on a separate thread keeps the event thread free while they run; only
		// the listener's queued runnables touch the UI.
		Thread deviceTestThread = new Thread() {
			public void run() {
				try {
					loader.performConfigurationTests(pl);
				} catch (IOException e) { // $COVERAGE-BOCK-IGNORE$
					e.printStackTrace();
					// The error dialog is queued to the event thread like the listener's updates,
					// and appends the exception message to the add.error text.
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							BtStarter.getInstance().showDialog(
									BtStarter.res.getString("test.result.cancelled_title"), //$NON-NLS-1$
									BtStarter.res.getString("add.error") + " " + e.getMessage()); //$NON-NLS-1$
						}
					});
				}
			}
		};
		deviceTestThread.start();
		// The loader is returned while the tests are still running on the background thread. If
		// the device cannot be reached, the run ends with the cancelled dialog.
		return loader;
	}

}
