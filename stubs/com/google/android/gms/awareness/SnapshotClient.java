/** Stand-in for the Awareness snapshot client: answers the weather held by the stand-in Weather. */
package com.google.android.gms.awareness;

import com.google.android.gms.awareness.snapshot.WeatherResponse;
import com.google.android.gms.awareness.state.Weather;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SnapshotClient {
    public Task<WeatherResponse> getWeather() {
        int[] conditions = Weather.currentConditions;
        Weather weather = conditions == null ? null : new Weather(conditions.clone());
        return Tasks.forResult(new WeatherResponse(weather));
    }
}
