package app.home;

import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Prefs;

import app.ui.util.UiHelper;

/** 城市选择结果：记为手动选择的城市，更新首页城市名。 */
public final class CityPickCallback implements StringCallback {
    public final HomeFragment fragment;

    public CityPickCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(String city) {
        if (city == null || city.isEmpty()) return;
        // Manual is recorded so the start-up location no longer overrides this choice.
        Prefs.get().setCity(city);
        Prefs.get().setManualCity(true);
        if (!fragment.isAdded()) return;
        if (fragment.cityText != null) fragment.cityText.setText(city);
        // The located city in the title gives way to the pick, so the bar shows one city.
        ((TextView) fragment.requireView().findViewById(R.id.city_title)).setText("");
        UiHelper.showErrorTip(fragment.requireContext(), "已切换到" + city);
    }
}
