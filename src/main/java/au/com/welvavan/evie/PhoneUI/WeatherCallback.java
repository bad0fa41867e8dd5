/*
 * Handles a JSON weather response by writing a line made of a label, a whole-degree Celsius
 * temperature and a description into the fragment's weatherView. The line is also stored in
 * weatherText. A null response or a missing field shows the database weather-error string instead.
 */
package au.com.welvavan.evie.PhoneUI;

import au.com.welvavan.evie.Models.AppConstants;
import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.Models.network.JsonCallback;

import org.json.JSONException;
import org.json.JSONObject;

class WeatherCallback extends JsonCallback
{
    final WeatherFragment fragment;

    WeatherCallback(WeatherFragment fragment, String url)
    {
        super(url);
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject response)
    {
        // A null response means the request failed, so the error text is shown and parsing is
        // skipped.
        if (response == null)
        {
            fragment.weatherView.setText(AppDatabase.getInstance(fragment.getHostContext()).getString(AppConstants.WEATHER_ERROR));
            return;
        }
        try
        {
            // Only the first element of the "weather" array is used, for its description.
            JSONObject jsonWeather = response.getJSONArray("weather").getJSONObject(0);

            // The temperature arrives in Kelvin
            float temperature = (float)(response.getJSONObject("main").getDouble("temp") - 273.15);

            try
            {
                AppDatabase db = AppDatabase.getInstance(fragment.getAppContext());
                // For example, a temp of 293.65 gives 20.5 °C, and the int cast truncates toward
                // zero, so the line reads the label, then "20°C - ", then the description.
                fragment.weatherText = db.getText(11, 1, 1) + " "+(int)temperature+"°C - "+jsonWeather.getString("description");
                fragment.weatherView.setText(fragment.weatherText);
            }
            catch (JSONException e)
            {
                // Catches a failure to read "description"; the outer catch handles a missing
                // "weather" or "main" entry.
                fragment.weatherView.setText(AppDatabase.getInstance(fragment.getHostContext()).getString(AppConstants.WEATHER_ERROR));
            }
        }
        catch (JSONException e)
        {
            fragment.weatherView.setText(AppDatabase.getInstance(fragment.getHostContext()).getString(AppConstants.WEATHER_ERROR));
        }
    }
}
