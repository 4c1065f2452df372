/*
 * Holds the type and query strings of one request entry, each empty when the JSON lacks it.
 */
package com.midevik.lepiaf.meteo.model.json;

import org.json.JSONObject;

/**
 * One entry of the request list in Data: what the service was asked.
 */
public class Request{

    private String type;
    private String query;

    public Request(JSONObject jsonObject){
            this.type = jsonObject.optString("type");
            this.query = jsonObject.optString("query");
    }

    public String getType() {
        return type;
    }

    public String getQuery() {
        return query;
    }
}
