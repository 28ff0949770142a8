package de.pelravan.starter.gui.panels.factory;

import de.pelravan.globals.Version;
import de.pelravan.starter.BtStarter;
import de.pelravan.starter.StarterPanel;
import de.pelravan.starter.model.Device;
import de.pelravan.starter.model.StarterPreferences;
import de.pelravan.starter.versions.ProductLoader;
import de.evbelor.utils.BrowserLauncher;

import java.io.IOException;

import javax.swing.JPanel;

/**
 * Chooses a panel layout for a device by its type pattern and firmware version. Subclasses add
 * rows to a JPanel, and the static get* methods pick the subclass.
 */
public abstract class DevicePanelFactory {

  /**
   * One shared instance per layout, created when this class loads and reused for every device.
   * Subclasses therefore keep no per-device state.
   */
  static DevicePanelFactory generic = new GenericDevicePanel();
  static DevicePanelFactory cvm_100 = new CVM_100();
  static DevicePanelFactory epv1_0317 = new EPV1_0317();
  static DevicePanelFactory epv2_078 = new EPV2_078();
  static DevicePanelFactory epv21_011x = new EPV21_011x();
  static DevicePanelFactory epv3_335 = new EPV3_335();
  static DevicePanelFactory epv3_33x = new EPV3_33x();
  static DevicePanelFactory epv3_3xx = new EPV3_3xx();

  /**
   * Evaluated for each static instance above, so BtStarter.getInstance() runs while this class is
   * being initialised.
   */
  protected BtStarter starter = BtStarter.getInstance();

  /**
   * init content JPanel with content depending on device type and version.
   * 
   * @param content
   * @param dev
   * @param owner
   */
  static public void getDevicePanel(JPanel content, Device dev, StarterPanel owner) {
    // Cleared before any check, so a null version leaves an empty panel rather than the previous
    // device's rows.
    content.removeAll();

    // abort if no version available for device
    if (dev.getVersion() == null) {
      return;
    }

    // /////////////////////////////
    // EVBELOR DEVICES
    // /////////////////////////////

    if (dev.isType("BT0(10|30|50|20|11|51|21|70)\\d{5}30") || dev.isType("BT0(12|10|30|50|20|11|51|21|70)\\d{5}11")
        || dev.isType("BT090\\d{5}30")) {

      // The type patterns are regular expressions: 'BT0', one listed two-digit code, five digits,
      // then '30' or '11'. The same three patterns recur in getDeviceDetailsPanel and
      // getDeviceTestPanel and must stay in step.
      getEvbeLorDevicePanel(content, dev, owner);
      return;
    }

    // /////////////////////////////
    // CVM DEVICES
    // /////////////////////////////
    if (dev.isType("BT1(0|1|2|3|9)3\\d{5}(1|2)0")) {

      getCVMDevicePanel(content, dev, owner);
      return;
    }

    // /////////////////////////////
    // UNKNOWN DEVICE TYPES
    // /////////////////////////////

    generic.initDevice(content, dev, owner);
    // Any type matching neither pattern group gets the generic layout.
    System.out.println("no device panel for version " + dev.getVersion());

  }
  

  private static void getCVMDevicePanel(JPanel content, Device dev, StarterPanel owner) {
    cvm_100.initDevice(content, dev, owner);
  }


