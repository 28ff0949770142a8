/*
 * Keeps one EpSystemUser for each child of an XML document's root element. The document
 * constructor migrates version "0.1" files: it replaces each plain password attribute with a pwsec
 * hash and marks the root "0.2". The stream constructor only parses. getUser returns the first
 * user whose login matches, and getDocument rebuilds the root's children from the wrapped
 * elements.
 */
package de.evbelor.login.model;

import de.pelravan.globals.HashUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.NoRouteToHostException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class EpSystemUserPool {
	private Document doc;
	private ArrayList<EpSystemUser> users;
	private boolean rescue = false;
	public EpSystemUserPool(Document doc, boolean rescue) {
		users = new ArrayList<EpSystemUser>();
		this.doc = doc;
		String version = doc.getRootElement().getAttributeValue("version");
		// Only the exact version "0.1" triggers migration; a missing or other version leaves the
		// attributes untouched.
		boolean update = "0.1".equals(version);
		for (Element e : (List<Element>)doc.getRootElement().getChildren()) {
			if (update) {
				// backward compatibility: update plain password to new password-hash
				String password = e.getAttributeValue("password");
				e.setAttribute("pwsec", HashUtils.doHash(e.getAttributeValue("username"), password));
				e.removeAttribute("password");
			}
			users.add(new EpSystemUser(e));
		}
		if (update)
			doc.getRootElement().setAttribute("version", "0.2");
		this.rescue = rescue;
	}
	public EpSystemUserPool(InputStream in) throws JDOMException, IOException {
		users = new ArrayList<EpSystemUser>();
		loadFromFileInterface(in);
	}
	
	public boolean isEmpty() {
		if (users.size() == 0)
			return true;
		else
			return false;
	}
	public boolean isRescue() {
		return rescue;
	}
	/**
	 * A NoRouteToHostException is swallowed and leaves the pool without users, so isEmpty reports
	 * true.
	 */
	private void loadFromFileInterface(InputStream in) throws JDOMException, IOException {
		try {
			SAXBuilder reader = new SAXBuilder();
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			doc = reader.build(in);
			for (Element e : (List<Element>)doc.getRootElement().getChildren())
				users.add(new EpSystemUser(e));				
		} catch (NoRouteToHostException e) {
			
		}
	}
	
	/**
	 * The search is linear, and with duplicate credentials the earliest user in document order
	 * wins. It returns null when none match.
	 */
	public EpSystemUser getUser(String username, String password) {
		for (EpSystemUser user : users) {
			if (user.matchLogin(username, password.toCharArray())) {
				return user;
			}
		}
		return null;
	}
	public EpSystemUser[] getUserArray() {
		EpSystemUser[] userArray = new EpSystemUser[users.size()]; 
		return users.toArray(userArray);
	}
	public boolean save(EpSystemUser user) {
		return false;
	}
	public Document getDocument() {
		// All children are detached first, because a JDOM element that still has a parent cannot
		// be added again. Any root content that is not a user is dropped, and users are re-added
		// in list order.
		doc.getRootElement().removeContent();
		for (EpSystemUser l : users) {
			doc.getRootElement().addContent(l.getElement());
		}
		return doc;
	}	
}
