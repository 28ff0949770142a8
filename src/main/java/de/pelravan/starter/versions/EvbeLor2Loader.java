/*
 * Has the same editor and visualisation paths as EvbeLor21Loader but a .html configuration tool
 * page. It runs no configuration tests and keeps the inherited loading.
 */
package de.pelravan.starter.versions;

import de.pelravan.starter.model.Device;
import de.pelravan.starter.utils.ProgressListener;

public class EvbeLor2Loader extends ProductLoader {
	public static String EDITOR    = "/bmxJava2/edit.php";
	public static String VISUALISATION = "/bmxJava2/visu.php";
	public static String CONFIGTOOL = "/config/ep2config_apl.html";
	public EvbeLor2Loader(Device dev) {
		super(dev);
	}
	@Override
	public void performConfigurationTests(ProgressListener listener) {
		
	}
	
}
