/*
 * Loads a device web page after a challenge-response login and hands the page to the inherited
 * archive loader. load first fetches a JSON challenge and checks its auth_version. It then builds
 * a login hash from username, password and challenge with sha256Hex and sends it in request
 * headers to get a session id. That id goes out as a cookie when the page at htmlFile is fetched,
 * after documentBase and codeBase are set from the same base URL.
 */
package de.pelravan.starter.versions;

import de.pelravan.starter.model.Device;
import de.pelravan.starter.utils.ProgressListener;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;

import org.apache.commons.io.IOUtils;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class CVMLoader extends ProductLoader {

	public static String EDITOR        = "/cvm/editor.jsp";
	public static String VISUALISATION = "/cubevision/index.html";
	public static String CONFIGTOOL    = "/config.jsp";
	
	
	
	/**
	 * One Jackson mapper parses both the challenge reply and the login reply into JsonNode trees.
	 */
	private ObjectMapper mapper = new ObjectMapper();
	
	private String username;
	private String password;

	
	@Override
	public void performConfigurationTests(ProgressListener listener) {
		
	}
	
	public CVMLoader(Device dev, String username, String password) {
		super(dev);
		this.username = username;
		this.password = password;
	}

	@Override
	public String load(String htmlFile, ProgressListener listener) throws IOException {


		// An empty file part gives a base URL with only scheme, host and port, so the relative
		// paths below resolve as absolute paths against it.
		URL base = new URL("http", host, httpPort, "");
		
		
		String challengeResponse = IOUtils.toString(new URL(base, "/rest/auth/challenge"));
		JsonNode node = mapper.readValue(challengeResponse, JsonNode.class);
		
		int authVersion = node.get("auth_version").asInt();
		if(authVersion != 1)
			throw new IOException("Unsupported authentication version, maybe your starter needs an update: "+authVersion);
		
		String challenge = node.get("challenge").asText();
		
		// The password is hashed on its own first, and that hex value is joined with the username
		// and hashed again.
		String pwsec = sha256Hex(username+":"+sha256Hex(password));
		// Mixing in the server's challenge ties this login hash to that one challenge.
		String login = sha256Hex(pwsec+":"+challenge);
		
        URL loginUrl = new URL(base, "/rest/auth/login");
        URLConnection conn = loginUrl.openConnection();
        conn.setRequestProperty("BT-Auth-Challenge", challenge);
        conn.setRequestProperty("BT-Auth-Login", login);
        conn.setRequestProperty("BT-Auth-User", username);
        
        String resp = IOUtils.toString(conn.getInputStream());
        
        node = mapper.readValue(resp, JsonNode.class);
        
        if(!node.has("session"))
        	throw new IOException("Unable to log in.");
        
		String sessionId = node.get("session").asText();
		
		documentBase = new URL(base, htmlFile);
		// Cuts htmlFile at its last slash, e.g. "/cvm/editor.jsp" gives "/cvm"; htmlFile must
		// contain a slash, since -1 from lastIndexOf makes substring throw.
		codeBase = new URL(base, htmlFile.substring(0, htmlFile.lastIndexOf('/')));

		System.out.println("requesting "+documentBase.toString()+" with session");
		conn = documentBase.openConnection();
		conn.setRequestProperty("Cookie", "BT-Auth-Session="+sessionId);
		String content = IOUtils.toString(conn.getInputStream());
		
		return loadArchivesAndFindMainclass(content, listener);
		
	}
	
	/**
	 * Returns the SHA-256 of the UTF-8 bytes as 64 lowercase hex characters; on any exception it
	 * prints the trace and returns null.
	 */
	public String sha256Hex(String content) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.update(content.getBytes("UTF-8"));
			byte[] digest = md.digest();
			 
			StringBuffer hexString = new StringBuffer();
		    for (int i=0;i<digest.length;i++) {
		    	String hex = Integer.toHexString(0xff & digest[i]);
		    	// toHexString drops leading zeros, so byte 0x0a would give "a"; the padding keeps
		    	// two digits per byte.
		    	if(hex.length()==1) hexString.append('0');
		    	hexString.append(hex);
		    }
		    
		    return hexString.toString();
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
}
