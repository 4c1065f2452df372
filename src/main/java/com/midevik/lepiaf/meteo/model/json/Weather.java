/*
 * Builds one day's entry from a JSON object: the "hourly" and "astronomy" keys become lists of
 * Hourly and Astronomy objects, and the temperature and date keys are copied as text. Both list
 * keys accept either an array or a single object, using the same normalization Data and Hourly
 * apply. Data creates one instance per element of its "weather" key, so this type sits between the
 * root and the hourly readings.
 */
package com.midevik.lepiaf.meteo.model.json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Weather{

    private ArrayList<Hourly> hourly;
    private String maxtempC;
    private ArrayList<Astronomy> astronomy;
    private String mintempC;
    private String maxtempF;
    private String date;
    private String mintempF;

    /**
     * Leaves both lists and all strings null; only the JSON constructor fills them.
     */
    public Weather(){}

    /**
     * After this constructor both lists are non-null, possibly empty, and each string field is the
     * empty string when its key is missing.
     */
    public Weather(JSONObject jsonObject){

            hourly = new ArrayList<Hourly>();
            JSONArray arrayHourly = jsonObject.optJSONArray("hourly");
            // Non-object array elements are skipped, so an array of 24 objects gives 24 Hourly
            // entries while an array holding one object and one number gives one.
            if(arrayHourly!=null){
                for(int i = 0, il = arrayHourly.length(); i < il; i++){
                    JSONObject objectHourly = arrayHourly.optJSONObject(i);
                    if(objectHourly!=null){
                        hourly.add(new Hourly(objectHourly));
                    }
                }
            }else{
                // A lone object under "hourly" is wrapped as a one-element list.
                JSONObject objectHourly = jsonObject.optJSONObject("hourly");
                if(objectHourly!=null){
                    hourly.add(new Hourly(objectHourly));
                }
            }

            // Temperatures stay as text, so a JSON number 20 is stored as "20".
            this.maxtempC = jsonObject.optString("maxtempC");

            // Same array-or-single-object rule as hourly, applied to "astronomy".
            astronomy = new ArrayList<Astronomy>();
            JSONArray arrayAstronomy = jsonObject.optJSONArray("astronomy");
            if(arrayAstronomy!=null){
                for(int i = 0, il = arrayAstronomy.length(); i < il; i++){
                    JSONObject objectAstronomy = arrayAstronomy.optJSONObject(i);
                    if(objectAstronomy!=null){
                        astronomy.add(new Astronomy(objectAstronomy));
                    }
                }
            }else{
                JSONObject objectAstronomy = jsonObject.optJSONObject("astronomy");
                if(objectAstronomy!=null){
                    astronomy.add(new Astronomy(objectAstronomy));
                }
            }


            this.mintempC = jsonObject.optString("mintempC");
            this.maxtempF = jsonObject.optString("maxtempF");
            // The date is kept as the raw string, so no format is checked or converted.
            this.date = jsonObject.optString("date");
            this.mintempF = jsonObject.optString("mintempF");
    }

    /**
     * Returns the stored list itself; changes made through it affect this object.
     */
    public ArrayList<Hourly> getHourly() {
        return hourly;
    }

    public void setHourly(ArrayList<Hourly> hourly) {
        this.hourly = hourly;
    }

    public String getMaxtempC() {
        return maxtempC;
    }

    public void setMaxtempC(String maxtempC) {
        this.maxtempC = maxtempC;
    }

    public ArrayList<Astronomy> getAstronomy() {
        return astronomy;
    }

    /**
     * Replaces the list outright, and passing null removes the non-null guarantee the JSON
     * constructor gives.
     */
    public void setAstronomy(ArrayList<Astronomy> astronomy) {
        this.astronomy = astronomy;
    }

    public String getMintempC() {
        return mintempC;
    }

    public void setMintempC(String mintempC) {
        this.mintempC = mintempC;
    }

    public String getMaxtempF() {
        return maxtempF;
    }

    public void setMaxtempF(String maxtempF) {
        this.maxtempF = maxtempF;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMintempF() {
        return mintempF;
    }

    public void setMintempF(String mintempF) {
        this.mintempF = mintempF;
    }
}
