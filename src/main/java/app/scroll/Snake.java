package app.scroll;

/**
 * The middle path the Myers search finds in a range: from (startX, startY) to (endX, endY), at most
 * one insert or removal plus a run of matching items. reverse marks a snake found by the backward
 * search, whose non-diagonal step sits at its end.
 */
public final class Snake {
    public int startX;
    public int startY;
    public int endX;
    public int endY;
    public boolean reverse;

    /** Length of the matching run: the shorter of the two spans. */
    public int diagonalSize() {
        return Math.min(endX - startX, endY - startY);
    }
}
