/*
 * Holds a file name and two addresses read from a JSON object by getJson, with plain accessors; it
 * is Serializable, so the three strings go with a serialized copy.
 */
package com.ixrivio.data;

import java.io.Serializable;

import org.json.JSONObject;

public class KnowledgeFile implements Serializable{

	private static final long serialVersionUID = 5980792937481777328L;
	private String FILE_NAME;
	private String FILE_REG;// 图片地址
	private String NEW_URL;// URL地址
	/**
	 * optString never throws: a missing key yields an empty string instead.
	 */
	public void getJson(JSONObject object) {
		FILE_NAME=object.optString("FILE_NAME");
		FILE_REG=object.optString("FILE_REG");
		NEW_URL=object.optString("NEW_URL");
	}
	public String getFILE_NAME() {
		return FILE_NAME;
	}
	public void setFILE_NAME(String fILE_NAME) {
		FILE_NAME = fILE_NAME;
	}
	public String getFILE_REG() {
		return FILE_REG;
	}
	public void setFILE_REG(String fILE_REG) {
		FILE_REG = fILE_REG;
	}
	public String getNEW_URL() {
		return NEW_URL;
	}
	public void setNEW_URL(String nEW_URL) {
		NEW_URL = nEW_URL;
	}
	

}
