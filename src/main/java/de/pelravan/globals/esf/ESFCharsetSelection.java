/*
 * Shows a blocking message dialog holding a combo box of six labelled codepages and returns the
 * Charset for the entry chosen. The labels are built from the public static strings each time the
 * dialog opens.
 */
package de.pelravan.globals.esf;

import java.awt.Component;
import java.nio.charset.Charset;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

public class ESFCharsetSelection
{
	/**
	 * These fields are not final, so reassigning them changes the labels of the next dialog.
	 */
	public static String STRING_CHARSET_SELECT = "Please select a codepage (if deviant)";

	public static String STRING_CHARSET_DEFAULT = "Default";

	public static String STRING_CHARSET_CYRILLIC = "Cyrillic";

	public static String STRING_CHARSET_GREEK = "Greek";

	public static String STRING_CHARSET_TURKISH = "Turkish";

	public static String STRING_CHARSET_BALTIC = "Baltic";

	public static String STRING_CHARSET_UTF8 = "UTF-8";

	public static Charset showCharsetSelection(Component parent)
	{
		// The order here must match the combo entries, since the selected index is used to read
		// back the charset name.
		String[] charsets =
		{ "ISO-8859-1", "Cp1251", "Cp1253", "Cp1254", "Cp1257", "UTF-8" };
		JComboBox cb = new JComboBox(new Object[]
		{ STRING_CHARSET_DEFAULT + " (" + charsets[0] + ")", STRING_CHARSET_CYRILLIC + " (" + charsets[1] + ")", STRING_CHARSET_GREEK + " (" + charsets[2] + ")", STRING_CHARSET_TURKISH + " (" + charsets[3] + ")",
				STRING_CHARSET_BALTIC + " (" + charsets[4] + ")", STRING_CHARSET_UTF8 + " (" + charsets[5] + ")" });
		// showMessageDialog returns only when the dialog closes; if the user never touches the
		// box, index 0 stays selected and ISO-8859-1 is returned.
		JOptionPane.showMessageDialog(parent, new Object[]
		{ STRING_CHARSET_SELECT, cb });
		// Charset.forName throws UnsupportedCharsetException if the runtime lacks the named
		// charset.
		return Charset.forName(charsets[cb.getSelectedIndex()]);
	}
}
