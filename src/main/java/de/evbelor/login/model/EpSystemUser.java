/*
 * Wraps one JDOM user element and reads and writes user properties straight into its attributes:
 * description, username, visibility, password-change flag, password score and password hash.
 * Permissions are nested child elements addressed by a "|"-separated key, each holding access and
 * level attributes, and the username "admin" bypasses them all. The logged-in password, loginId
 * and pwHasBeenChanged are kept only in this object, not in the element.
 */
package de.evbelor.login.model;

import de.pelravan.globals.HashUtils;
import de.evbelor.login.PasswordCheck;

import org.jdom.Element;

public class EpSystemUser {
	private Element user;
	private boolean pwHasBeenChanged = false;
	public EpSystemUser(Element user) {
		this.user = user;
	}
	/**
	 * password of the logged-in user, kept in memory
	 */
	private char[] loggedInPassword = null;
	private String loginId;
	public char[] getLoggedInPassword() {
		return loggedInPassword;
	}
	public void setLoggedInPassword(char[] pw) {
		loggedInPassword = pw;
	}
	public void setLoginId(String loginId) {
		this.loginId = loginId;
		
	}
	public String getLoginId() {
		return loginId;
	}
	/**
	 * A missing or non-boolean changepw attribute throws inside the try and is reported as false.
	 */
	public boolean changePassword() {
		try {
			return user.getAttribute("changepw").getBooleanValue();
		} catch (Exception e) {
			return false;
		}
	}
	public void setChangePassword(boolean ch) {
		user.setAttribute("changepw", Boolean.toString(ch));		
	}
	public String getDescription() {
		return user.getAttributeValue("name");
	}
	public void setDescription(String name) {
		user.setAttribute("name", name);
	}
	public String getUsername() {
		return user.getAttributeValue("username");
	}
	/**
	 * Key "a|b" walks to child "a", then to its child "b". If a step is missing, e becomes null
	 * and the attribute read throws, which returns false, as does a missing or non-boolean access
	 * attribute.
	 */
	public boolean hasAccess(String key) {
		if (getUsername().equals("admin"))
			return true;
		String[] path = key.split("\\|");
		Element e = user;
		for (int i = 0; i<path.length; i++) {
			if (e == null) break;
			e = e.getChild(path[i]);
		}
		try {
			return e.getAttribute("access").getBooleanValue();
		} catch (Exception e1) {
			return false;
		}
	}
	/**
	 * Missing elements along the key path are created, so a later hasAccess with the same key
	 * finds them. For "admin", nothing is written.
	 */
	public void setAccess(String key, boolean access) {
		if (getUsername().equals("admin"))
			return;
		String[] path = key.split("\\|");
		Element e = user;
		for (int i = 0; i<path.length; i++) {
			if (e.getChild(path[i]) == null)
				e.addContent(new Element(path[i]));
			e = e.getChild(path[i]);
		}
		e.setAttribute("access", Boolean.toString(access));
	}	
	/**
	 * Follows the same path walk as hasAccess, but gives 100 for admin and 0 for a missing path or
	 * a missing or non-integer level.
	 */
	public int getLevel(String key) {
		if (getUsername().equals("admin"))
			return 100;
		String[] path = key.split("\\|");
		Element e = user;
		for (int i = 0; i<path.length; i++) {
			if (e == null) break;
			e = e.getChild(path[i]);
		}
		try {
			return e.getAttribute("level").getIntValue();
		} catch (Exception e1) {
			return 0;
		}
	}
	public void setLevel(String key, int level) {
		if (getUsername().equals("admin"))
			return;
		String[] path = key.split("\\|");
		Element e = user;
		for (int i = 0; i<path.length; i++) {
			if (e.getChild(path[i]) == null)
				e.addContent(new Element(path[i]));
			e = e.getChild(path[i]);
		}
		e.setAttribute("level", Integer.toString(level));
		// Access follows the level: level 0 or below writes access false, so hasAccess agrees with
		// getLevel.
		e.setAttribute("access", Boolean.toString(level>0));
	}	
	public double getPwScore() {
		if (user.getAttribute("pwscore") == null)
			return 0;
		else 
			return Double.parseDouble(user.getAttributeValue("pwscore"));
	}
	public void setPassword(char[] pw) {
		user.setAttribute("changepw", "false");
		// The fixed-threshold score is rounded to two decimals. For example, 8/15 = 0.5333 becomes
		// round(53.33) = 53, stored as "0.53". Setting a password also clears the change-password
		// flag.
		double score = (double)(Math.round((PasswordCheck.check(new String(pw)))*100))/100;
		user.setAttribute("pwscore", Double.toString(score));
		user.setAttribute("pwsec", HashUtils.doHash(getUsername(), pw));
	}
	/**
	 * With no pwsec attribute, the username and the plain password attribute are compared.
	 * Otherwise the stored value must equal HashUtils.doHash of the supplied username and
	 * password, so the username counts only through that hash.
	 */
	public boolean matchLogin(String username, char[] pw) {
		if (user.getAttribute("pwsec") == null)
			// old format: plain password stored
			return getUsername().equals(username) && user.getAttributeValue("password").equals(new String(pw));
		else
			// new password hash in use
			return user.getAttributeValue("pwsec").equals(HashUtils.doHash(username, pw));
	}
	public String toString() {
		return getDescription();
	}
	public boolean isVisible() {
		try {
			return user.getAttribute("visible").getBooleanValue();
		} catch (Exception e) {
			return false;
		}
	}
	public void setVisible(boolean v) {
		user.setAttribute("visible", Boolean.toString(v));
	}
		
	public Element getElement() {
		return user;
	}
	public void setPwHasBeenChanged(boolean pwHasBeenChanged) {
		this.pwHasBeenChanged = pwHasBeenChanged;
	}
	public boolean getPwHasBeenChanged() {
		return pwHasBeenChanged;
	}
}
