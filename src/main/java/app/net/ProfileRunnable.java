package app.net;

/**
 * Follow-up on the mine tab once something it shows may have changed: 2 after the deposit dialog
 * paid or refunded, 3 after logging in from the nickname entry. Both reload the profile page.
 */
public final class ProfileRunnable implements Runnable {
    public final ProfileFragment fragment;
    public final int action;

    public ProfileRunnable(ProfileFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void run() {
        if (fragment.isAdded()) fragment.loadProfile();
    }
}
