/*
 * Reads a parsed server response shaped as {"type": ..., "content": {...}}. isSuccess checks the
 * type field, and the other getters pull arrays, objects or strings from the content object or the
 * top level. Each getter throws JSONException when a key is missing or has the wrong type.
 */
package com.apps.stonek.zinazosomwa.helpers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultsProcessor {

    JSONObject jresults;
    public ResultsProcessor(JSONObject results) throws JSONException {
        jresults = results;
    }
    public boolean isSuccess() throws JSONException {
        // A missing "type" key throws JSONException instead of returning false.
        String code = jresults.getString("type");
        boolean  resultsOk= false;
        // Only the exact string "success" counts; "Success" or "ok" give false.
        switch (code){
            case "success":
               resultsOk = true;
                break;

            default:
                break;
        }
        return resultsOk;
    }
    public JSONArray getArray(String field) throws JSONException {
        // Every content getter re-reads "content", so a response without it fails on each call.
        JSONObject job = jresults.getJSONObject("content");
        JSONArray jarr = job.getJSONArray(field);
        return jarr;
    }

    public JSONObject getObject(String field) throws JSONException {
        JSONObject job = jresults.getJSONObject("content");
        JSONObject job2 = job.getJSONObject(field);
        return job2;
    }
    public String getContentString(String field) throws JSONException {
        JSONObject job = jresults.getJSONObject("content");
        String job2 = job.getString(field);
        return job2;
    }
    public String getString(String field) throws JSONException {

        String job = jresults.getString(field);
        return job;
    }
}
