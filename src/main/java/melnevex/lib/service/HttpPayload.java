/*
 * Holds a named HTTP payload: a name, raw Hashtable headers and body bytes, read back through
 * getters.
 */
package melnevex.lib.service;

import java.util.Hashtable;

public class HttpPayload {
	private String name;
	private Hashtable headers = new Hashtable();
	private byte[] body;
	public HttpPayload(String name,Hashtable headers,byte[] body){
		this.name = name;
		this.headers = headers;
		this.body = body;
	}
	public HttpPayload(String name) {
		// Headers end up null here, replacing the empty Hashtable from the field initializer.
		this(name,null,null);
	}
	public byte[] getBody(){
		return this.body;
	}
	public Hashtable getHeaders(){
		return this.headers;
	}
	public String getName(){
		return this.name;
	}
}
