package app.support;

/** Checks a code typed into DialogHelper's code dialog; it runs off the main thread and throws when the code is wrong. */
public interface CodeEntryListener {
    void onCodeEntered(String code);
}
