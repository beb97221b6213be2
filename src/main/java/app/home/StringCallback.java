package app.home;

/** Receives a picked string (a city). */
public interface StringCallback extends CitySelectionListener {
}
