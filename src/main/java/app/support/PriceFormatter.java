package app.support;

/** Prices as the menus show them: up to two decimals, none for whole amounts (12, 12.5, 12.35). */
public final class PriceFormatter {
    private PriceFormatter() {
    }

    public static String format(double price) {
        return PickerUtils.formatPrice(price);
    }
}
