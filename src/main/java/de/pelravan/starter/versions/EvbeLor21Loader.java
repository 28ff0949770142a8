/*
 * Declares the page paths for the editor, the visualisation and a .php configuration tool. It runs
 * no configuration tests and keeps the inherited loading.
 */
package de.pelravan.starter.versions;

import de.pelravan.starter.model.Device;
import de.pelravan.starter.utils.ProgressListener;

public class EvbeLor21Loader extends ProductLoader {
	public static String EDITOR    = "/bmxJava2/edit.php";
	public static String VISUALISATION = "/bmxJava2/visu.php";
	public static String CONFIGTOOL = "/config/ep2config_apl.php";

	public EvbeLor21Loader(Device dev) {
		super(dev);
	}
	@Override
	public void performConfigurationTests(ProgressListener listener) {
		
	}
	
}