  /**
   * Ranges are tested in order and stop at the first match. The 3.x checks are lower bounds only,
   * so 3.3.5-pre1 must be tested before 3.3.0-pre1, and that before 3.0.0-pre1. Otherwise 3.3.5
   * would land in the 3.0.x layout. A version in no range, e.g. 0.9.0, leaves the panel empty.
   */
  private static void getEvbeLorDevicePanel(JPanel content, Device dev, StarterPanel owner) {
    System.out.println("getDevicePanel for evbeLor Version " + dev.getVersion());

    // ////////////////////////////////////////////////////////////////////////////////////////////////////////
    // EVBELOR 0.3.17 ////////////////////////////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////////////////////////////////////
    if (Version.isEqualTo(dev.getVersion(), "0.3.17")) {
      epv1_0317.initDevice(content, dev, owner);
      return;
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////////////
    // EVBELOR 0.7.8 ////////////////////////////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////////////////////////////////////
    if (Version.isNewerOrEqual(dev.getVersion(), "0.7.8")
        && Version.isOlderOrEqual(dev.getVersion(), "0.8.0")) {
      // Both ends are inclusive: 0.7.8 up to and including 0.8.0.
      epv2_078.initDevice(content, dev, owner);
      return;
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////////////
    // EVBELOR 0.11.7 und 0.11.8 ////////////////////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////////////////////////////////////
    if (Version.isNewerOrEqual(dev.getVersion(), "0.11.7") &&
        Version.isOlderOrEqual(dev.getVersion(), "0.11.8")) {
      epv21_011x.initDevice(content, dev, owner);
      return;
    }

    
    // ////////////////////////////////////////////////////////////////////////////////////////////////////////
    // EVBELOR 3.3.5-pre1 ////////////////////////////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////////////////////////////////////
    if (Version.isNewerOrEqual(dev.getVersion(), "3.3.5-pre1")) {
      epv3_335.initDevice(content, dev, owner);
      return;
    }


    // ////////////////////////////////////////////////////////////////////////////////////////////////////////
    // EVBELOR 3.3.x ////////////////////////////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////////////////////////////////////
    if (Version.isNewerOrEqual(dev.getVersion(), "3.3.0-pre1")) {
      epv3_33x.initDevice(content, dev, owner);
      return;
    }


    // ////////////////////////////////////////////////////////////////////////////////////////////////////////
    // EVBELOR 3.0.x ////////////////////////////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////////////////////////////////////
    if (Version.isNewerOrEqual(dev.getVersion(), "3.0.0-pre1")) {
      epv3_3xx.initDevice(content, dev, owner);
      return;
    }

  }
  



  /**
   * init content JPanel with content depending on device type and version.
   * 
   * @param content
   * @param dev
   * @param owner
   */
  public static void getDeviceDetailsPanel(JPanel content, Device dev, StarterPanel owner) {

    
    content.removeAll(); // removes old content!!!


    // DETAILS FOR VERSION 0.3.17
    if ((dev.isType("0.3.17") && Version.isEqualTo(dev.getVersion(), "0.3.17"))) {
      System.out.println("DETAILS VERSION 1");

    }

    // DETAILS FOR EVBELOR DEVICES
    if ((dev.isType("BT0(10|30|50|20|11|51|21|70)\\d{5}30") || dev.isType("BT0(12|10|30|50|20|11|51|21|70)\\d{5}11")
        || dev.isType("BT090\\d{5}30"))) {

      // EVBELOR 0.11.7 und 0.11.8 ////////////////////////////////////////////////////////////////////////////////
      // ////////////////////////////////////////////////////////////////////////////////////////////////////////
      if (Version.isNewerOrEqual(dev.getVersion(), "0.11.7") &&
          Version.isOlderOrEqual(dev.getVersion(), "0.11.8")) {
        // Only these EVBELOR ranges have their own details. Other versions, e.g. 0.3.17 or 0.7.8,
        // fall through to the generic details at the end.
        epv21_011x.initDeviceDetails(content, dev, owner);
        return;
      }
      
      
      // EVBELOR 3.3.5-pre1 ////////////////////////////////////////////////////////////////////////////////////////
      // ////////////////////////////////////////////////////////////////////////////////////////////////////////
      if (Version.isNewerOrEqual(dev.getVersion(), "3.3.5-pre1")) {
        epv3_335.initDeviceDetails(content, dev, owner);
        return;
      }

      
      // EVBELOR 3.0.x ////////////////////////////////////////////////////////////////////////////////////////
      // ////////////////////////////////////////////////////////////////////////////////////////////////////////
      if (Version.isNewerOrEqual(dev.getVersion(), "3.0.0-pre1")) {
        // Also covers 3.3.0 to 3.3.4, since the details have no separate 3.3.x branch.
        epv3_3xx.initDeviceDetails(content, dev, owner);
        return;
      }

    }

    
    // CVM_100
    if (dev.isType("BT1(0|1|2|3|9)3\\d{5}(1|2)0")) {
      cvm_100.initDeviceDetails(content, dev, owner);
      return;
    }
    
    
    // /////////////////////////////
    // UNKNOWN DEVICE TYPES
    // /////////////////////////////
    generic.initDeviceDetails(content, dev, owner);
    // Also reached by EVBELOR devices whose version matched none of the ranges above.
    System.out.println("no device details panel for version " + dev.getVersion());
  }

  
  
  /**
   * init content JPanel with content depending on device type and version.
   * 
   * @param content
   * @param dev
   * @param owner
   */
  public static ProductLoader getDeviceTestPanel(JPanel content, Device dev, StarterPanel owner) {

    // TESTS FOR EVBELOR DEVICES
    if (dev.isType("BT0(10|30|50|20|11|51|21|70)\\d{5}30") || dev.isType("BT0(12|10|30|50|20|11|51|21|70)\\d{5}11")
        || dev.isType("BT090\\d{5}30")) {

      // EVBELOR 3.0.x ////////////////////////////////////////////////////////////////////////////////////////
      // ////////////////////////////////////////////////////////////////////////////////////////////////////////
      if (Version.isNewerOrEqual(dev.getVersion(), "3.0.0-pre1")) {
        // Every EVBELOR version from 3.0.0-pre1 on uses epv3_3xx tests, including 3.3.x. Unlike
        // the other getters, content is not cleared first.
        return epv3_3xx.initDeviceTests(content, dev, owner);
      }

    }

    // Callers must handle null, which means the device has no tests.
    return null;
  }

  /**
   * Opens browser and adds device to devicePool.
   * 
   * @param url
   */
  protected void startBrowser(String url, Device dev) {
    try {
      // The device joins the pool only when openURL throws no IOException. A failure is printed
      // and shown in a dialog.
      BrowserLauncher.openURL(url);
      // add device to device pool
      StarterPreferences.getInstance().getDevicePool().addDevice(dev);
    } catch (IOException e1) {
      e1.printStackTrace();
      BtStarter.getInstance().showDialog(BtStarter.res.getString("device.open_in_browser"), e1.getMessage());
    }
  }

  /**
   * Called after content has been cleared. Rows appear in the order they are added.
   */
  abstract void initDevice(JPanel content, Device dev, StarterPanel owner);


  abstract void initDeviceDetails(JPanel content, Device dev, StarterPanel owner);

  /**
   * May return null when the layout has no tests.
   */
  abstract ProductLoader initDeviceTests(JPanel content, Device dev, StarterPanel owner);

}
