/*
 * Reads the current conditions of a place from one JSON object: temperature, condition code, wind
 * and a list of descriptions. Every scalar stays the service's text, with an empty string for a
 * missing key. weatherCode must therefore be parsed as an integer before it can go to
 * MyApplication.getWeatherCode.
 */
package com.midevik.lepiaf.meteo.model.json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One entry of the current_condition list in Data.
 */
public class CurrentCondition{

    private String temp_C;
    private String weatherCode;
    private ArrayList<WeatherDesc> weatherDesc;
    private String windspeedMiles;
    private String windspeedKmph;
    private String winddir16Point;

    public CurrentCondition(JSONObject jsonObject){
            this.temp_C = jsonObject.optString("temp_C");
            this.weatherCode = jsonObject.optString("weatherCode");

            // Same array-or-single-object rule as in Hourly.
            this.weatherDesc = new ArrayList<WeatherDesc>();
            // optJSONArray gives null when the key is missing or holds a non-array, which sends
            // control to the single-object branch.
            JSONArray arrayWeatherDesc = jsonObject.optJSONArray("weatherDesc");
            if (arrayWeatherDesc != null) {
                for (int i = 0, il = arrayWeatherDesc.length(); i < il; i++) {
                    JSONObject objectWeatherDesc = arrayWeatherDesc.optJSONObject(i);
                    // Items that are not objects are skipped rather than failing the whole parse.
                    if (objectWeatherDesc != null) {
                        this.weatherDesc.add(new WeatherDesc(objectWeatherDesc));
                    }
                }
            }else{
                // A missing or non-object value leaves weatherDesc empty, never null.
                JSONObject objectWeatherDesc = jsonObject.optJSONObject("weatherDesc");
                if (objectWeatherDesc != null) {
                    this.weatherDesc.add(new WeatherDesc(objectWeatherDesc));
                }
            }

            this.windspeedMiles = jsonObject.optString("windspeedMiles");
            this.windspeedKmph = jsonObject.optString("windspeedKmph");
            this.winddir16Point = jsonObject.optString("winddir16Point");
    }

    public String getTemp_C() {
        return temp_C;
    }

    public String getWeatherCode() {
        return weatherCode;
    }

    public ArrayList<WeatherDesc> getWeatherDesc() {
        return weatherDesc;
    }

    public String getWindspeedMiles() {
        return windspeedMiles;
    }

    public String getWindspeedKmph() {
        return windspeedKmph;
    }

    public String getWinddir16Point() {
        return winddir16Point;
    }
}
