/*
 * Holds one followed entry with a code, an id, a name and a type, bound to the JSON keys Code, Id,
 * Name and Type. Its setters let callers build or change an entry without deserializing, and id
 * and type default to 0.
 */
package melnevex.libv3.service.shop;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class GetUserFollowInfo implements Serializable {

	private static final long serialVersionUID = -1886229123309166215L;

	@SerializedName("Code")
	private String _code;
	
	@SerializedName("Id")
	private int _id;
	
	@SerializedName("Name")
	private String _name;
	
	@SerializedName("Type")
	private int _type;
	
	public GetUserFollowInfo()
	{

	}
	
	public String getCode() {
		return _code;
	}

	public int getId() {
		return _id;
	}

	public String getName() {
		return _name;
	}

	public int getType() {
		return _type;
	}

	public void setCode(String _code) {
		this._code = _code;
	}

	public void setId(int _id) {
		this._id = _id;
	}

	public void setName(String _name) {
		this._name = _name;
	}

	public void setType(int _type) {
		this._type = _type;
	}
	
	
}
