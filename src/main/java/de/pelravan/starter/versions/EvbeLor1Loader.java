/*
 * Starts one of several applets from a jar on the local class path and shows it in its own window.
 * load adds that jar to the inherited URL list and then treats htmlFile as a mode name, not a
 * file. Each known mode sets applet parameters, points documentBase and codeBase at the device's
 * /bmxJava/ pages and creates the matching applet class. The applet is placed in an 800x600 frame,
 * initialized and started, and only then is the frame shown.
 */
package de.pelravan.starter.versions;

import de.pelravan.starter.model.Device;
import de.pelravan.starter.utils.ProgressListener;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Container;
import java.io.IOException;
import java.net.URL;

import javax.swing.JFrame;

public class EvbeLor1Loader extends ProductLoader {

	/**
	 * Looked up as a class path resource; if the jar is not on the class path, getResource returns
	 * null.
	 */
	public static final String JAR = "epV1-0.3.17.jar";
	    
	public static final String MODE_VISU   = "visualisation";
	public static final String MODE_EDITOR = "editor";
	public static final String MODE_JOBS   = "jobs";
	public static final String MODE_WAP    = "wap";

	public EvbeLor1Loader(Device dev) {
		super(dev);
	}
	@Override
	public void performConfigurationTests(ProgressListener listener) {
		
	}
	
	@Override
	public String load(String htmlFile, ProgressListener listener) throws IOException {

		try {
			
			System.out.println(this.getClass().getClassLoader().getResource(JAR));
			this.urls.add(this.getClass().getClassLoader().getResource(JAR));

			// Modes are compared with equals, so an unknown mode leaves applet null: no window
			// appears, yet load still returns normally.
			String mode = htmlFile;
			System.out.println("creating applet for "+dev.getName()+" "+dev.getHost()+":"+dev.getPort()+" => "+dev.getVersion());
			
			Applet applet = null;
			
			if(MODE_VISU.equals(mode)) {

				params.put("port", "1735");
				// Only the visualisation mode passes the device host as ipaddress.
				params.put("ipaddress", host);
				params.put("ipaddresssupport", "1");
				
				this.documentBase = new URL("http", this.host, this.httpPort, "/bmxJava/visu.php");
				this.codeBase     = new URL("http", this.host, this.httpPort, "/bmxJava/");
				
				
				applet = createApplet("VisuApp");

			} else if(MODE_EDITOR.equals(mode)) {

				params.put("port", "1735");
				params.put("ipaddresssupport", "1");
				params.put("filename", "data");
				
				this.documentBase = new URL("http", this.host, this.httpPort, "/bmxJava/visuedit.php");
				this.codeBase     = new URL("http", this.host, this.httpPort, "/bmxJava/");

				applet = createApplet("VEditApp");

			} else if(MODE_JOBS.equals(mode)) {

				this.documentBase = new URL("http", this.host, this.httpPort, "/bmxJava/bmxedit.php");
				this.codeBase     = new URL("http", this.host, this.httpPort, "/bmxJava/");

				applet = createApplet("BMXEditA");

			} else if(MODE_WAP.equals(mode)) {

				params.put("filename", "data");
				this.documentBase = new URL("http", this.host, this.httpPort, "/bmxJava/wap.html");
				this.codeBase     = new URL("http", this.host, this.httpPort, "/bmxJava/");

				applet = createApplet("wapApp");

			}
			
			if(applet != null) {

				JFrame frame = new JFrame();
				// the applet's window takes the place of the starter's, which hides
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.setSize(800, 600);
				Container contentPane = frame.getContentPane();
				contentPane.add(applet, BorderLayout.CENTER);
				contentPane.revalidate();
				contentPane.repaint();
				
				// init runs before start, as in the applet life cycle, and both run before the
				// frame becomes visible.
				applet.init();
				applet.start();
				frame.setVisible(true);
			}

		} catch(Exception e) {
			e.printStackTrace();
			// Any failure, including checked exceptions from creating the applet, is rethrown
			// wrapped as an IOException to fit the method signature.
			throw new IOException(e);
		}
		
		// The empty string is returned in every mode because the applet is already running by this
		// point.
		return "";
	}

}
