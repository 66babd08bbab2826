/*
 * Maps rows of the afinal SQLite table User_TableMima to an object that holds an int id, a token,
 * person and organisation names and codes, a password and a remember flag, each reached through a
 * getter and setter.
 */
package com.ixrivio.dbdate;

import net.tsz.afinal.annotation.sqlite.Table;

@Table(name="User_TableMima")
public class User {

		private int id;
		private String tokens;
		private String PERSON_ID;
		private String PERSON_NAME;
		private String ORGNAME;
		private String ORGCODE;
		private String PASSWORD;
	    
	    /**
	     * A boxed Boolean, so it is null until set and getRemember can return null; unboxing that
	     * into a plain boolean throws NullPointerException.
	     */
	    private Boolean remember;

	    
		
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getTokens() {
			return tokens;
		}
		/**
		 * Named setTokens2, not setTokens, so callers must use this exact name to change the
		 * token.
		 */
		public void setTokens2(String tokens) {
			this.tokens = tokens;
		}
		public String getPERSON_ID() {
			return PERSON_ID;
		}
		public void setPERSON_ID(String pERSON_ID) {
			PERSON_ID = pERSON_ID;
		}
		public String getORGCODE() {
			return ORGCODE;
		}
		public void setORGCODE(String oRGCODE) {
			ORGCODE = oRGCODE;
		}
		public String getORGNAME() {
			return ORGNAME;
		}
		public void setORGNAME(String oRGNAME) {
			ORGNAME = oRGNAME;
		}
		public String getPERSON_NAME() {
			return PERSON_NAME;
		}
		public void setPERSON_NAME(String pERSON_NAME) {
			PERSON_NAME = pERSON_NAME;
		}

		public String getPASSWORD() {
			return PASSWORD;
		}
		public void setPASSWORD(String pASSWORD) {
			PASSWORD = pASSWORD;
		}
		
		
		public Boolean getRemember() {
			return remember;
		}
		public void setRemember(Boolean remember) {
			this.remember = remember;
		}

}
