/*
 * Turns a parsed JSON root into three lists of model objects, one each for the "request",
 * "current_condition" and "weather" keys. It does this by handing every JSON object it finds to
 * the matching type's JSON constructor, and Weather builds its own Hourly and Astronomy lists the
 * same way. Each key may hold an array or a single object, and both shapes end up as a list. The
 * getters return the stored lists themselves, so a caller that edits a returned list edits this
 * object.
 */
package com.midevik.lepiaf.meteo.model.json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Data{

    private ArrayList<Request> request;
    private ArrayList<CurrentCondition> currentCondition;
    private ArrayList<Weather> weather;

    /**
     * Leaves all three lists null; only the JSON constructor guarantees non-null lists.
     */
    public Data(){}

	/**
	 * A missing key, or a value that is neither array nor object, gives an empty list rather than
	 * null. Array elements that are not objects are skipped, so [{...}, 5, {...}] under "weather"
	 * yields two Weather entries.
	 */
	public Data(JSONObject jsonObject){

            request = new ArrayList<Request>();
            JSONArray arrayRequest = jsonObject.optJSONArray("request");
            if(arrayRequest!=null){
                for(int i = 0, il = arrayRequest.length(); i < il; i++){
                    JSONObject objectRequest = arrayRequest.optJSONObject(i);
                    if(objectRequest!=null){
                        request.add(new Request(objectRequest));
                    }
                }
            }else{
                // optJSONArray returned null, so the value is tried as a lone object and wrapped
                // as a one-element list.
                JSONObject objectRequest = jsonObject.optJSONObject("request");
                if(objectRequest!=null){
                    request.add(new Request(objectRequest));
                }
            }

            // Same array-or-single-object handling as for "request"; the key here uses an
            // underscore while the field does not.
            currentCondition = new ArrayList<CurrentCondition>();
            JSONArray arrayCurrentCondition = jsonObject.optJSONArray("current_condition");
            if(arrayCurrentCondition!=null){
                for(int i = 0, il = arrayCurrentCondition.length(); i < il; i++){
                    JSONObject objectCurrentCondition = arrayCurrentCondition.optJSONObject(i);
                    if(objectCurrentCondition!=null){
                        currentCondition.add(new CurrentCondition(objectCurrentCondition));
                    }
                }
            }else{
                JSONObject objectCurrentCondition = jsonObject.optJSONObject("current_condition");
                if(objectCurrentCondition!=null){
                    currentCondition.add(new CurrentCondition(objectCurrentCondition));
                }
            }

            // Each Weather element parses its own nested hourly and astronomy data, so this loop
            // builds the whole forecast tree.
            weather = new ArrayList<Weather>();
            JSONArray arrayWeather = jsonObject.optJSONArray("weather");
            if(arrayWeather!=null){
                for(int i = 0, il = arrayWeather.length(); i < il; i++){
                    JSONObject objectWeather = arrayWeather.optJSONObject(i);
                    if(objectWeather!=null){
                        weather.add(new Weather(objectWeather));
                    }
                }
            }else{
                JSONObject objectWeather = jsonObject.optJSONObject("weather");
                if(objectWeather!=null){
                    weather.add(new Weather(objectWeather));
                }
            }

    }

    public ArrayList<Request> getRequest ()
    {
        return request;
    }

    public void setRequest (ArrayList<Request> request)
    {
        this.request = request;
    }

    public ArrayList<CurrentCondition> getCurrentCondition ()
    {
        return currentCondition;
    }

    public void setCurrentCondition (ArrayList<CurrentCondition> currentCondition)
    {
        this.currentCondition = currentCondition;
    }

    public ArrayList<Weather> getWeather ()
    {
        return weather;
    }

    public void setWeather (ArrayList<Weather> weather)
    {
        this.weather = weather;
    }

}
