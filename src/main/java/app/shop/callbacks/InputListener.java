package app.shop.callbacks;

/** Receives the text entered in an input dialog, trimmed. */
public interface InputListener {
    void onInput(String text);
}
