/*
 * Problem type with seven string fields that round-trips through JSON text. The String constructor
 * reads each field from a JSON object by key, and toString writes the same keys back. The no-arg
 * constructor leaves every field null for use with the setters.
 */
package com.talvifen.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class QPIProblemType implements Serializable {

    private static final long serialVersionUID = 5658624430085911065L;
    private String problemId = null;
    private String problemName = null;
    private String problemLimitDay = null;
    private String state = null;
    private String isMaintain = null;
    private String professional = null;
    private String profId = null;

    public QPIProblemType(){
    }
    /**
     * Reads the keys in declaration order with getString, which throws when a key is missing. The
     * exception is printed and swallowed, so fields read before the failing key keep their values
     * and the rest stay null. Text that is not a JSON object fails at once and leaves every field
     * null.
     */
    public QPIProblemType(String jsonStr){
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            problemId = jsonObject.getString("problemId");
            problemName = jsonObject.getString("problemName");
            problemLimitDay = jsonObject.getString("problemLimitDay");
            state = jsonObject.getString("state");
            isMaintain = jsonObject.getString("isMaintain");
            professional = jsonObject.getString("professional");
            profId = jsonObject.getString("profId");
        } catch (JSONException e) {
            e.printStackTrace();
            new QPIProblemType();
        }

    }

    public String getProblemId() {
        return problemId;
    }

    public void setProblemId(String problemId) {
        this.problemId = problemId;
    }

    public String getProblemName() {
        return problemName;
    }

    public void setProblemName(String problemName) {
        this.problemName = problemName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getProblemLimitDay() {
        return problemLimitDay;
    }

    public void setProblemLimitDay(String problemLimitDay) {
        this.problemLimitDay = problemLimitDay;
    }

    public String getIsMaintain() {
        return isMaintain;
    }

    public void setIsMaintain(String isMaintain) {
        this.isMaintain = isMaintain;
    }

    public String getProfessional() {
        return professional;
    }

    public void setProfessional(String professional) {
        this.professional = professional;
    }

    public String getProfId() {
        return profId;
    }

    public void setProfId(String profId) {
        this.profId = profId;
    }


    /**
     * Builds a fresh JSONObject from the current fields. put with a null value stores no key, so
     * null fields are left out. An instance from the no-arg constructor prints as {}, and passing
     * that back to the String constructor stops at problemId and yields all nulls.
     */
    @Override
    public String toString() {
        JSONObject object = new JSONObject();
        try {
            object.put("problemId",problemId);
            object.put("problemName",problemName);
            object.put("problemLimitDay",problemLimitDay);
            object.put("state",state);
            object.put("isMaintain",isMaintain);
            object.put("professional",professional);
            object.put("profId",profId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

}
