package au.com.welvavan.evie.PhoneUI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.Models.ServerConfig;
import au.com.welvavan.evie.TabletUI.TabletMenuFragment;
import au.com.welvavan.holyrosary.R;

/** The menu list with the weather at the project's place above it, asked of the server each time the menu is built. */
public class WeatherFragment extends TabletMenuFragment {
    TextView weatherView;
    /** The last weather shown, kept for when the menu is built again. */
    String weatherText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View menu = super.onCreateView(inflater, container, savedInstanceState);
        AppDatabase db = AppDatabase.getInstance(getAppContext());
        weatherView = menu.findViewById(R.id.tablet_menu_weather);
        weatherView.setTextColor(db.getColor(15));
        // Until an answer arrives this shows the last weather, or the database's string 8 on the
        // first build.
        weatherView.setText(weatherText != null ? weatherText : db.getString(8));
        weatherView.setVisibility(View.VISIBLE);
        // Sent on every onCreateView, so coming back to the menu asks again.
        new WeatherCallback(this, ServerConfig.getWeatherUrl()).execute(AppDatabase.createRequest(getAppContext()));
        return menu;
    }
}
