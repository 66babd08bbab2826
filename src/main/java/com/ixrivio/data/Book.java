/*
 * Serializable holder for a feedback text and its creation time, filled from a JSONObject by
 * getJson or set through plain accessors.
 */
package com.ixrivio.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Book implements Serializable {

    private static final long serialVersionUID = 1L;
    private String FEEDBACK_CONTENT;
    private String CREATE_TIME;

    /**
     * Reads both keys in order; a missing key throws JSONException, which is only printed, so a
     * failure on CREATE_TIME still keeps the newly read FEEDBACK_CONTENT.
     */
    public void getJson(JSONObject object) {
        try {
            FEEDBACK_CONTENT = object.getString("FEEDBACK_CONTENT");
            CREATE_TIME = object.getString("CREATE_TIME");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getFEEDBACK_CONTENT() {
        return FEEDBACK_CONTENT;
    }

    public void setFEEDBACK_CONTENT(String FEEDBACK_CONTENT) {
        this.FEEDBACK_CONTENT = FEEDBACK_CONTENT;
    }

    public String getCREATE_TIME() {
        return CREATE_TIME;
    }

    public void setCREATE_TIME(String CREATE_TIME) {
        this.CREATE_TIME = CREATE_TIME;
    }

}
