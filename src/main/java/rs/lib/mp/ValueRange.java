package rs.lib.mp;

/**
 * A range of values from start to end.
 */
public final class ValueRange {
    private final float start;
    private final float end;

    public ValueRange(float start, float end) {
        this.start = start;
        this.end = end;
    }

    public final float getStart() {
        return this.start;
    }

    public final float getEnd() {
        return this.end;
    }
}
