/*
 * Holds one course record: an int id plus seven string fields. getJson copies the seven strings
 * from a JSONObject, while id is left alone and changes only through setId. toString prints every
 * field in one line.
 */
package com.ixrivio.data;

import org.json.JSONException;
import org.json.JSONObject;

public class EducationDB {
   
	/**
	 * getJson never writes this; it starts at 0 and changes only through setId.
	 */
	private int id;
	
	private String COURSE_ID;
	private String COURSE_NAME;
	private String COURSE_TYPE;
	private String COVER_PIC_PATH;
	private String LEARN_NUM;
	private String STUDY_HOUR;
	private String FINISH_STUDY_HOUR;
	
	
	/**
	 * Reads the keys in the order shown with getString, which throws JSONException for a missing
	 * key. Fields read before the missing one keep their new values and the rest keep their old
	 * ones. Numbers in the JSON are returned in their string form.
	 */
	public void getJson( JSONObject json) throws JSONException {
			COURSE_ID=json.getString("COURSE_ID");
			COURSE_NAME=json.getString("COURSE_NAME");
			COURSE_TYPE=json.getString("COURSE_TYPE");
			COVER_PIC_PATH=json.getString("COVER_PIC_PATH");
			LEARN_NUM=json.getString("LEARN_NUM");
			STUDY_HOUR=json.getString("STUDY_HOUR");
			FINISH_STUDY_HOUR=json.getString("FINISH_STUDY_HOUR");
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	public String getCOURSE_ID() {
		return COURSE_ID;
	}
	public void setCOURSE_ID(String cOURSE_ID) {
		COURSE_ID = cOURSE_ID;
	}
	public String getCOURSE_NAME() {
		return COURSE_NAME;
	}
	public void setCOURSE_NAME(String cOURSE_NAME) {
		COURSE_NAME = cOURSE_NAME;
	}
	public String getCOURSE_TYPE() {
		return COURSE_TYPE;
	}
	public void setCOURSE_TYPE(String cOURSE_TYPE) {
		COURSE_TYPE = cOURSE_TYPE;
	}
	public String getCOVER_PIC_PATH() {
		return COVER_PIC_PATH;
	}
	public void setCOVER_PIC_PATH(String cOVER_PIC_PATH) {
		COVER_PIC_PATH = cOVER_PIC_PATH;
	}
	public String getLEARN_NUM() {
		return LEARN_NUM;
	}
	public void setLEARN_NUM(String lEARN_NUM) {
		LEARN_NUM = lEARN_NUM;
	}
	public String getSTUDY_HOUR() {
		return STUDY_HOUR;
	}
	public void setSTUDY_HOUR(String sTUDY_HOUR) {
		STUDY_HOUR = sTUDY_HOUR;
	}
	public String getFINISH_STUDY_HOUR() {
		return FINISH_STUDY_HOUR;
	}
	public void setFINISH_STUDY_HOUR(String fINISH_STUDY_HOUR) {
		FINISH_STUDY_HOUR = fINISH_STUDY_HOUR;
	}
	@Override
	public String toString() {
		return "education [id=" + id + ", COURSE_ID=" + COURSE_ID
				+ ", COURSE_NAME=" + COURSE_NAME + ", COURSE_TYPE="
				+ COURSE_TYPE + ", COVER_PIC_PATH=" + COVER_PIC_PATH
				+ ", LEARN_NUM=" + LEARN_NUM + ", STUDY_HOUR=" + STUDY_HOUR
				+ ", FINISH_STUDY_HOUR=" + FINISH_STUDY_HOUR + "]";
	}
	
}
