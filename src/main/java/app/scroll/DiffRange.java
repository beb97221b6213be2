package app.scroll;

/** A rectangle of the edit graph still to be searched: [oldListStart, oldListEnd) by [newListStart, newListEnd). */
public final class DiffRange {
    public int oldListStart;
    public int oldListEnd;
    public int newListStart;
    public int newListEnd;

    public int oldSize() {
        return oldListEnd - oldListStart;
    }

    public int newSize() {
        return newListEnd - newListStart;
    }
}
