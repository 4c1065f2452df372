/*
 * Wraps the value string of one description entry; a missing value becomes an empty string.
 */
package com.midevik.lepiaf.meteo.model.json;

import org.json.JSONObject;

/**
 * A {"value": ...} entry of a weather list.
 */
public class WeatherDesc{

    private String value;

    public WeatherDesc(JSONObject jsonObject){
            this.value = jsonObject.optString("value");
    }

    public String getValue() {
        return value;
    }
}
