/*
 * Mutable holder for one place's current weather and its upcoming forecasts, read and written
 * directly through public fields. Every constructor runs init first, which stamps the creation
 * time and sets the string fields to "" rather than null.
 */
package com.midevik.lepiaf.meteo.model;

import java.util.ArrayList;

public class WeatherData {
	/**
	 * Seconds since the epoch, the same unit the API classes use when they restamp it.
	 */
	public long                 lastTimeGetInfo = 0;
	
	public boolean 				GPS 			= false;
	public boolean				search          = false;
	
	

	public int     				code 			= 0;
	public String  				city 			= null;
	public String  				locale 			= null;
	public int   				temperature 	= 0;
	
	public int 					tempMaxC	    = 0;
	public int 					tempMaxF	    = 0;
	public int 					tempMinC	    = 0;
	public int 					tempMinF	    = 0;
	
	public int                  windSpeedMiles  = 0;
	public int                  windSpeedKmph   = 0;
	public String               windDirPoint    = null;
	public String  				description 	= null;
	public ArrayList<Forecast>  forecasts 	    = new ArrayList<Forecast>();
	public double               latitude        = 0;
	public double               longitude       = 0;
	
	public WeatherData(){
		init();
	}
	
	public WeatherData(String ville){
		init();
		city 			= ville;
	}
	
	public WeatherData(boolean isSearch){
		init();
		// Assigned after init because init resets search to false.
		search = isSearch;
	}
	
	private void init(){
		lastTimeGetInfo = System.currentTimeMillis()/1000;
		city 			= "";
		locale 			= "";
		windDirPoint    = "";
		description 	= "";
		
		search 			= false;		
	}
	
	/**
	 * Returns the name given to the String constructor, or "" when none was given.
	 */
	@Override
	public String toString(){
		return city;
	}
	
    /**
     * One day of a forecast. It has no constructor or defaults, so its strings are null until set.
     */
    public static class Forecast{
    	public String date;
    	public String description;
    	public int    tempMaxC;
    	public int    tempMaxF;
    	public int    code;
    	public int    tempMinC;
    	public int    tempMinF;
    }
}
