/*
 * Loads group-address data into an ESFData object from either a tab-separated ESF text export or
 * an ESFX XML document, and writes ESFData back out as pretty-printed ESFX XML. parseData(ESFData)
 * tries the ESFX URL first and falls back to the ESF URL, while the stream variant reads the first
 * line to choose the format. Both parsers clear the target first, pass false to each setter and
 * adder, and call fireDataChanged once at the end. Results are reported as RESULT_* codes instead
 * of exceptions, and checkModified compares the server's modification time with the stored one to
 * trigger a reload.
 */
package de.pelravan.globals.esf;

import de.pelravan.globals.knx.address.EIBAddress2;
import de.pelravan.globals.knx.datatype.DataType;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class ESFFactory {

	public static final boolean AUTO_UPDATE_CHECK = true;

	/**
	 * RESULT_UNKNOWN is what callers get when opening the connection threw before any parse
	 * attempt could set a code.
	 */
	public static final int RESULT_UNKNOWN = -1;
	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_FILE_NOT_FOUND = 1;
	public static final int RESULT_IO_ERROR = 2;
	public static final int RESULT_PARSE_ERROR = 3;

	// xml tags
	private static final String ESFX_ROOT = "esfx";
	private static final String ESFX_INDEX = "index";
	private static final String ESFX_GROUPS = "groups";
	private static final String ESFX_MAINGRP = "maingroup";
	private static final String ESFX_MIDDLEGRP = "middlegroup";
	private static final String ESFX_ADDRESSES = "addresses";
	private static final String ESFX_ADDRESS = "address";

	private static final String ESFX_SUBGRP2 = "subgrp2";
	private static final String ESFX_SUBGRP3 = "subgrp3";
	private static final String ESFX_NAME = "name";
	private static final String ESFX_DATATYPE = "datatype";

	/**
	 * Asks the ESFX URL with the query "?action=getLastModified" and reparses through
	 * parseData(ESFData) only if the reported time is newer than the stored one; IO failures end
	 * the check silently.
	 */
	public static void checkModified(ESFData data) {
		if (data.getEsfxData() == null) return;
		try {
			URL url = new URL(data.getEsfxData().toString() + "?action=getLastModified");
			URLConnection conn = url.openConnection();
			conn.setUseCaches(false);

			// A response without a Last-Modified header yields 0, so with a stored value of 0 or
			// more no reload happens.
			long lastModified = conn.getLastModified();
			if (data.getLastModified() < lastModified) {
				System.out.println("ESFX data has been modified and will be reloaded...-");

				parseData(data);
			}
		}
		catch (IOException e) {
			return;
		}
	}

	/**
	 * If the ESF attempt cannot even open its stream, the code from the failed ESFX attempt is
	 * returned. The stored modification time comes from the ESFX connection and is set whenever
	 * that stream was read, whatever the parse result.
	 */
	public static int parseData(ESFData data) {
		URL esfx = data.getEsfxData();
		int ret = RESULT_UNKNOWN;

		try {
			System.out.println("Loading ESFx-Data: " + esfx);
			URLConnection conn = esfx.openConnection();
			conn.setUseCaches(false);

			ret = parseData(conn.getInputStream(), esfx, data, null);
			long lastModified = conn.getLastModified();
			System.out.println("ESFX last modified: " + new Date(lastModified).toString());

			data.setLastModified(lastModified);
		}
		catch (IOException e) {
		}

		if (ret == RESULT_SUCCESS) {
			System.out.println("successfully parsed esfx file");
			return RESULT_SUCCESS;
		}

		URL esf = data.getEsfData();

		try {
			System.out.println("Loading ESF-Data: " + esf);
			ret = parseData(esf.openConnection().getInputStream(), esf, data, null);
		}
		catch (IOException e) {
		}

		if (ret == RESULT_SUCCESS) {
			System.out.println("successfully parsed esf file");
			return RESULT_SUCCESS;
		}

		return ret;
	}

	/**
	 * An IOException while opening the URL leaves the result at RESULT_UNKNOWN.
	 */
	public static int parseData(URL url, ESFData data, Charset cs) {
		int ret = RESULT_UNKNOWN;
		try {
			ret = parseData(url.openConnection().getInputStream(), url, data, cs);
		}
		catch (IOException e) {
		}
		return ret;
	}

	/**
	 * Clears data before anything else, so a failed parse leaves it empty. For XML the stream is
	 * abandoned and the document is fetched again from url, so url must serve the same content as
	 * is.
	 */
	public static int parseData(InputStream is, URL url, ESFData data, Charset cs) {
		int ret;
		data.clear();
		try {
			InputStreamReader isr = null;
			// A null charset means the platform default encoding.
			if (cs == null) {
				System.out.println("CharSet: " + cs);
				isr = new InputStreamReader(is);
			}
			else {
				System.out.println("CharSet: " + cs.displayName());
				isr = new InputStreamReader(is, cs);
			}
			BufferedReader br = new BufferedReader(isr);
			// The mark lets the ESF path rewind so its first line is parsed as the title; a first
			// line longer than 2048 characters can make reset throw, which ends as
			// RESULT_IO_ERROR.
			br.mark(2048);
			String line = br.readLine();
			// An empty stream counts as a parse error.
			if (line == null) return RESULT_PARSE_ERROR;
			if (line.startsWith("<?xml")) { // XML
				br.close();
				ret = parseEsfxData(url, data);
			}
			else {
				br.reset();
				ret = parseEsfData(br, data);
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			return RESULT_IO_ERROR;
		}
		finally {
			try {
				// Runs on every path, including the XML path whose reader was already closed.
				is.close();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Rejected lines are logged by parseLine and skipped, so one bad line never aborts the file;
	 * lineCount includes them.
	 */
	private static int parseEsfData(BufferedReader in, ESFData data) {
		try {
			int lineCount = 0;
			String line = null;
			while ((line = in.readLine()) != null) {
				parseLine(data, line, lineCount++);
			}
			data.fireDataChanged();
			System.out.println("Parsed " + lineCount + " lines of esf data");
			return RESULT_SUCCESS;
		}
		catch (IOException e) {
			e.printStackTrace();
			return RESULT_IO_ERROR;
		}
		finally {
			try {
				in.close();
			}
			catch (Exception e) {
			}
		}
	}

	/**
	 * Expects a line like "Lights.Ground floor.1/0/1<TAB>Kitchen<TAB>EIS 1 ...<TAB>Low": main group
	 * name, middle group name and address, then title, EIS type and priority. "Lights.1/0/1" gives
	 * an empty middle name. Returns false for a rejected line.
	 */
	private static boolean parseLine(ESFData data, String line, int lineNr) {
		StringTokenizer st = new StringTokenizer(line, "\t");

		boolean valid = true;
		String main = null;
		String middle = null;
		String sub = null;
		String address = null;
		String eis = null;

		// With fewer than four tab fields, only the first line is accepted, as the title, e.g.
		// "Building A" sets the title to that text.
		if (st.countTokens() >= 4) {
			StringTokenizer st2 = new StringTokenizer(st.nextToken(), ".");
			// StringTokenizer drops empty tokens, so "Lights..1/0/1" gives two tokens and an empty
			// middle name, while a name containing a dot gives four tokens and the line adds
			// nothing.
			if (st2.countTokens() == 3) {
				main = st2.nextToken();
				middle = st2.nextToken();
				address = st2.nextToken();
			}
			else if (st2.countTokens() == 2) {
				main = st2.nextToken();
				middle = "";
				address = st2.nextToken();
			}
			else {
				valid = false;
			}

			sub = st.nextToken();
			eis = st.nextToken();
			DataType dt = DataType.getUnknown();
			// The trailing space keeps "EIS 1 " from matching "EIS 10" or "EIS 11"; if no prefix
			// matches, the type stays unknown.
			if (eis.startsWith("EIS 1 ")) dt = DataType.getEis1();
			if (eis.startsWith("EIS 3 ")) dt = DataType.getEis3();
			if (eis.startsWith("EIS 4 ")) dt = DataType.getEis4();
			if (eis.startsWith("EIS 5 ")) dt = DataType.getEis5();
			if (eis.startsWith("EIS 6 ")) dt = DataType.getEis6();
			if (eis.startsWith("EIS 9 ")) dt = DataType.getEis9();
			if (eis.startsWith("EIS 10")) dt = DataType.getEis10s();
			if (eis.startsWith("EIS 11")) dt = DataType.getEis11s();

			if (valid) {
				// Any exception while building or registering the element, such as from address
				// conversion, rejects the line. The fourth token used for the priority is
				// guaranteed by the field count above.
				try {
					ESFElement element = new ESFElement(sub, EIBAddress2.getAddress(address), dt);
					data.setMainName(element, main, false);
					data.setMiddleName(element, middle, false);
					element.setPriority(st.nextToken());
					data.addElement(element, false);
				}
				catch (Exception e) {
					System.out.println("INVALID LINE (" + lineNr + "): " + line);
					return false;
				}
			}
		}
		else if (lineNr == 0) {
			data.setTitle(line.trim());
		}
		else {
			System.out.println("Invalid line in ESF-File: " + line);
			return false;
		}
		return true;
	}

	// builder that does not resolve external entities
	private static SAXBuilder createBuilder() {
		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		return builder;
	}

	/**
	 * Runtime failures inside the document walk, such as a non-numeric index, are not caught here
	 * and reach the caller.
	 */
	public static int parseEsfxData(URL url, ESFData data) {
		try {
			Document doc = createBuilder().build(url);
			parseEsfxData(doc, data);
		}
		catch (JDOMException e) {
			e.printStackTrace();
			return RESULT_PARSE_ERROR;
		}
		catch (IOException e) {
			e.printStackTrace();
			return RESULT_IO_ERROR;
		}
		return RESULT_SUCCESS;
	}

	/**
	 * Same as the URL variant, reading from a local file.
	 */
	public static int parseEsfxData(File f, ESFData data) {
		try {
			Document doc = createBuilder().build(f);
			parseEsfxData(doc, data);
		}
		catch (JDOMException e) {
			e.printStackTrace();
			return RESULT_PARSE_ERROR;
		}
		catch (IOException e) {
			e.printStackTrace();
			return RESULT_IO_ERROR;
		}
		return RESULT_SUCCESS;
	}

	@SuppressWarnings("unchecked")
	public static void parseEsfxData(Document doc, ESFData data) {
		data.clear();
		Element groups = doc.getRootElement().getChild(ESFX_GROUPS);

		for (Element grp : (List<Element>) groups.getChildren(ESFX_MAINGRP)) {
			int mainIndex = Integer.parseInt(grp.getAttributeValue(ESFX_INDEX));
			String mainName = grp.getAttributeValue(ESFX_NAME);
			data.setMainName(mainIndex, mainName, false);

			for (Element mgrp : (List<Element>) grp.getChildren(ESFX_MIDDLEGRP)) {
				int middleIndex = Integer.parseInt(mgrp.getAttributeValue(ESFX_INDEX));
				String middleName = mgrp.getAttributeValue(ESFX_NAME);
				data.setMiddleName(mainIndex, middleIndex, middleName, false);
			}
		}


		Element addresses = doc.getRootElement().getChild(ESFX_ADDRESSES);
		List<Element> address = addresses.getChildren(ESFX_ADDRESS);

		for (Element addr : address) {
			ESFElement element = new ESFElement();
			element.setAddress(Integer.parseInt(addr.getAttributeValue(ESFX_ADDRESS)));
			element.setTitle(addr.getChildText(ESFX_NAME));
			element.setDataType(DataType.getDataType(Integer.parseInt(addr.getChildText(ESFX_DATATYPE))));
			data.addElement(element, false);
		}
		data.fireDataChanged();
		System.out.println("Parsed " + data.getElementCount() + " entries");
	}

	/**
	 * The bytes use the encoding of XMLOutputter's pretty Format; an IOException is swallowed and
	 * whatever was written so far is returned.
	 */
	public static byte[] getEsfxData(ESFData data) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			new XMLOutputter(Format.getPrettyFormat()).output(getEsfxDocument(data), baos);
		}
		catch (IOException e) {}
		return baos.toByteArray();
	}

	public static String getEsfxDataAsString(ESFData data) throws IOException {
		return new XMLOutputter(Format.getPrettyFormat()).outputString(getEsfxDocument(data));
	}

	/**
	 * A maingroup or middlegroup element is opened whenever main or middle differs from the
	 * previous element, so after sorting to 1/0/1, 1/0/2, 1/2/5, 2/0/0 the output has maingroup 1
	 * with middlegroups 0 and 2, then maingroup 2 with middlegroup 0. Groups without addresses are
	 * not written.
	 */
	private static Document getEsfxDocument(ESFData data) {
		Element root = new Element(ESFX_ROOT);
		Element groups = new Element(ESFX_GROUPS);
		Element addresses = new Element(ESFX_ADDRESSES);
		root.addContent(groups);
		root.addContent(addresses);

		ArrayList<ESFElement> elements = data.getElements();
		Collections.sort(elements);

		int currentMain = -1;
		int currentMiddle = -1;

		Element main = null;
		for (ESFElement element : elements) {
			if (currentMain != element.getAddress().getMain()) {
				currentMain = element.getAddress().getMain();
				// Resetting middle makes a new main group always open its first middlegroup, e.g.
				// 1/0/x followed by 2/0/x still emits middlegroup 0 under main 2.
				currentMiddle = -1;

				main = new Element(ESFX_MAINGRP);
				main.setAttribute(ESFX_INDEX, Integer.toString(currentMain));
				main.setAttribute(ESFX_NAME, data.getMainName(currentMain));
				groups.addContent(main);
			}

			if (currentMiddle != element.getAddress().getMiddle()) {
				currentMiddle = element.getAddress().getMiddle();
				Element mg = new Element(ESFX_MIDDLEGRP);
				mg.setAttribute(ESFX_INDEX, Integer.toString(currentMiddle));
				mg.setAttribute(ESFX_NAME, data.getMiddleName(currentMain, currentMiddle));
				main.addContent(mg);
			}

			Element addr = new Element(ESFX_ADDRESS);
			addr.setAttribute(ESFX_ADDRESS, Integer.toString(element.getAddress().getIntAddress()));
			addr.addContent(new Element(ESFX_MAINGRP).setText(Integer.toString(element.getAddress().getMain())));
			addr.addContent(new Element(ESFX_MIDDLEGRP).setText(Integer.toString(element.getAddress().getMiddle())));
			addr.addContent(new Element(ESFX_SUBGRP2).setText(Integer.toString(element.getAddress().getSub2())));
			addr.addContent(new Element(ESFX_SUBGRP3).setText(Integer.toString(element.getAddress().getSub3())));
			addr.addContent(new Element(ESFX_NAME).setText(element.getTitle()));
			addr.addContent(
					new Element(ESFX_DATATYPE).setText(Integer.toString(element.getDataType() == null ? 0 : element.getDataType().getTypeIndex())));
			addresses.addContent(addr);
		}
		return new Document(root);
	}
}
