/*
 * Fetches current weather and a short forecast from a REST weather service and copies the JSON
 * reply into WeatherData. Each of the three public methods builds the same request parameters
 * (key, num_of_days, format=json and a query q) and sends them through WebServiceREST.get. Each
 * then reads the "data" object: the first "current_condition" entry gives temperature, code and
 * description, entry 0 of "weather" gives today's min and max, and each later entry becomes a
 * Forecast. getMAJWeather updates an object it is given, while the other two build a new one or
 * return null on failure.
 */
package com.midevik.lepiaf.meteo.api;

import android.os.Bundle;

import com.midevik.lepiaf.meteo.model.WeatherData;
import com.midevik.lepiaf.meteo.tool.WebServiceREST;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIWorldWeatherFree implements APIWeather{
	private final static String URL			       = "http://api.worldweatheronline.com/free/v1/weather.ashx";
	private final static String API_KEY            = "YOUR_WEATHER_API_KEY";
	/**
	 * Every request here sends this as num_of_days, so the size of each forecast list follows from
	 * it and from what the reply holds.
	 */
	private final static int    NB_DAYS_FORECAST   = 5;
	
	/**
	 * Returns the same etatPays it receives, never a new one. No reply or an "error" key leaves it
	 * untouched. A JSONException midway keeps the fields set before the failure and leaves
	 * lastTimeGetInfo unchanged, so that stamp marks the last complete refresh.
	 */
	@Override
	public WeatherData getMAJWeather(WeatherData etatPays){
		Bundle param = new Bundle();
		param.putString("key", API_KEY);
		param.putInt("num_of_days", NB_DAYS_FORECAST);
		param.putString("format", "json");
		// The query is "latitude,longitude" built by concatenating the doubles, e.g. "48.85,2.35".
		// Coordinates within 0.5 of (0,0) are unset, as for a page looked up by name, so that page
		// is asked for by its city, as its first request was.
		if(etatPays.latitude > -0.5 && etatPays.latitude < 0.5 && etatPays.longitude > -0.5 && etatPays.longitude < 0.5)
			param.putString("q", etatPays.city);
		else
			param.putString("q", etatPays.latitude+","+etatPays.longitude);
		
		// When this is null the parse is skipped and the object comes back unchanged.
		JSONObject json = WebServiceREST.get(URL, param);
		
		if(json != null){
			try {
				json = json.getJSONObject("data");
				// A reply whose "data" holds "error" is treated as a failed query, and nothing is
				// read from it.
				if(!json.has("error")){
					
					// Attributs generaux
					etatPays.locale  = json.getJSONArray("request").getJSONObject(0).getString("query");
					
					// Attributs du jour
					JSONObject jour_j = json.getJSONArray("current_condition").getJSONObject(0);
					etatPays.temperature   = jour_j.getInt("temp_C");
					etatPays.code          = jour_j.getInt("weatherCode");
					etatPays.description   = jour_j.getJSONArray("weatherDesc").getJSONObject(0).getString("value");
					
					// Attributs des jours suivants
					JSONArray jour_j_1 = json.getJSONArray("weather");
					// Entry 0 of "weather" is today: it gives the day's min and max, and the
					// forecasts start at entry 1, so with NB_DAYS_FORECAST at 5 at most 4 are
					// added. They replace the ones the list held.
					etatPays.tempMinC = jour_j_1.getJSONObject(0).getInt("tempMinC");
					etatPays.tempMaxC = jour_j_1.getJSONObject(0).getInt("tempMaxC");
					etatPays.forecasts.clear();
					for(int i = 1; i< jour_j_1.length(); i++){
						WeatherData.Forecast f = new WeatherData.Forecast();
						JSONObject obj = jour_j_1.getJSONObject(i);
						f.date        = obj.getString("date");
						f.description = obj.getJSONArray("weatherDesc").getJSONObject(0).getString("value");
						f.tempMaxC    = obj.getInt("tempMaxC");
						f.tempMaxF    = obj.getInt("tempMaxF");
						f.code        = obj.getInt("weatherCode");
						f.tempMinC    = obj.getInt("tempMinC");
						f.tempMinF    = obj.getInt("tempMinF");
						
						etatPays.forecasts.add(f);
					}
					
					// Set last, only when every field above parsed, in seconds since the epoch as
					// WeatherData.init also stores it.
					etatPays.lastTimeGetInfo = System.currentTimeMillis()/1000;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return etatPays;
	}
	
	/**
	 * Builds a new WeatherData, or returns null when there is no reply, the reply has "error", or
	 * a field is missing. The query is the two doubles joined by a comma, so 48.85 and 2.35 give
	 * "48.85,2.35".
	 */
	@Override
	public WeatherData getWeatherFromGeolocalisation(double latitude, double longitude){
		Bundle param = new Bundle();
		param.putString("key", API_KEY);
		param.putInt("num_of_days", NB_DAYS_FORECAST);
		param.putString("format", "json");
		param.putString("q", latitude+","+longitude);
		
		JSONObject json = WebServiceREST.get(URL, param);
		WeatherData etatPays = null;

		if(json == null){
			etatPays = null;
		}else{
			try {
				json = json.getJSONObject("data");
				if(json.has("error")){
					etatPays = null;
				}else{
					etatPays = new WeatherData();
					
					// Attributs generaux
					etatPays.latitude = latitude;
					// The requested coordinates are stored rather than any from the reply. A later
					// getMAJWeather on this object therefore queries by position unless both are
					// within 0.5 of zero.
					etatPays.longitude = longitude;
					etatPays.locale  = json.getJSONArray("request").getJSONObject(0).getString("query");
					
					// Attributs du jour
					JSONObject jour_j = json.getJSONArray("current_condition").getJSONObject(0);
					etatPays.temperature   = jour_j.getInt("temp_C");
					etatPays.code          = jour_j.getInt("weatherCode");
					etatPays.description   = jour_j.getJSONArray("weatherDesc").getJSONObject(0).getString("value");
					
					// Attributs des jours suivants
					JSONArray jour_j_1 = json.getJSONArray("weather");
					etatPays.tempMinC = jour_j_1.getJSONObject(0).getInt("tempMinC");
					etatPays.tempMaxC = jour_j_1.getJSONObject(0).getInt("tempMaxC");
					// No clear is needed, because the list of a fresh WeatherData starts empty.
					for(int i = 1; i< jour_j_1.length(); i++){
						WeatherData.Forecast f = new WeatherData.Forecast();
						JSONObject obj = jour_j_1.getJSONObject(i);
						f.date        = obj.getString("date");
						f.description = obj.getJSONArray("weatherDesc").getJSONObject(0).getString("value");
						f.tempMaxC    = obj.getInt("tempMaxC");
						f.tempMaxF    = obj.getInt("tempMaxF");
						f.code        = obj.getInt("weatherCode");
						f.tempMinC    = obj.getInt("tempMinC");
						f.tempMinF    = obj.getInt("tempMinF");
						
						etatPays.forecasts.add(f);
					}
					etatPays.lastTimeGetInfo = System.currentTimeMillis()/1000;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// The partly filled object is dropped, so this method returns either a complete
				// result or null.
				etatPays = null;
			}
		}
		return etatPays;
	}

	/**
	 * Follows the same result rules as getWeatherFromGeolocalisation, but the query is the city
	 * name URL-encoded as UTF-8, so "Saint Malo" is sent as "Saint+Malo". Latitude, longitude and
	 * city keep their defaults of 0, 0 and "", and only locale records the place.
	 */
	@Override
	public WeatherData getWeatherFromCity(String City){
		Bundle param = new Bundle();
		param.putString("key", API_KEY);
		param.putInt("num_of_days", NB_DAYS_FORECAST);
		param.putString("format", "json");
		
		try {
			param.putString("q", URLEncoder.encode(City, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support the UTF-8 charset, so this branch is not expected
			// to run.
			e.printStackTrace();
			return null;
		}
		
		JSONObject json = WebServiceREST.get(URL, param);
		WeatherData etatPays = null;
		
		if(json == null){
			etatPays = null;
		}else{
			try {
				json = json.getJSONObject("data");
				if(json.has("error")){
					etatPays = null;
				}else{
					etatPays = new WeatherData();
					
					// Attributs generaux
					etatPays.locale  = json.getJSONArray("request").getJSONObject(0).getString("query");
					
					// Attributs du jour
					JSONObject jour_j = json.getJSONArray("current_condition").getJSONObject(0);
					etatPays.temperature   = jour_j.getInt("temp_C");
					etatPays.code          = jour_j.getInt("weatherCode");
					etatPays.description   = jour_j.getJSONArray("weatherDesc").getJSONObject(0).getString("value");
					
					// Attributs des jours suivants
					JSONArray jour_j_1 = json.getJSONArray("weather");
					etatPays.tempMinC = jour_j_1.getJSONObject(0).getInt("tempMinC");
					etatPays.tempMaxC = jour_j_1.getJSONObject(0).getInt("tempMaxC");
					for(int i = 1; i< jour_j_1.length(); i++){
						WeatherData.Forecast f = new WeatherData.Forecast();
						JSONObject obj = jour_j_1.getJSONObject(i);
						f.date        = obj.getString("date");
						f.description = obj.getJSONArray("weatherDesc").getJSONObject(0).getString("value");
						f.tempMaxC    = obj.getInt("tempMaxC");
						f.tempMaxF    = obj.getInt("tempMaxF");
						f.code        = obj.getInt("weatherCode");
						f.tempMinC    = obj.getInt("tempMinC");
						f.tempMinF    = obj.getInt("tempMinF");
						
						etatPays.forecasts.add(f);
					}
					etatPays.lastTimeGetInfo = System.currentTimeMillis()/1000;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				etatPays = null;
			}
		}
		return etatPays;
	}
}
