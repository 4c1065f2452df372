/*
 * Looks up places matching free text and returns each one as a WeatherData. Its city label joins
 * area, region and country, and its latitude and longitude come from the match. It returns null
 * for a null or empty query, no reply, or a reply without a "result" array.
 */
package com.midevik.lepiaf.meteo.api;

import android.os.Bundle;

import com.midevik.lepiaf.meteo.model.WeatherData;
import com.midevik.lepiaf.meteo.tool.WebServiceREST;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIWorldWeatherOnlineSearch implements APIPlaceSearch{
	private final static String URL			             = "http://api.worldweatheronline.com/premium/v1/search.ashx";
	final private static String API_KEY                  = "YOUR_SEARCH_API_KEY";
	final private static Integer DEFAULT_NUM_OF_RESULT   = 7;
	
	@Override
	public List<WeatherData> getLocationsFromQuery(String query, int numberOfResult) {
		if(query == null || query.length() < 1)
			return null;
		// Only negative counts fall back to 7. Zero is sent as is, and the loop below then adds
		// nothing, giving an empty list.
		if(numberOfResult < 0)
			numberOfResult = DEFAULT_NUM_OF_RESULT;
		
		Bundle param = new Bundle();
		param.putString("query", query);
		param.putInt("num_of_results", numberOfResult);
		param.putString("format", "json");
		param.putString("key", API_KEY);
		
		ArrayList<WeatherData> list = new ArrayList<WeatherData>();
		JSONObject json = WebServiceREST.get(URL, param);
		
		if(json == null){
			list = null;
		}else{
			try{
				json = json.getJSONObject("search_api");
				
				if(json != null){
					JSONArray results = json.getJSONArray("result");
					if(results != null){
						// We have results
						for(int i = 0; i<results.length() && i < numberOfResult; i++){
							// Each match is parsed in its own try, so a match missing a field is
							// skipped. Labels already added from it and from other matches are
							// kept.
							try {
								JSONObject city = results.getJSONObject(i);
								JSONArray areaName = city.getJSONArray("areaName");
								
								for(int j = 0; j<areaName.length(); j++){
									// Region and country are read at the same index j as the area
									// name, giving labels such as "Paris, Ile-de-France - France".
									// There is one label per area name, and all of them share the
									// match's coordinates.
									WeatherData infos = new WeatherData(areaName.getJSONObject(j).getString("value") + ", " + city.getJSONArray("region").getJSONObject(j).getString("value") + " - " + city.getJSONArray("country").getJSONObject(j).getString("value"));
									infos.latitude     = city.getDouble("latitude");
									infos.longitude    = city.getDouble("longitude");
									list.add(infos);
								}
							} catch(JSONException e){}
						}
					}else{
						list = null;
					}
				}else{
					list = null;
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		
		return list;
	}
}
