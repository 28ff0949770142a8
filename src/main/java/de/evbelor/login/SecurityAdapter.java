/*
 * Talks to the host's security servlet over HTTP, with URLs resolved against the base URL given at
 * construction. doSystemLogin masks the password, encodes it, POSTs it with the username and turns
 * the XML reply into an EpSystemUser. getSystemUserList GETs the user list and wraps each user
 * element as a UserListItem. Both parsers turn off external entity resolution. The mode is only
 * stored and returned.
 */
package de.evbelor.login;

import de.pelravan.globals.utils.Base64;
import de.evbelor.login.model.EpSystemUser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class SecurityAdapter {
	protected static final boolean DEBUG = false;
	
	public static final String PATH_SERVLET_SECURITYMANAGER = "/webif/SecurityModule";
	public static final int MODE_UNKNOWN = 0;
	public static final int MODE_SYSTEM = 1;
	public static final int MODE_VISUALISATION = 2;
	
	protected URL baseURL;
	private int mode = MODE_UNKNOWN;
	private Charset cs = Charset.forName("UTF-8");
	
	public SecurityAdapter(URL baseURL, int mode) {
		this.baseURL = baseURL;
		this.mode = mode;
	}
	public int getMode() {
		return mode;
	}
	
	public EpSystemUser doSystemLogin(String username, char[] password) throws IOException {
		EpSystemUser activeSystemUser = null;
		String newPw = "";
		for (int i = 0; i<password.length;i++) {
			// Each character is XORed with its index times 14, since * binds tighter than ^. Index
			// 0 stays unchanged, index 1 is XORed with 14 and index 2 with 28, so the server must
			// undo the same sequence.
			newPw = newPw + (char)(0x0e*i ^ password[i]);
		}
		try {
			newPw = Base64.toBase64(newPw.getBytes(cs));
			// Base64 output can contain '+', '/' and '=', which would be misread in form data
			// unless URL-encoded.
			newPw = URLEncoder.encode(newPw,"UTF-8");
		}catch(UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	
		try {
			URL url = new URL(baseURL, PATH_SERVLET_SECURITYMANAGER);
			String data = "type=config&username=" + URLEncoder.encode(username, "UTF-8")
						  +"&password=" + newPw;
			// send post
			URLConnection con = url.openConnection();
			con.setUseCaches (false);
			con.setDoOutput(true);
			con.setDoInput(true);
			con.connect();
	        OutputStreamWriter writer = new OutputStreamWriter(con.getOutputStream(), cs);                
	        writer.write(data);
	        // Flushing pushes the body out before the response is requested; otherwise buffered
	        // data could be missing from the POST.
	        writer.flush();
	        // read post
			InputStream in = con.getInputStream();
			
			SAXBuilder reader = new SAXBuilder();
			// External general and parameter entities are turned off, so the parser does not fetch
			// anything the reply refers to.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = reader.build(in);
			Element root = doc.getRootElement();
			// A reply with an error child only prints the text. Only a root named "login" yields a
			// user, taking the user data from its "user" child and the loginId from the root. Any
			// other reply returns null.
			if (root == null) {
				System.err.println("no or empty answer");
			} else if(root.getChild("error") != null){
				System.err.println(root.getChildText("error"));				
			} else if("login".equals(root.getName())){
				activeSystemUser = new EpSystemUser(root.getChild("user"));
				activeSystemUser.setLoginId(root.getAttributeValue("loginId"));				
			}
		} catch (UnsupportedEncodingException e) {			
			e.printStackTrace();
		} catch (IOException e) {	
			e.printStackTrace();
			throw e;
		} catch (Exception e) { 	 	 
			e.printStackTrace();
		}
		return activeSystemUser;
	}

	/**
	 * Never returns null. On any failure it returns the empty array it started with, and otherwise
	 * one item per "user" child, made from its title attribute and its text.
	 */
	public UserListItem[] getSystemUserList() {
		UserListItem[] ret = new UserListItem[0];
		try {
			String data = "action=getUserList&type=config";
			URL url = new URL(baseURL, PATH_SERVLET_SECURITYMANAGER + "?" + data);
			SAXBuilder reader = new SAXBuilder();
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = reader.build(url);			
			List<Element> users = doc.getRootElement().getChildren("user");
			ret = new UserListItem[users.size()];
			for (int i = 0; i<users.size(); i++) {
				ret[i] = new UserListItem(users.get(i).getAttributeValue("title"),users.get(i).getText());
			}
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Inner, non-static class, so an instance needs an enclosing SecurityAdapter. toString gives
	 * the title, so anything rendering items through toString shows titles rather than usernames.
	 */
	public class UserListItem {
		public String title;
		public String username;
		public UserListItem(String title, String username) {
			this.title = title;
			this.username = username;
		}
		public String toString() {
			return title;
		}
	}
}
