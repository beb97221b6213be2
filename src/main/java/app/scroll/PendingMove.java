package app.scroll;

/**
 * A move seen from one end before its partner was reached. currentPos is kept as the distance from
 * the list end, which edits at lower positions do not change.
 */
public final class PendingMove {
    public final int posInOwnerList;
    public int currentPos;
    public final boolean removal;

    public PendingMove(int posInOwnerList, int currentPos, boolean removal) {
        this.posInOwnerList = posInOwnerList;
        this.currentPos = currentPos;
        this.removal = removal;
    }
}
