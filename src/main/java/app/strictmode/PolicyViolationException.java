package app.strictmode;

/** A breach of a fragment strict-mode policy, thrown when the policy's penalty is death. */
public class PolicyViolationException extends RuntimeException {
    public PolicyViolationException(String message) {
        super(message);
    }
}
