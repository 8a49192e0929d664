/** Stand-in for the Awareness weather snapshot result. */
package com.google.android.gms.awareness.snapshot;

import com.google.android.gms.awareness.state.Weather;

public class WeatherResponse {
    private final Weather weather;

    public WeatherResponse(Weather weather) {
        this.weather = weather;
    }

    /** Null when no weather is known. */
    public Weather getWeather() {
        return weather;
    }
}
