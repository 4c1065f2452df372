/*
 * Maps one JSON object of hourly readings onto a flat holder of text fields plus two nested lists.
 * Every scalar is read with optString, so values are kept as text exactly as the JSON gives them
 * and callers must parse any numbers themselves. The "weatherIconUrl" and "weatherDesc" keys are
 * normalized into lists whether they hold an array or a single object, and each element is handed
 * to its own type's JSON constructor. Instances are built by Weather for each element of its
 * "hourly" key. Every field has a plain getter and setter with no checks.
 */
package com.midevik.lepiaf.meteo.model.json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Hourly
{
    private String winddir16Point;

    private String cloudcover;

    /**
     * Field names copy the JSON keys' capitalization, but the constructor reads keys by explicit
     * string, so renaming a field does not change which key fills it.
     */
    private String WindChillC;

    private String humidity;

    private String DewPointC;

    private String tempF;

    private String WindGustMiles;

    private String chanceofremdry;

    private String HeatIndexC;

    private String chanceofthunder;

    private String FeelsLikeC;

    private String WindChillF;

    private String chanceoffog;

    private String chanceoffrost;

    private String weatherCode;

    private String chanceofovercast;

    private String windspeedKmph;

    /**
     * Filled from "weatherIconUrl"; empty rather than null after the JSON constructor when the key
     * is absent.
     */
    private ArrayList<WeatherIconUrl> weatherIconUrl;

    private String pressure;

    private String windspeedMiles;

    private String HeatIndexF;

    private String chanceofwindy;

    private String chanceofsnow;

    private String FeelsLikeF;

    private String chanceofrain;

    /**
     * Filled from "weatherDesc" with the same array-or-single-object rule as weatherIconUrl.
     */
    private ArrayList<WeatherDesc> weatherDesc;

    private String visibility;

    private String tempC;

    private String precipMM;

    private String chanceofsunshine;

    private String DewPointF;

    /**
     * Stored as the raw text under "time"; no parsing or validation happens here.
     */
    private String time;

    private String chanceofhightemp;

    private String WindGustKmph;

    private String winddirDegree;

    /**
     * Leaves every field null, unlike the JSON constructor, which gives empty strings and empty
     * lists for absent keys.
     */
    public Hourly() {}

    /**
     * Each read is independent, so the order of the assignments does not matter. A missing key
     * yields the empty string from optString, and a numeric JSON value comes back as its text, so
     * 12 is stored as "12".
     */
    public Hourly (JSONObject jsonObject)
    {
            // Key strings are case-sensitive and must match the JSON exactly; a typo silently
            // leaves the field as the empty string.
            this.winddir16Point = jsonObject.optString("winddir16Point");
            this.cloudcover = jsonObject.optString("cloudcover");
            this.WindChillC = jsonObject.optString("WindChillC");
            this.humidity = jsonObject.optString("humidity");
            this.DewPointC = jsonObject.optString("DewPointC");
            this.tempF = jsonObject.optString("tempF");
            this.WindGustMiles = jsonObject.optString("WindGustMiles");
            this.chanceofremdry = jsonObject.optString("chanceofremdry");
            this.HeatIndexC = jsonObject.optString("HeatIndexC");
            this.chanceofthunder = jsonObject.optString("chanceofthunder");
            this.FeelsLikeC = jsonObject.optString("FeelsLikeC");
            this.WindChillF = jsonObject.optString("WindChillF");
            this.chanceoffog = jsonObject.optString("chanceoffog");
            this.chanceoffrost = jsonObject.optString("chanceoffrost");
            this.weatherCode = jsonObject.optString("weatherCode");
            this.chanceofovercast = jsonObject.optString("chanceofovercast");
            this.windspeedKmph = jsonObject.optString("windspeedKmph");
            // The list is created before parsing so the field is non-null even when the key is
            // absent or holds an unusable value.
            this.weatherIconUrl = new ArrayList<WeatherIconUrl>();
            // optJSONArray gives null when the key is missing or is not an array, which sends
            // control to the single-object branch.
            JSONArray arrayWeatherIconUrl = jsonObject.optJSONArray("weatherIconUrl");
            if (arrayWeatherIconUrl != null) {
                // The length is read once into il; non-object elements are skipped, so the list
                // can be shorter than the array.
                for (int i = 0, il = arrayWeatherIconUrl.length(); i < il; i++) {
                    JSONObject objectWeatherIconUrl = arrayWeatherIconUrl.optJSONObject(i);
                    if (objectWeatherIconUrl != null) {
                        this.weatherIconUrl.add(new WeatherIconUrl(objectWeatherIconUrl));
                    }
                }
            }else{
                // Covers a lone object under the key, which becomes a one-element list; any other
                // value leaves the list empty.
                JSONObject objectWeatherIconUrl = jsonObject.optJSONObject("weatherIconUrl");
                if (objectWeatherIconUrl != null) {
                    this.weatherIconUrl.add(new WeatherIconUrl(objectWeatherIconUrl));
                }
            }
            // Plain text fields resume here; the two list fields are the only ones that need more
            // than optString.
            this.pressure = jsonObject.optString("pressure");
            this.windspeedMiles = jsonObject.optString("windspeedMiles");
            this.HeatIndexF = jsonObject.optString("HeatIndexF");
            this.chanceofwindy = jsonObject.optString("chanceofwindy");
            this.chanceofsnow = jsonObject.optString("chanceofsnow");
            this.FeelsLikeF = jsonObject.optString("FeelsLikeF");
            this.chanceofrain = jsonObject.optString("chanceofrain");

            // Same shape as the weatherIconUrl block; for example, a single object under
            // "weatherDesc" yields a list of size one.
            this.weatherDesc = new ArrayList<>();
            JSONArray arrayWeatherDesc = jsonObject.optJSONArray("weatherDesc");
            if (arrayWeatherDesc != null) {
                for (int i = 0, il = arrayWeatherDesc.length(); i < il; i++) {
                    JSONObject objectWeatherDesc = arrayWeatherDesc.optJSONObject(i);
                    if (objectWeatherDesc != null) {
                        this.weatherDesc.add(new WeatherDesc(objectWeatherDesc));
                    }
                }
            }else{
                // Reached only when "weatherDesc" is not an array; a missing key or a plain string
                // leaves the list empty.
                JSONObject objectWeatherDesc = jsonObject.optJSONObject("weatherDesc");
                if (objectWeatherDesc != null) {
                    this.weatherDesc.add(new WeatherDesc(objectWeatherDesc));
                }
            }

            // Values such as visibility and precipitation stay as strings; converting them to
            // numbers is left to callers.
            this.visibility = jsonObject.optString("visibility");
            this.tempC = jsonObject.optString("tempC");
            this.precipMM = jsonObject.optString("precipMM");
            this.chanceofsunshine = jsonObject.optString("chanceofsunshine");
            this.DewPointF = jsonObject.optString("DewPointF");
            this.time = jsonObject.optString("time");
            this.chanceofhightemp = jsonObject.optString("chanceofhightemp");
            this.WindGustKmph = jsonObject.optString("WindGustKmph");
            this.winddirDegree = jsonObject.optString("winddirDegree");
    }

    public String getWinddir16Point() {
        return winddir16Point;
    }

    public void setWinddir16Point(String winddir16Point) {
        this.winddir16Point = winddir16Point;
    }

    public String getCloudcover() {
        return cloudcover;
    }

    public void setCloudcover(String cloudcover) {
        this.cloudcover = cloudcover;
    }

    public String getWindChillC() {
        return WindChillC;
    }

    /**
     * Fields with capitalized names are assigned without this because the parameter name differs
     * in case, so there is no shadowing.
     */
    public void setWindChillC(String windChillC) {
        WindChillC = windChillC;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getDewPointC() {
        return DewPointC;
    }

    public void setDewPointC(String dewPointC) {
        DewPointC = dewPointC;
    }

    public String getTempF() {
        return tempF;
    }

    public void setTempF(String tempF) {
        this.tempF = tempF;
    }

    public String getWindGustMiles() {
        return WindGustMiles;
    }

    public void setWindGustMiles(String windGustMiles) {
        WindGustMiles = windGustMiles;
    }

    public String getChanceofremdry() {
        return chanceofremdry;
    }

    public void setChanceofremdry(String chanceofremdry) {
        this.chanceofremdry = chanceofremdry;
    }

    public String getHeatIndexC() {
        return HeatIndexC;
    }

    public void setHeatIndexC(String heatIndexC) {
        HeatIndexC = heatIndexC;
    }

    public String getChanceofthunder() {
        return chanceofthunder;
    }

    public void setChanceofthunder(String chanceofthunder) {
        this.chanceofthunder = chanceofthunder;
    }

    public String getFeelsLikeC() {
        return FeelsLikeC;
    }

    public void setFeelsLikeC(String feelsLikeC) {
        FeelsLikeC = feelsLikeC;
    }

    public String getWindChillF() {
        return WindChillF;
    }

    public void setWindChillF(String windChillF) {
        WindChillF = windChillF;
    }

    public String getChanceoffog() {
        return chanceoffog;
    }

    public void setChanceoffog(String chanceoffog) {
        this.chanceoffog = chanceoffog;
    }

    public String getChanceoffrost() {
        return chanceoffrost;
    }

    public void setChanceoffrost(String chanceoffrost) {
        this.chanceoffrost = chanceoffrost;
    }

    public String getWeatherCode() {
        return weatherCode;
    }

    public void setWeatherCode(String weatherCode) {
        this.weatherCode = weatherCode;
    }

    public String getChanceofovercast() {
        return chanceofovercast;
    }

    public void setChanceofovercast(String chanceofovercast) {
        this.chanceofovercast = chanceofovercast;
    }

    public String getWindspeedKmph() {
        return windspeedKmph;
    }

    public void setWindspeedKmph(String windspeedKmph) {
        this.windspeedKmph = windspeedKmph;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes this object.
     */
    public ArrayList<WeatherIconUrl> getWeatherIconUrl() {
        return weatherIconUrl;
    }

    /**
     * Accepts any list, including null, which would undo the non-null guarantee the JSON
     * constructor gives.
     */
    public void setWeatherIconUrl(ArrayList<WeatherIconUrl> weatherIconUrl) {
        this.weatherIconUrl = weatherIconUrl;
    }

    public String getPressure() {
        return pressure;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public String getWindspeedMiles() {
        return windspeedMiles;
    }

    public void setWindspeedMiles(String windspeedMiles) {
        this.windspeedMiles = windspeedMiles;
    }

    public String getHeatIndexF() {
        return HeatIndexF;
    }

    public void setHeatIndexF(String heatIndexF) {
        HeatIndexF = heatIndexF;
    }

    public String getChanceofwindy() {
        return chanceofwindy;
    }

    public void setChanceofwindy(String chanceofwindy) {
        this.chanceofwindy = chanceofwindy;
    }

    public String getChanceofsnow() {
        return chanceofsnow;
    }

    public void setChanceofsnow(String chanceofsnow) {
        this.chanceofsnow = chanceofsnow;
    }

    public String getFeelsLikeF() {
        return FeelsLikeF;
    }

    public void setFeelsLikeF(String feelsLikeF) {
        FeelsLikeF = feelsLikeF;
    }

    public String getChanceofrain() {
        return chanceofrain;
    }

    public void setChanceofrain(String chanceofrain) {
        this.chanceofrain = chanceofrain;
    }

    /**
     * Returns the stored list, not a copy; an empty list means the JSON had no usable
     * "weatherDesc" object.
     */
    public ArrayList<WeatherDesc> getWeatherDesc() {
        return weatherDesc;
    }

    public void setWeatherDesc(ArrayList<WeatherDesc> weatherDesc) {
        this.weatherDesc = weatherDesc;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    /**
     * Returns the empty string when "tempC" was absent from the JSON this object was built from.
     */
    public String getTempC() {
        return tempC;
    }

    public void setTempC(String tempC) {
        this.tempC = tempC;
    }

    public String getPrecipMM() {
        return precipMM;
    }

    public void setPrecipMM(String precipMM) {
        this.precipMM = precipMM;
    }

    public String getChanceofsunshine() {
        return chanceofsunshine;
    }

    public void setChanceofsunshine(String chanceofsunshine) {
        this.chanceofsunshine = chanceofsunshine;
    }

    public String getDewPointF() {
        return DewPointF;
    }

    public void setDewPointF(String dewPointF) {
        DewPointF = dewPointF;
    }

    /**
     * Returns the time exactly as read, with no format enforced.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getChanceofhightemp() {
        return chanceofhightemp;
    }

    public void setChanceofhightemp(String chanceofhightemp) {
        this.chanceofhightemp = chanceofhightemp;
    }

    public String getWindGustKmph() {
        return WindGustKmph;
    }

    public void setWindGustKmph(String windGustKmph) {
        WindGustKmph = windGustKmph;
    }

    public String getWinddirDegree() {
        return winddirDegree;
    }

    /**
     * No range or format check; any string, including null, is stored as given.
     */
    public void setWinddirDegree(String winddirDegree) {
        this.winddirDegree = winddirDegree;
    }
}
