package compat;

/** The expanded text of a notification; NotificationBuilder.setStyle shows bigText when expanded. */
public final class BigTextStyle {
    public CharSequence bigText;
}
