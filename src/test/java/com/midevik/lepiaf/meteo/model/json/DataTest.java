/*
 * Parses one hand-built response into Data and checks every level of the tree that results. The
 * tree holds the request list, the current condition, and two days of weather, one day with an
 * hourly entry and the other with astronomy. The input mixes shapes, so the test also fixes how
 * Data handles them. Arrays hold non-object entries, current_condition is a single object rather
 * than an array, and weatherIconUrl is an object where a list is read back.
 */
package com.midevik.lepiaf.meteo.model.json;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

    @Test
    public void dataBuildsTheWholeTree() throws Exception {
        JSONObject json = new JSONObject("{"
                + "\"request\": [{\"type\": \"City\", \"query\": \"Paris, France\"}, 7],"
                + "\"current_condition\": {\"temp_C\": \"14\", \"weatherCode\": \"116\","
                + "  \"weatherDesc\": [{\"value\": \"Partly cloudy\"}], \"windspeedMiles\": \"6\","
                + "  \"windspeedKmph\": \"10\", \"winddir16Point\": \"WSW\"},"
                + "\"weather\": ["
                + "  {\"date\": \"2026-12-16\", \"maxtempC\": \"16\", \"hourly\": [{\"time\": \"300\","
                + "    \"weatherDesc\": [{\"value\": \"Clear\"}, \"x\"], \"weatherIconUrl\": {\"value\": \"http://icons/113.png\"}}]},"
                + "  {\"date\": \"2026-12-17\", \"astronomy\": [{\"sunrise\": \"08:40 AM\", \"sunset\": \"04:55 PM\","
                + "    \"moonrise\": \"11:02 AM\", \"moonset\": \"09:30 PM\"}]}"
                + "]}");

        Data data = new Data(json);

        // The request array holds an object and the number 7; only the object becomes an entry, so
        // the size is 1.
        assertEquals(1, data.getRequest().size());
        assertEquals("City", data.getRequest().get(0).getType());
        assertEquals("Paris, France", data.getRequest().get(0).getQuery());

        // current_condition is a lone object in the JSON yet comes back as a list whose first
        // element holds its fields.
        CurrentCondition now = data.getCurrentCondition().get(0);
        assertEquals("14", now.getTemp_C());
        assertEquals("116", now.getWeatherCode());
        assertEquals("Partly cloudy", now.getWeatherDesc().get(0).getValue());
        assertEquals("6", now.getWindspeedMiles());
        assertEquals("10", now.getWindspeedKmph());
        assertEquals("WSW", now.getWinddir16Point());

        assertEquals(2, data.getWeather().size());
        Hourly hourly = data.getWeather().get(0).getHourly().get(0);
        assertEquals("300", hourly.getTime());
        // weatherDesc holds an object and the string "x"; only the object is kept, so the size is
        // 1.
        assertEquals(1, hourly.getWeatherDesc().size());
        assertEquals("Clear", hourly.getWeatherDesc().get(0).getValue());
        // weatherIconUrl is a single object in the JSON, read back as a one-element list.
        assertEquals("http://icons/113.png", hourly.getWeatherIconUrl().get(0).getValue());

        Astronomy astronomy = data.getWeather().get(1).getAstronomy().get(0);
        assertEquals("08:40 AM", astronomy.getSunrise());
        assertEquals("04:55 PM", astronomy.getSunset());
        assertEquals("11:02 AM", astronomy.getMoonrise());
        assertEquals("09:30 PM", astronomy.getMoonset());
    }
}
