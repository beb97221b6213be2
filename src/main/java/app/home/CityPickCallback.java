package app.home;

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
        UiHelper.showErrorTip(fragment.requireContext(), "已切换到" + city);
    }
}
