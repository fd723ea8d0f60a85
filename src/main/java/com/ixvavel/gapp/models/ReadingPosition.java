package com.ixvavel.gapp.models;

import k5.c_2;

import java.io.Serializable;

public class ReadingPosition implements Serializable {

	@c_2("current_position")
	protected int position;
	
	@c_2("current_paragraph_id")
	protected String paragraphId;

    public ReadingPosition(){
        this.position = 0;
    }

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
