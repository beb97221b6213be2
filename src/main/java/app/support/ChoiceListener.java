package app.support;

import com.zennerix.app.data.Prefs;
import com.zennerix.app.data.VoiceAnnouncer;

import java.util.function.Consumer;

/** kind 0: the picked row (0 female, 1 male, 2 girl) becomes the announcer's voice, played at once. */
public final class ChoiceListener implements Consumer<Object> {
    public static final String[] PERSONAS = {"female", "male", "girl"};

    public final int kind;
    public final Prefs prefs;

    public ChoiceListener(int kind, Prefs prefs) {
        this.kind = kind;
        this.prefs = prefs;
    }

    @Override
    public void accept(Object picked) {
        String persona = PERSONAS[(Integer) picked];
        prefs.setVoicePersona(persona);
        VoiceAnnouncer.get().preview(persona);
    }
}
