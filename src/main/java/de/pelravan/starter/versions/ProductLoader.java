package de.pelravan.starter.versions;

import de.pelravan.starter.model.Device;
import de.pelravan.starter.model.StarterPreferences;
import de.pelravan.starter.utils.ProgressListener;
import de.evbelor.net.HostInformation;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * Loads a device's software: reads the page with the applet tag, downloads its archives (kept
 * under cached/&lt;serial number&gt;/ while caching is on) and creates the applet from them.
 */
public abstract class ProductLoader {

	private static final Pattern APPLET_TAG = Pattern.compile("<applet\\s([^>]*)>", Pattern.CASE_INSENSITIVE);
	private static final Pattern PARAM_TAG = Pattern.compile("<param\\s([^>]*)>", Pattern.CASE_INSENSITIVE);
	private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

	/** Set from outside to stop a running performConfigurationTests. */
	public boolean configurationTestCancelled = false;

	protected Device dev;
	protected String host;
	protected int httpPort;
	protected List<URL> urls = new ArrayList<URL>();
	protected Map<String, String> params = new HashMap<String, String>();
	protected URL documentBase;
	protected URL codeBase;

	public ProductLoader(Device dev) {
		this.dev = dev;
		this.host = dev.getHost();
		this.httpPort = dev.getPort();
	}

	public abstract void performConfigurationTests(ProgressListener listener) throws IOException;

	/**
	 * Fetches the page at htmlFile from the device and loads what its applet tag names.
	 * 
	 * @return the applet's main class
	 */
	public String load(String htmlFile, ProgressListener listener) throws IOException {
		documentBase = new URL("http", host, httpPort, htmlFile);
		codeBase = new URL(documentBase, "./");
		String content = IOUtils.toString(documentBase.openStream(), "UTF-8");
		return loadArchivesAndFindMainclass(content, listener);
	}

	/**
	 * Reads the applet tag and its params, downloads each archive relative to codeBase and adds it
	 * to urls. The listener may be null.
	 */
	protected String loadArchivesAndFindMainclass(String content, ProgressListener listener) throws IOException {
		Matcher applet = APPLET_TAG.matcher(content);
		if (!applet.find())
			throw new IOException("No applet found in " + documentBase);
		Map<String, String> attributes = attributes(applet.group(1));

		Matcher param = PARAM_TAG.matcher(content);
		while (param.find()) {
			Map<String, String> p = attributes(param.group(1));
			if (p.get("name") != null)
				params.put(p.get("name"), p.get("value"));
		}

		String[] archives = attributes.get("archive") == null ? new String[0] : attributes.get("archive").split(",");
		if (listener != null)
			listener.init(archives.length);

		// the code base is a folder, also when it is given without the closing slash
		URL folder = codeBase.getPath().endsWith("/") ? codeBase : new URL(codeBase, codeBase.getPath() + "/");
		boolean caching = StarterPreferences.getInstance().getSettings().isUseCaching();
		for (int i = 0; i < archives.length; i++) {
			URL remote = new URL(folder, archives[i].trim());
			if (listener != null)
				listener.started(i, archives[i].trim());

			File file;
			if (caching) {
				file = new File(getCacheDir(dev), new File(remote.getPath()).getName());
			} else {
				file = File.createTempFile("starter", ".jar");
				file.deleteOnExit();
			}
			if (!caching || !file.exists()) {
				download(remote, file, listener);
			}
			else if (listener != null) {
				listener.progress(1, 1);
			}
			urls.add(file.toURI().toURL());
		}

		String code = attributes.get("code");
		if (code == null)
			throw new IOException("No applet class given in " + documentBase);
		return code.replaceAll("\\.class$", "").replace('/', '.');
	}

	private static Map<String, String> attributes(String tag) {
		Map<String, String> attributes = new HashMap<String, String>();
		Matcher mt = ATTRIBUTE.matcher(tag);
		while (mt.find()) {
			String value = mt.group(2) != null ? mt.group(2) : mt.group(3) != null ? mt.group(3) : mt.group(4);
			attributes.put(mt.group(1).toLowerCase(), value);
		}
		return attributes;
	}

	/**
	 * Writes to a part file first, so that a broken download leaves no archive in the cache.
	 */
	private static void download(URL remote, File file, ProgressListener listener) throws IOException {
		file.getParentFile().mkdirs();
		File part = new File(file.getPath() + ".part");
		URLConnection conn = remote.openConnection();
		int total = conn.getContentLength();
		int done = 0;
		try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				done += len;
				if (listener != null && total > 0)
					listener.progress(done, total);
			}
		}
		if (listener != null)
			listener.progress(done, Math.max(done, 1));
		if (!part.renameTo(file)) {
			part.delete();
			throw new IOException("Unable to store " + file);
		}
	}

	/**
	 * Loads mainClass from the downloaded archives; the applet's stub answers from params,
	 * documentBase and codeBase.
	 */
	public Applet createApplet(String mainClass) throws ReflectiveOperationException {
		URLClassLoader cl = new URLClassLoader(urls.toArray(new URL[urls.size()]), getClass().getClassLoader());
		Applet applet = (Applet) cl.loadClass(mainClass).getDeclaredConstructor().newInstance();
		applet.setStub(new AppletStub() {
			@Override
			public boolean isActive() {
				return true;
			}

			@Override
			public URL getDocumentBase() {
				return documentBase;
			}

			@Override
			public URL getCodeBase() {
				return codeBase;
			}

			@Override
			public String getParameter(String name) {
				return params.get(name);
			}

			@Override
			public AppletContext getAppletContext() {
				return null;
			}

			@Override
			public void appletResize(int width, int height) {
			}
		});
		return applet;
	}

	/**
	 * Reads name, serial number and firmware from the device and marks it reachable.
	 * 
	 * @throws IOException when the device does not answer
	 */
	public static void loadDeviceInfos(Device dev) throws IOException {
		HostInformation info = new HostInformation(dev.getHost(), dev.getPort());
		if (info.getSernr() == null) {
			info = new HostInformation("http", dev.getHost(), dev.getPort(), "cvm");
		}
		if (info.getEpName() != null)
			dev.setName(info.getEpName());
		if (info.getSernr() != null)
			dev.setSernr(info.getSernr());
		if (info.getFwVersion() != null)
			dev.setVersion(info.getFwVersion());
		dev.setHttpReachable(true);
	}

	private static File getCacheDir(Device dev) {
		return Paths.get(".", "cached", dev.getSernr()).toFile();
	}

	public static boolean hasCachedJars(Device dev) {
		String[] files = getCacheDir(dev).list();
		return files != null && files.length > 0;
	}

	public static void clearCache(Device dev) {
		FileUtils.deleteQuietly(getCacheDir(dev));
	}
}
