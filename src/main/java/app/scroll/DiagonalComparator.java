package app.scroll;

import java.util.Comparator;

/** Orders diagonals by their position in the old list. */
public final class DiagonalComparator implements Comparator<Diagonal> {
    public static final DiagonalComparator INSTANCE = new DiagonalComparator();

    @Override
    public int compare(Diagonal a, Diagonal b) {
        return a.x - b.x;
    }
}
