/*
 * Shows devices heard over multicast as a Swing list. Its listener hands each beacon to the event
 * dispatch thread, where it is added to the model unless its toString text was seen before. v2
 * datagrams also start a reachability test whose result repaints the list, and a custom renderer
 * colours rows by packet kind and reachability. Nothing arrives until startListening registers the
 * listener, and stopListening detaches it and can reset the list.
 */
package de.evbelor.net.mcast;

import de.evbelor.net.mcast.packets.v1.Beacon;
import de.evbelor.net.mcast.packets.v2.EpDatagram;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;

public class EvbeLorList extends JList {

	
	private MulticastThread mt;
	private DefaultListModel dlm;
	/**
	 * Keys are each entry's toString text, which is also the text the renderer shows. The listener
	 * callbacks touch this set only inside invokeLater.
	 */
	private HashSet<String> serialIndex = new HashSet<String>();
	private Icon iconRescue;
	private DatagramListener dl = new DatagramListenerAdapter() {
		@Override public void receivedBeacon(final Beacon b) {
			EventQueue.invokeLater(new Runnable() {
				@Override public void run() {
					if(serialIndex.contains(b.toString())) {
						return;
					}
					dlm.addElement(b);
					serialIndex.add(b.toString());
				}
			});
		}

		@Override public void receivedBeacon(final EpDatagram b) {
			EventQueue.invokeLater(new Runnable() {
				@Override public void run() {
					addDatagramToList(b);
				}
			});

		}
	};
	
	public EvbeLorList(MulticastThread mt) {
		super();
		dlm = new DefaultListModel();
		setModel(dlm);
		this.mt = mt;
		
		try {
			iconRescue = new ImageIcon(getClass().getResource("rescue.png"));
		}catch (Exception e){ e.printStackTrace(); }
		
		setCellRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				
				Component cmp =  super.getListCellRendererComponent(list, value, index, isSelected,
						cellHasFocus);
				if(value instanceof Beacon) {
					cmp.setBackground(new Color(255, 148, 148));
				}
				if(value instanceof EpDatagram) {
					// isReachable codes 0, 1 and 2 each get their own background, and any other
					// value keeps the background set by the super call.
					switch(((EpDatagram)value).isReachable()) {
					case 0:
						cmp.setBackground(new Color(255, 255, 148));
						break;
					case 1:
						cmp.setBackground(new Color(148, 255, 148));
						break;
					case 2:
						cmp.setBackground(new Color(192, 192, 192));
						break;
					default:
						break;
					}
					// The super call clears the label's icon for every row, so only rescue-mode
					// rows show this icon.
					if(cmp instanceof JLabel && ((EpDatagram)value).isInRescueMode()) {
						((JLabel) cmp).setIcon(iconRescue);
					}
				}
				
				return cmp;
			}
		});
		
	}

	private void addDatagramToList(final EpDatagram b) {
		if(serialIndex.contains(b.toString())) {
			return;
		} else {
			// The test reports back through this callback, and repaint lets the renderer pick up
			// the new isReachable colour.
			b.testReachable(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					repaint();
				}
			});
			dlm.addElement(b);
			this.revalidate();
			serialIndex.add(b.toString());
		}
	}
	


	public void startListening(short type) {
		mt.addListener(dl);
		mt.sendBytes(EpDatagram.getDiscoverDatagram(type).getBytes());
	}

	
	public void stopListening(boolean clear) {
		mt.removeListener(dl);
		// Clearing the seen set as well lets the same devices be added again after the next
		// startListening.
		if(clear) {
			dlm.removeAllElements();
			serialIndex.clear();
		}
	}
	
	
	
}
