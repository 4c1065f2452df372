/*
 * Reads the sun and moon rise and set times of one astronomy entry. Each time stays the service's
 * text, and optString leaves an empty string for a missing key.
 */
package com.midevik.lepiaf.meteo.model.json;

import org.json.JSONObject;

/**
 * One astronomy entry of a Weather day.
 */
public class Astronomy{

    private String sunrise;
    private String sunset;
    private String moonrise;
    private String moonset;

    public Astronomy(JSONObject jsonObject){
            this.sunrise = jsonObject.optString("sunrise");
            this.sunset = jsonObject.optString("sunset");
            this.moonrise = jsonObject.optString("moonrise");
            this.moonset = jsonObject.optString("moonset");
    }

    public String getSunrise() {
        return sunrise;
    }

    public String getSunset() {
        return sunset;
    }

    public String getMoonrise() {
        return moonrise;
    }

    public String getMoonset() {
        return moonset;
    }
}
