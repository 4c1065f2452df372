/*
 * Fetches a place's weather as WeatherData, either refreshing an existing one or starting from
 * coordinates or a city name.
 */
package com.midevik.lepiaf.meteo.api;

import com.midevik.lepiaf.meteo.model.WeatherData;

/**
 * A weather service: current conditions and forecast of a place.
 */
public interface APIWeather {
	WeatherData getMAJWeather(WeatherData etatPays);

	WeatherData getWeatherFromGeolocalisation(double latitude, double longitude);

	WeatherData getWeatherFromCity(String City);
}
