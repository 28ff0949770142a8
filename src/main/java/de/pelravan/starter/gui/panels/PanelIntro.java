/*
 * Builds the starter's home screen: a list of stored devices followed by rows that switch the
 * owner to the discovery, add-device, news, settings and about cards. showInfo rebuilds the whole
 * list from the device pool each time it is called. Two listeners registered in the constructor
 * keep rows current between rebuilds. One recolors the news row when the news adapter reports a
 * change, and the other refreshes the matching device row when a device property changes. Both
 * pass their work to the Swing event thread through invokeLater.
 */
package de.pelravan.starter.gui.panels;

import de.pelravan.starter.BtStarter;
import de.pelravan.starter.StarterPanel;
import de.pelravan.starter.gui.ContentRow;
import de.pelravan.starter.model.Device;
import de.pelravan.starter.model.DevicePropertyListener;
import de.pelravan.starter.model.StarterPreferences;
import de.pelravan.starter.utils.NewsAndBlogAdapter;
import de.pelravan.starter.versions.ProductLoader;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class PanelIntro extends AbstractPanel {

  public static final String PANEL_KEY = PanelIntro.class.getName();

  /**
   * One clickable row per stored device: a left click opens the device card for it, and a right
   * click offers a popup whose Delete entry removes the device and rebuilds this panel.
   */
  class DeviceRow extends ContentRow {

    Device dev;

    public DeviceRow(final Device dev, final PanelIntro intro) {
      // The row is created with empty text because update() fills the label once dev is assigned
      // below.
      super("", 1, StarterPanel.COLOR_FG2, new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {

          switch (e.getButton()) {
            case MouseEvent.BUTTON1:
              owner.showCard(PanelDevice.PANEL_KEY, dev);
              break;
            case MouseEvent.BUTTON3:
              // contextmenu
              AbstractAction del = new AbstractAction("Delete") {
                @Override
                public void actionPerformed(ActionEvent e) {
                  // remove stored files
                  ProductLoader.clearCache(dev);

                  StarterPreferences.getInstance().getDevicePool().removeDevice(dev);
                  intro.showInfo();
                  intro.revalidate();
                }
              };
              JPopupMenu menu = new JPopupMenu();
              menu.add(new JMenuItem(del));
              menu.show(e.getComponent(), e.getX(), e.getY());
              break;
          }
        }
      });
      this.dev = dev;

      update();
    }

    /**
     * Shows name and serial number, so a device named Lab with serial 42 reads Lab (42);
     * unreachable devices are drawn in COLOR_FG3 instead of COLOR_FG2.
     */
    private void update() {
      label.setText(dev.getName() + " (" + dev.getSernr() + ")");
      label.setForeground(dev.isReachable() ? StarterPanel.COLOR_FG2 : StarterPanel.COLOR_FG3);
    }
  }

  /**
   * Set only by showInfo when news display is enabled; it stays null otherwise, which the news
   * observer checks before recoloring.
   */
  private ContentRow newsRow;

  public PanelIntro(StarterPanel owner) {
    super(owner);
    init();

    NewsAndBlogAdapter.getInstance().addObserver(new Observer() {
      @Override
      public void update(Observable o, Object arg) {
        EventQueue.invokeLater(new Runnable() {
          @Override
          public void run() {
            if (newsRow != null) {
              newsRow.setTextColor(NewsAndBlogAdapter.getInstance().hasNewEntries() ? StarterPanel.COLOR_HIGHLIGHT : StarterPanel.COLOR_FG1);
            }
          }
        });
      }
    });

    StarterPreferences.getInstance().getDevicePool().addDevicePropertyListener(new DevicePropertyListener() {
      @Override
      public void devicePropertyChanged(final Device dev) {
        EventQueue.invokeLater(new Runnable() {
          @Override
          public void run() {
            System.out.println("device property changed: " + dev.getName());
            // Only rows currently in content are checked, so a device with no row, or one removed
            // since the last showInfo, is ignored.
            for (Component cmp : content.getComponents()) {
              if (cmp instanceof DeviceRow) {
                DeviceRow row = (DeviceRow) cmp;
                if (row.dev.equals(dev)) {
                  row.update();
                }
              }
            }
          }
        });
      }
    });
  }

  @Override
  public void showInfo(Object... info) {

    // Everything is rebuilt from scratch, so calling this after a delete or a settings change
    // shows the current pool and settings.
    content.removeAll();

    Device[] devices = StarterPreferences.getInstance().getDevicePool().getDevices();
    // The devices heading appears only when the pool holds at least one device.
    if (devices.length > 0) {
      content.add(new ContentRow(BtStarter.res.getString("intro.devices")));
      for (Device dev : devices) {
        content.add(new DeviceRow(dev, this));
      }
    }

    content.add(new ContentRow(BtStarter.res.getString("intro.search_devices"), 0, StarterPanel.COLOR_FG1, new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        owner.showCard(PanelDiscovery.PANEL_KEY);
      }
    }));

    content.add(new ContentRow(BtStarter.res.getString("intro.add_device"), 0, StarterPanel.COLOR_FG1, new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        owner.showCard(PanelAddDevice.PANEL_KEY);
      }

    }));

    // The news row's color comes from hasNewEntries when the row is built; later changes arrive
    // through the observer registered in the constructor.
    if (StarterPreferences.getInstance().getSettings().isShowNews()) {
      newsRow = new ContentRow(BtStarter.res.getString("intro.news_blog"), 0, NewsAndBlogAdapter.getInstance().hasNewEntries() ? StarterPanel.COLOR_HIGHLIGHT : StarterPanel.COLOR_FG1, new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
          owner.showCard(PanelNews.PANEL_KEY);
        }
      });
      content.add(newsRow);
    }

    content.add(new ContentRow(BtStarter.res.getString("intro.settings"), 0, StarterPanel.COLOR_FG1, new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        owner.showCard(PanelSettings.PANEL_KEY);
      }

    }));

    content.add(new ContentRow(BtStarter.res.getString("intro.about"), 0, StarterPanel.COLOR_FG1, new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        owner.showCard(PanelAbout.PANEL_KEY);
      }

    }));

  }
}
