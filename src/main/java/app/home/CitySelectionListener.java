package app.home;

/** Receives the city picked in the city picker. */
public interface CitySelectionListener {
    void onResult(String city);
}
