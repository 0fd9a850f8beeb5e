/*
 * Lists the landscape editor's five screens, each carrying a fixed string id that getId returns.
 */
package core.editor.screen;

/**
 * The landscape editor's screens.
 */
public enum EditorScreen {
    SKY_EDITOR("sky_editor"),
    CROP("crop"),
    OUTLINE("outline"),
    HORIZON_LEVEL("horizon_level"),
    PROPERTIES("properties");

    private final String id;

    EditorScreen(String id) {
        this.id = id;
    }

    public final String getId() {
        return this.id;
    }
}
