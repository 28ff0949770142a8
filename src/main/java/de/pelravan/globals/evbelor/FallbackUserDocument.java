/*
 * Builds an in-memory JDOM document with a single administrator user whose access flags are all
 * true. The document comes from a fixed XML string, and only the password attribute varies. That
 * value is computed by HashUtils.doHash from "admin" and from "Rescue" joined with the registered
 * number given to the constructor.
 */
package de.pelravan.globals.evbelor;

import de.pelravan.globals.HashUtils;

import java.io.StringReader;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;

//Diese Klasse bietet ein fertiges, feststehendes XML-UserDocument+Passwort an
public class FallbackUserDocument {
	private String registeredNumber;
	
	/**
	 * The number is kept as given and is used only when getDocument computes the password hash.
	 */
	public FallbackUserDocument(String registered_number)
	{
		this.registeredNumber = registered_number;
	}

	public Document getDocument() throws Exception
	{
		// The changepw attribute is true, and every config entry carries level 100.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<ep2users version=\"0.1\" usercount=\"1\">"
				+ "  <user id=\"0\" name=\"Administrator\" username=\"admin\" password=\""
				+ HashUtils.doHash("admin", "Rescue" + registeredNumber)+"\" changepw=\"true\" expirepw=\"false\" visible=\"true\">"
				+ "    <visualization access=\"true\" />"
				+ "    <useradmin access=\"true\" />"
				+ "    <database access=\"true\" />"
				+ "    <startpage access=\"true\" />"
				+ "    <licence access=\"true\" />"
				+ "    <abbknx access=\"true\" />"
				+ "    <knx access=\"true\" />"
				+ "    <backup_restore access=\"true\">"
				+ "      <restore access=\"true\" />"
				+ "      <backup access=\"true\" />"
				+ "    </backup_restore>"
				+ "    <control access=\"true\">"
				+ "      <warmstart access=\"true\" />"
				+ "      <coldstart access=\"true\" />"
				+ "      <bcu_reset access=\"true\" />"
				+ "      <led_test access=\"true\" />"
				+ "    </control>"				
				+ "    <config access=\"true\">"
				+ "      <isdn_provider access=\"true\" level=\"100\" />"
				+ "      <eib_record_filter access=\"true\" level=\"100\" />"
				+ "      <email_account access=\"true\" level=\"100\" />"
				+ "      <eib_kernel access=\"true\" level=\"100\" />"
				+ "      <network access=\"true\" level=\"100\" />"
				+ "      <general access=\"true\" level=\"100\" />"
				+ "    </config>"
				+ "  </user>"
				+ "</ep2users>";
		
		// A new SAXBuilder parses the string on each call, so each call returns a separate
		// Document. Parse errors propagate through the throws clause.
		SAXBuilder sax = new SAXBuilder();
		return sax.build(new StringReader(xml));
	}
}
