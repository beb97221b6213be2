package app.support;

/** One row of a choice list: an icon (emoji text or drawable), a title and an optional subtitle. */
public final class ListItem {
    public final String iconText;
    public final String title;
    public final String subtitle;
    public final int iconRes;

    public ListItem(String iconText, String title, String subtitle, int iconRes) {
        this.iconText = iconText;
        this.title = title;
        this.subtitle = subtitle;
        this.iconRes = iconRes;
    }
}
