/*
 * Finds places matching a text query; numberOfResult is the count of matches asked of the service.
 */
package com.midevik.lepiaf.meteo.api;

import com.midevik.lepiaf.meteo.model.WeatherData;

import java.util.List;

/**
 * A place search: each match is a WeatherData carrying its name and coordinates.
 */
public interface APIPlaceSearch {
	List<WeatherData> getLocationsFromQuery(String query, int numberOfResult);
}
