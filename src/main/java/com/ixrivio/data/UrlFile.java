/*
 * Holds one record filled from a JSON object, an int id_2 and a string NEW_URL, each with a getter
 * and setter, and is Serializable.
 */
package com.ixrivio.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlFile implements Serializable{

	private static final long serialVersionUID = 1L;
	private String NEW_URL;
    private int	   id_2;
    
    /**
     * Fills this object's fields from the given object instead of producing JSON; a missing key or
     * wrong type throws JSONException, and id_2 is read first, so it may already be set when
     * reading NEW_URL fails.
     */
    public void getJson(JSONObject json) throws JSONException {
    		id_2=json.getInt("id_2");
    		NEW_URL=json.getString("NEW_URL");
    }

	public String getNEW_URL() {
		return NEW_URL;
	}

	public void setNEW_URL(String nEW_URL) {
		NEW_URL = nEW_URL;
	}

	public int getId_2() {
		return id_2;
	}

	public void setId_2(int id_2) {
		this.id_2 = id_2;
	}

	
}
