package de.evbelor.utils.doc;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class PrintDialog extends JDialog {

	public PrintDialog(String html, boolean modal)
			throws HeadlessException {
		// Owned by the shared root frame because no parent window is passed in.
		super(JOptionPane.getRootFrame(), modal);
		
		final MyJEditorPane ep = new MyJEditorPane("text/html", html);
		final JButton btn = new JButton("PRINT");
		
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			      ep.printHTML();
			}
		});
		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(ep), BorderLayout.CENTER);
		getContentPane().add(btn, BorderLayout.NORTH);
	}
	
	class MyJEditorPane extends JEditorPane implements Printable, Pageable {
		private PageFormat pf;
		
		public MyJEditorPane(String type, String text) {
			super(type,text);
		}

	    /**
	     * Directly prints the HTML document in this JEditorPane on the
	     * default printer in portrait orientation, without showing the
	     * page dialog or the printer dialog.
	    */
	    void printHTML() {
	      PrinterJob printerJob = PrinterJob.getPrinterJob();
	      PageFormat pf = printerJob.defaultPage();
	      pf.setOrientation(PageFormat.PORTRAIT);
	      // Stored in the field so that getPageFormat and getNumberOfPages use it for every page.
	      this.pf = pf;

	      printerJob.setPageable(this);

	      try { printerJob.print(); }
	      catch(PrinterException e) { e.printStackTrace(); JOptionPane.showMessageDialog(this, e.getMessage()); }
	    }

	    int cnt=0; // count the proceeding print calls

		@Override
	    public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {

	      int boundsWidth = getBounds().width;
	      int boundsHeight = getBounds().height;

	      // height of the imageable area
	      int pageH = (int)pf.getImageableHeight();
	      // This is a vertical pixel offset, not a page number. Example: imageable height 648 at
	      // pageIndex 2 gives 1296.
	      int pageNum = pageIndex*pageH;

	      if(pageNum >= boundsHeight) return NO_SUCH_PAGE; // nothing to print

	      // The first call on this pane skips painting. After that, cnt is always 1 on entry, so
	      // every later call paints.
	      if(cnt>0) {  // don't print the page needlessly, print can be called more than once!
	        Graphics2D g2 = (Graphics2D)g;
	        // setup the transform to the origin of the imageable area
	        g2.translate(pf.getImageableX(), pf.getImageableY());

	        // move upwards
	        g2.translate(0,1-pageNum);

	        // if the actually printed page size is smaller than the imageable
	        // height, adjust the pagesize so the clip'n'paint doesn't draw cropped lines again
	        if(pageNum+pageH> boundsHeight) pageH = boundsHeight -pageNum;
	        // clip: for one page,from top, to the right side, the page length
	        g2.setClip(1,pageNum+1,boundsWidth -1, pageH -1);
	        // draw only inside the clipping
	        paint(g2);
	        cnt=0;
	      }
	      cnt++;
	      return PAGE_EXISTS;
	    }

		/**
		 * Valid only after printHTML has set pf. Example: height 1500 with imageable height 648
		 * gives 3 pages. An exact multiple yields one extra index, which print answers with
		 * NO_SUCH_PAGE.
		 */
		@Override
	    public int getNumberOfPages() {
	      // calc by print imageable area (not the same as the page heigth)
	      return (int)(getBounds().height/pf.getImageableHeight())+1;
	    }

		@Override
	    public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException {
	      return pf;
	    }

		@Override
	    public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException {
	      return this;
	    }

	  }
}
