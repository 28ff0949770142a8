/*
 * Builds the Swing rows for devices whose type matches the CVM pattern that DevicePanelFactory
 * tests, and it does so for both the main device panel and the details panel. The factory clears
 * content before it calls either method, so these methods only append rows in display order. Each
 * clickable row holds a MouseAdapter that closes over the final dev and owner. A click then either
 * switches one of owner's cards or opens a URL built from the device's host and port.
 */
package de.pelravan.starter.gui.panels.factory;

import de.pelravan.starter.BtStarter;
import de.pelravan.starter.StarterPanel;
import de.pelravan.starter.gui.ContentRow;
import de.pelravan.starter.gui.PropertyRow;
import de.pelravan.starter.gui.panels.PanelDeviceCredentials;
import de.pelravan.starter.gui.panels.PanelDeviceDetails;
import de.pelravan.starter.gui.panels.PanelDeviceLogin;
import de.pelravan.starter.gui.panels.PanelStartApplet;
import de.pelravan.starter.model.Device;
import de.pelravan.starter.utils.Callback;
import de.pelravan.starter.versions.CVMLoader;
import de.pelravan.starter.versions.ProductLoader;
import de.evbelor.utils.BrowserLauncher;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.JPanel;

/**
 * Only stateless rows are built here, so the factory can keep one shared instance and use it for
 * every CVM device.
 */
public class CVM_100 extends DevicePanelFactory {

  public CVM_100() {

  }

  /**
   * The name row and the details link are always added. The start rows appear only after the
   * reachability check passes.
   */
  @Override
  void initDevice(JPanel content, final Device dev, final StarterPanel owner) {

    // name + sernr
    content.add(new ContentRow(dev.getName() + " (" + dev.getSernr() + ")"));

    // details
    content.add(new ContentRow(BtStarter.res.getString("device.details"),
        1, StarterPanel.COLOR_FG2, new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        owner.showCard(PanelDeviceDetails.PANEL_KEY, dev);
      }
    }));

    // An unreachable device gets a localized message under the details link and nothing else, so
    // the details card is the only thing the user can open.
    if (!dev.isReachable()) {
      content.add(new ContentRow(BtStarter.res.getString("device.unable_to_connect")));
      return;
    }
    
    // start
    content.add(new ContentRow(BtStarter.res.getString("device.start")));
    
    // visu
    content.add(new ContentRow(BtStarter.res.getString("device.cubevision"),
        1, StarterPanel.COLOR_FG2, new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        try {
          BrowserLauncher.openURL("http://" + dev.getHost() + ":" + dev.getPort() + CVMLoader.VISUALISATION);
        } catch (IOException e1) {
          // A failure is printed and then shown in a dialog titled with the open_in_browser text.
          // The click itself does not propagate the exception.
          e1.printStackTrace();
          BtStarter.getInstance().showDialog(BtStarter.res.getString("device.open_in_browser"), e1.getMessage());
        }
      }
    }));

    // editor
    content.add(new ContentRow(BtStarter.res.getString("device.editor"),
        1, StarterPanel.COLOR_FG2, new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // The login card is shown when the stored admin password is null, empty, or decrypts to an
        // empty string. Because || short-circuits, decrypt runs only on a non-empty value.
        if (dev.getAdminPass() == null || (dev.getAdminPass().length() == 0)
            || (dev.decrypt(dev.getAdminPass()).length() == 0)) {
          // After login, data[0] and data[1] fill the same two loader arguments that the else
          // branch fills with "admin" and the decrypted password.
          owner.showCard(PanelDeviceLogin.PANEL_KEY, dev, new Callback<String[]>() {
            protected void handle(String[] data) {
              owner.showCard(PanelStartApplet.PANEL_KEY, dev,
                  new CVMLoader(dev, data[0], data[1]),
                  CVMLoader.EDITOR);
            }
          }, PanelDeviceLogin.OPTION_INPUT_PASSWORD);
        } else {
          // When a stored password exists, login is skipped and the user is fixed to "admin".
          owner.showCard(PanelStartApplet.PANEL_KEY, dev,
              new CVMLoader(dev, "admin", dev.decrypt(dev.getAdminPass())), CVMLoader.EDITOR);
        }
      }
    }));

    // config
    content.add(new ContentRow(BtStarter.res.getString("device.configuration"),
        1, StarterPanel.COLOR_FG2, new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        try {
          // The configuration tool also opens in the browser. Failures are handled the same way as
          // for the visualisation row.
          BrowserLauncher.openURL("http://" + dev.getHost() + ":" + dev.getPort() + CVMLoader.CONFIGTOOL);
        } catch (IOException e1) {
          e1.printStackTrace();
          BtStarter.getInstance().showDialog(BtStarter.res.getString("device.open_in_browser"), e1.getMessage());
        }
      }
    }));

  }

  @Override
  void initDeviceDetails(JPanel content, final Device dev, final StarterPanel owner) {
    // name
    content.add(new ContentRow(dev.getName()));

    // sernr
    content.add(new PropertyRow(BtStarter.res.getString("details.sernr"),
        dev.getSernr(), 1, StarterPanel.COLOR_FG2));

    // version
    content.add(new PropertyRow(BtStarter.res.getString("details.firmware"),
        dev.getVersion(), 1, StarterPanel.COLOR_FG2));

    // host
    content.add(new PropertyRow(BtStarter.res.getString("details.host"),
        dev.getHost(), 1, StarterPanel.COLOR_FG2));

    // netmask
    if (dev.getNetmask() != null && dev.getNetmask().length() > 0) {      
      // The netmask row is skipped when the netmask is null or empty, so it is shown for any other
      // value, including 0.0.0.0.
      content.add(new PropertyRow(BtStarter.res.getString("details.netmask"),
          dev.getNetmask(), 1, StarterPanel.COLOR_FG2));
    }

    // clearCache (if cached jars exist)
    if (ProductLoader.hasCachedJars(dev)) {
      // The clear-cache row exists only while cached jars are present for this device.
      content.add(new ContentRow(BtStarter.res.getString("details.clear_cache"), new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
          ProductLoader.clearCache(dev);
          // After the cache is cleared, the previous card is shown, which leaves this details
          // view.
          owner.showPreviousCard();
        }
      }));
    }

    // credentials
    content.add(new ContentRow(BtStarter.res.getString("details.set_credentials"), new MouseAdapter() {
      // This credentials link is offered on the CVM details panel.
      public void mouseClicked(MouseEvent e) {
        owner.showCard(PanelDeviceCredentials.PANEL_KEY, dev);
      }
    }));

  }

  @Override
  ProductLoader initDeviceTests(JPanel content, Device dev, StarterPanel owner) {
    // The CVM layout offers no test loader.
    return null;
  }

}
