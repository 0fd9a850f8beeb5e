/*
 * A mutable holder for one string, read and replaced through accessors.
 */
package yo.host.upgrade;

public final class TextHolder {
    private String text;

    public final String getText() {
        return this.text;
    }

    public final void setText(String text) {
        this.text = text;
    }
}
