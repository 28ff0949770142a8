/*
 * Builds the main and details rows for devices that the factory routes here, namely EVBELOR types
 * whose version equals 0.3.17. Four of the start rows launch an EvbeLor1Loader applet card. Each
 * of these four passes its own mode constant and a freshly built loader to the start card. The
 * configuration row goes through startBrowser, so on success the device also joins the device
 * pool. The open-in-browser row calls BrowserLauncher directly and does not add the device to the
 * pool. The texts for the unreachable message, jobs and WAP are literals rather than resource
 * keys.
 */
package de.pelravan.starter.gui.panels.factory;

import de.pelravan.starter.BtStarter;
import de.pelravan.starter.StarterPanel;
import de.pelravan.starter.gui.ContentRow;
import de.pelravan.starter.gui.PropertyRow;
import de.pelravan.starter.gui.panels.PanelDeviceDetails;
import de.pelravan.starter.gui.panels.PanelStartApplet;
import de.pelravan.starter.model.Device;
import de.pelravan.starter.versions.EvbeLor1Loader;
import de.pelravan.starter.versions.ProductLoader;
import de.evbelor.utils.BrowserLauncher;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.JPanel;

/**
 * Layout for EVBELOR firmware exactly 0.3.17. All functions start as EvbeLor1Loader applets except
 * configuration and the plain browser view.
 */
public class EPV1_0317 extends DevicePanelFactory {

  public EPV1_0317() {

  }

  /**
   * Unlike the other rows, the labels for the unreachable message, jobs and WAP are fixed strings
   * and are not localized.
   */
  @Override
  void initDevice(JPanel content, final Device dev, final StarterPanel owner) {

    // name + sernr
    content.add(new ContentRow(dev.getName() + " (" + dev.getSernr() + ")"));

    // DETAILS
    content.add(new ContentRow(BtStarter.res.getString("device.details"),
        1, StarterPanel.COLOR_FG2, new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        owner.showCard(PanelDeviceDetails.PANEL_KEY, dev);
      }
    }));

    // Once the device is found unreachable, only the name row, the details link and this message
    // stay on the panel.
    if (!dev.isReachable()) {
      content.add(new ContentRow("Unable to connect to device"));
      return;
    }

    // visu
    content.add(new ContentRow(BtStarter.res.getString("device.start")));
    
    content.add(new ContentRow(BtStarter.res.getString("device.visualisation"),
        1, StarterPanel.COLOR_FG2, new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // A new loader is built on every click.
        owner.showCard(PanelStartApplet.PANEL_KEY, dev, new EvbeLor1Loader(dev), EvbeLor1Loader.MODE_VISU);
      }
    }));


    // editor
    content.add(new ContentRow(BtStarter.res.getString("device.editor"),
        1, StarterPanel.COLOR_FG2, new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // The editor row reuses the same card and loader class as the visualisation row and
        // differs only in the mode constant.
        owner.showCard(PanelStartApplet.PANEL_KEY, dev, new EvbeLor1Loader(dev), EvbeLor1Loader.MODE_EDITOR);
      }
    }));

    // jobs
    content.add(new ContentRow("DIENSTE",
        1, StarterPanel.COLOR_FG2, new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // The jobs row uses MODE_JOBS and shows the fixed label "DIENSTE".
        owner.showCard(PanelStartApplet.PANEL_KEY, dev, new EvbeLor1Loader(dev), EvbeLor1Loader.MODE_JOBS);
      }
    }));
    // wap
    content.add(new ContentRow("WAP",
        1, StarterPanel.COLOR_FG2, new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // The WAP row uses MODE_WAP in the same way.
        owner.showCard(PanelStartApplet.PANEL_KEY, dev, new EvbeLor1Loader(dev), EvbeLor1Loader.MODE_WAP);
      }
    }));

    // config
    content.add(new ContentRow(BtStarter.res.getString("device.configuration"),
        1, StarterPanel.COLOR_FG2, new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        startBrowser("http://" + dev.getHost() + ":" + dev.getPort() + "/cfg/main.php", dev);

      }
    }));

    // open device in browser
    content.add(new ContentRow(BtStarter.res.getString("device.open_in_browser"),
        1, StarterPanel.COLOR_FG2, new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        try {
          // The device root URL is opened without any path. A failure is printed and then shown in
          // a dialog.
          BrowserLauncher.openURL("http://" + dev.getHost() + ":" + dev.getPort());
        } catch (IOException e1) {
          e1.printStackTrace();
          BtStarter.getInstance().showDialog(BtStarter.res.getString("device.open_in_browser"), e1.getMessage());
        }
      }
    }));

  }

  
  

  /**
   * The details panel lists only name, serial number, firmware and host. It has no netmask, cache
   * or credentials rows.
   */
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

  }

  @Override
  ProductLoader initDeviceTests(JPanel content, Device dev, StarterPanel owner) {
    // This firmware offers no test loader.
    return null;
  }
  
}
