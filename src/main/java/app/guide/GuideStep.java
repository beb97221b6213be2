package app.guide;

/** One page of the welcome guide: icon, background, title, description and its bullet points. */
public final class GuideStep {
    public final int iconRes;
    public final int backgroundRes;
    public final String title;
    public final String description;
    public final String[] points;

    public GuideStep(int iconRes, int backgroundRes, String title, String description, String[] points) {
        this.iconRes = iconRes;
        this.backgroundRes = backgroundRes;
        this.title = title;
        this.description = description;
        this.points = points;
    }
}
