/*
 * Wraps the value string of one icon entry; a missing value becomes an empty string.
 */
package com.midevik.lepiaf.meteo.model.json;

import org.json.JSONObject;

/**
 * A {"value": ...} entry of a weather list.
 */
public class WeatherIconUrl{

    private String value;

    public WeatherIconUrl(JSONObject jsonObject){
            this.value = jsonObject.optString("value");
    }

    public String getValue() {
        return value;
    }
}
