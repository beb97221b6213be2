/*
 * Serializable model of a service category holding sub-items, plus static lookups from a category
 * id to a drawable resource in a flat style and a linear style. Sub carries per-item ordering
 * options and exposes helpers that apply defaults when optional fields are missing. MaterialPolicy
 * holds the material rules that Sub's helpers read.
 */
package com.zennerix.app.model;

import com.zennerix.app.R;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class Category implements Serializable {
    public int id;
    public String name;
    public String icon;
    /**
     * Five area range labels, ordered from smallest to largest.
     */
    public static final String[] HOUSE_AREA_TIERS =
            {"50㎡以内", "51-80㎡", "81-120㎡", "121-200㎡", "200㎡以上"};

    /**
     * Ids 1 through 11 each map to their own drawable. Any other id, including 0, 12 or a negative
     * value, gets needle_sparkle.
     */
    public static int iconFlat(int id) {
        switch (id) {
            case 1:  return R.drawable.feather_wind;
            case 2:  return R.drawable.biwa_sparkle;
            case 3:  return R.drawable.tape_sparkle;
            case 4:  return R.drawable.drill_sparkle;
            case 5:  return R.drawable.hook_sparkle;
            case 6:  return R.drawable.brush_sparkle;
            case 7:  return R.drawable.plane_sparkle;
            case 8:  return R.drawable.meal_sparkle;
            case 9:  return R.drawable.bow_sparkle;
            case 10: return R.drawable.flame_sparkle;
            case 11: return R.drawable.ruler_sparkle;
            default: return R.drawable.needle_sparkle;
        }
    }

    /**
     * Ids 1 through 12 are mapped, but the numbers in the drawable names do not follow the ids;
     * for example, id 12 gives category1_linear and id 1 gives category11_linear. Any other id
     * returns the fixed resource constant in the default branch.
     */
    public static int iconLinear(int id) {
        switch (id) {
            case 12: return R.drawable.category1_linear;
            case 7:  return R.drawable.category10_linear;
            case 1:  return R.drawable.category11_linear;
            case 5:  return R.drawable.category12_linear;
            case 2:  return R.drawable.category9_linear;
            case 10: return R.drawable.category2_linear;
            case 9:  return R.drawable.category3_linear;
            case 3:  return R.drawable.category4_linear;
            case 8:  return R.drawable.category5_linear;
            case 4:  return R.drawable.category6_linear;
            case 11: return R.drawable.category7_linear;
            case 6:  return R.drawable.category8_linear;
            default: return 2131165658;
        }
    }
    public List<Sub> children;

    public Category(int id,String name,String icon,List<Sub> subs){ this.id=id; this.name=name; this.icon=icon; this.children=subs; }
    /**
     * Leaves every field at its default, so children is null until assigned.
     */
    public Category() {}

    // ==== Sub ====
    public static class Sub implements Serializable {
        public int id;
    public String name;
        public String example;
        public boolean requiresWeight;
        public boolean requiresHouseArea;
        public String neutralSubtypeExample;
        /**
         * Boxed so that an absent value (null) can be told apart from an explicit false;
         * subtypeIsRequired reads it this way.
         */
        public Boolean subtypeRequired;
        public boolean systemPriced;
        public boolean requiresDualAddress;
        public String proofMode;
        public String defaultPricingMode; // fixed | bidding
        public List<String> subtypes;
        public Map<String, String> subtypeExamples;
        /**
         * May be null; both allows* helpers then return false.
         */
        public MaterialPolicy materialPolicy;

        public String subtypeLabel;

        public boolean allowsMaterialChoice() {
            return materialPolicy != null && materialPolicy.allowsMaterialChoice;
        }

        public boolean allowsOnsiteParts() {
            return materialPolicy != null && materialPolicy.allowsOnsiteParts;
        }

        public String defaultPricingMode() {
            // Any value other than exactly "bidding", including null or "Bidding", yields "fixed".
            return "bidding".equals(defaultPricingMode) ? "bidding" : "fixed";
        }

        // 未下发时默认必选
        public boolean subtypeIsRequired() {
            // null gives true and an explicit false gives false. So a category sent without this
            // field forces the user to pick a subtype.
            return subtypeRequired == null || subtypeRequired;
        }

        public Sub(int id, String name) { this.id = id; this.name = name; }

        public Sub() {}
    }

    public static class MaterialPolicy implements Serializable {
        public boolean allowsMaterialChoice;
        public boolean allowsOnsiteParts;
        public String hint;
        /**
         * The JSON key "short" is a Java keyword, so Gson maps it to shortText.
         */
        @SerializedName("short") public String shortText;
        public String label;
        public String mode;
    }
}
