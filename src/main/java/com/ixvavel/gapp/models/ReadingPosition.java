/*
 * Serializable pair of a numeric position and a paragraph id, mapped by Gson to current_position
 * and current_paragraph_id.
 */
package com.ixvavel.gapp.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReadingPosition implements Serializable {

	@SerializedName("current_position")
	protected int position;
	
	@SerializedName("current_paragraph_id")
	protected String paragraphId;

    /**
     * Starts at position 0 with a null paragraph id; Gson also runs this constructor, so JSON
     * without current_position yields 0.
     */
    public ReadingPosition(){
        this.position = 0;
    }

    /**
     * Leading underscores only keep the parameter names distinct from the fields.
     */
    public ReadingPosition(int _position, String _paragraphId){
        this.position = _position;
        this.paragraphId = _paragraphId;
    }

    public String getParagraphId() {
        return paragraphId;
    }

    public int getPosition() {
        return position;
    }

    public void setParagraphId(String paragraphId) {
        this.paragraphId = paragraphId;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
