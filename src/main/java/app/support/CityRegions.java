/*
 * Supplies province data for a city chooser. The picker reads the parsed city JSON from the shared
 * cachedCities field. It turns each entry of the "groups" array into a list item that shows a
 * short province abbreviation beside the full name. It then opens a choice dialog whose
 * SelectionConsumer receives the same groups array.
 */
package app.support;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import app.home.CitySelectionListener;
import app.ui.util.UiHelper;

public abstract class CityRegions {
    /**
     * Volatile, so a value written on another thread is visible when the picker reads it.
     */
    public static volatile JsonObject cachedCities;

    // Returns the one-character abbreviation of a province, or its first character when unknown.
    public static String provinceAbbreviation(String province) {
        // Null or empty input yields an empty string instead of an exception from substring.
        if (province == null || province.isEmpty()) return "";
        // Checks use contains and run in order; the first match wins, so suffixed names still
        // match, e.g. "广东省" returns "粤".
        if (province.contains("北京")) return "京";
        if (province.contains("天津")) return "津";
        if (province.contains("上海")) return "沪";
        if (province.contains("重庆")) return "渝";
        if (province.contains("河北")) return "冀";
        if (province.contains("山西")) return "晋";
        if (province.contains("内蒙古")) return "蒙";
        if (province.contains("辽宁")) return "辽";
        if (province.contains("吉林")) return "吉";
        if (province.contains("黑龙江")) return "黑";
        if (province.contains("江苏")) return "苏";
        if (province.contains("浙江")) return "浙";
        if (province.contains("安徽")) return "皖";
        if (province.contains("福建")) return "闽";
        if (province.contains("江西")) return "赣";
        if (province.contains("山东")) return "鲁";
        if (province.contains("河南")) return "豫";
        if (province.contains("湖北")) return "鄂";
        if (province.contains("湖南")) return "湘";
        if (province.contains("广东")) return "粤";
        if (province.contains("广西")) return "桂";
        if (province.contains("海南")) return "琼";
        if (province.contains("四川")) return "川";
        if (province.contains("贵州")) return "黔";
        if (province.contains("云南")) return "滇";
        if (province.contains("西藏")) return "藏";
        if (province.contains("陕西")) return "陕";
        if (province.contains("甘肃")) return "甘";
        if (province.contains("青海")) return "青";
        if (province.contains("宁夏")) return "宁";
        if (province.contains("新疆")) return "新";
        if (province.contains("台湾")) return "台";
        if (province.contains("香港")) return "港";
        if (province.contains("澳门")) return "澳";
        // Any other non-empty name falls back to its first character.
        return province.substring(0, 1);
    }

    public static void showProvincePicker(Context context, CitySelectionListener onSelected) {
        // Reads the field once into a local, so the null check and later use see the same object.
        JsonObject cities = cachedCities;
        // Without data or a "groups" key, the user gets a tip and no dialog opens.
        if (cities == null || !cities.has("groups")) {
            UiHelper.showErrorTip(context, "城市数据加载中，请稍后重试");
            return;
        }

        JsonArray groups = cities.getAsJsonArray("groups");
        List<ListItem> items = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            // Each group must be a JSON object with a string "province" member; otherwise Gson
            // throws here.
            JsonObject group = groups.get(i).getAsJsonObject();
            String province = group.get("province").getAsString();
            items.add(new ListItem(provinceAbbreviation(province), province, null, 0));
        }

        PickerUtils.showChoiceDialog(context, "全部城市", "选择省份", items,
                new SelectionConsumer(context, onSelected, groups, 1));
    }
}
