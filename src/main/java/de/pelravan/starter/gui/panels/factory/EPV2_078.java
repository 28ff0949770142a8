/*
 * Builds the rows for EVBELOR devices whose version lies between 0.7.8 and 0.8.0. Every start row
 * opens the start-applet card with a new EvbeLor2Loader and a constant that selects visualisation,
 * editor or configuration. Because no row opens a browser, nothing here adds the device to the
 * device pool. The details rows include the netmask whenever it is set, plus an optional
 * cache-clear action.
 */
package de.pelravan.starter.gui.panels.factory;

import de.pelravan.starter.BtStarter;
import de.pelravan.starter.StarterPanel;
import de.pelravan.starter.gui.ContentRow;
import de.pelravan.starter.gui.PropertyRow;
import de.pelravan.starter.gui.panels.PanelDeviceDetails;
import de.pelravan.starter.gui.panels.PanelStartApplet;
import de.pelravan.starter.model.Device;
import de.pelravan.starter.versions.EvbeLor2Loader;
import de.pelravan.starter.versions.ProductLoader;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/**
 * Layout for EVBELOR firmware 0.7.8 to 0.8.0 inclusive. Unlike 0.11.x, it has no ajax or hic
 * browser views.
 */
public class EPV2_078 extends DevicePanelFactory {

  public EPV2_078() {

  }

  /**
   * When the device is reachable, three applet rows follow the start header.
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

    // The early return leaves only the name row, the details link and this literal message.
    if (!dev.isReachable()) {
      content.add(new ContentRow("Unable to connect to device"));
      return;
    }

    // visu
    content.add(new ContentRow(BtStarter.res.getString("device.start")));
    content.add(new ContentRow(BtStarter.res.getString("device.visualisation"),
        1, StarterPanel.COLOR_FG2, new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // A new loader is built on every click, so no loader state is carried over between
        // launches.
        owner.showCard(PanelStartApplet.PANEL_KEY, dev, new EvbeLor2Loader(dev), EvbeLor2Loader.VISUALISATION);

      }
    }));

    // editor
    content.add(new ContentRow(BtStarter.res.getString("device.editor"),
        1, StarterPanel.COLOR_FG2, new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // The editor row differs from the visualisation row only in the EDITOR constant.
        owner.showCard(PanelStartApplet.PANEL_KEY, dev, new EvbeLor2Loader(dev), EvbeLor2Loader.EDITOR);

      }
    }));


    // config
    content.add(new ContentRow(BtStarter.res.getString("device.configuration"),
        1, StarterPanel.COLOR_FG2, new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // Configuration also runs as an applet through the CONFIGTOOL constant.
        owner.showCard(PanelStartApplet.PANEL_KEY, dev, new EvbeLor2Loader(dev), EvbeLor2Loader.CONFIGTOOL);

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
    if (dev.getNetmask() != null) {      
      content.add(new PropertyRow(BtStarter.res.getString("details.netmask"),
          dev.getNetmask(), 1, StarterPanel.COLOR_FG2));
    }

    // clearCache (if cached jars exist)
    if (ProductLoader.hasCachedJars(dev)) {
      // Clicking the cache row clears the device's cached jars and then returns to the previous
      // card. The row is not rebuilt at that point.
      content.add(new ContentRow(BtStarter.res.getString("details.clear_cache"), new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
          ProductLoader.clearCache(dev);
          owner.showPreviousCard();
        }
      }));
    }
  }
  
  @Override
  ProductLoader initDeviceTests(JPanel content, Device dev, StarterPanel owner) {
    // This range offers no test loader.
    return null;
  }
}
