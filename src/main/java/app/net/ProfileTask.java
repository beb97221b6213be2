package app.net;

/**
 * The object UiActionRunnable kind 20 is handed, a task of the mine tab. That case has no body left (it ends in
 * "throw null") and nothing posts kind 20, so the type carries no members.
 */
public final class ProfileTask {
}
