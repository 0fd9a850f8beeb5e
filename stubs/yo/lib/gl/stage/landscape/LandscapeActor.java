// Stand-in of the app's landscape engine: the base of a landscape actor, holding only what
// OceanLifeActor and WakeScript call, with the state the actor reads and writes. The world is
// projected straight onto the screen: screenX is worldX, screenY is worldY.
package yo.lib.gl.stage.landscape;

import lib.stage.actor.script.Script;
import rs.lib.mp.display.MotionEvent;
import rs.lib.mp.display.Point;
import rs.lib.mp.display.Rectangle;
import rs.lib.mp.display.Sprite2D;
import yo.lib.core.landscape.scene.context.LandscapeContext;

public abstract class LandscapeActor {
    public final LandscapeView landscapeView;
    public final Sprite2D content;
    public boolean isInteractive;
    public boolean isZOrderUpdateEnabled;
    public float worldX, worldY, worldZ, vx;
    /** The content's measured size times the scale, set by autoSizeAndHitArea. */
    public float width, height;
    /** 1 moves left, 2 right. */
    public int direction = 1;
    public Rectangle clipRect;
    public boolean isExited;
    private float scale = 1f;
    private Script script;

    public LandscapeActor(LandscapeView view, Sprite2D content) {
        this.landscapeView = view;
        this.content = content;
    }

    public LandscapeContext getContext() {
        return landscapeView.context;
    }

    public int getDirectionSign() {
        return direction == 2 ? 1 : -1;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float v) {
        scale = v;
    }

    public float getScreenX() {
        return worldX;
    }

    public void setScreenX(float v) {
        worldX = v;
    }

    public float getScreenY() {
        return worldY;
    }

    public void autoSizeAndHitArea() {
        width = content.getWidth() * getScale();
        height = content.getHeight() * getScale();
    }

    public Point localToGlobal(Point p, Point out) {
        out.setX(p.getX() + getScreenX());
        out.setY(p.getY() + getScreenY());
        return out;
    }

    /** The host calls it with each touch of the actor. */
    public void doMotion(MotionEvent e) {
    }

    /** The host calls these when it puts the actor on its stage and takes it off. */
    public void doStageAdded() {
    }

    public void doStageRemoved() {
    }

    public void runScript(Script s) {
        script = s;
        s.start();
    }

    /** The host's tick: dt ms to the script that runs. */
    public void tick(long dt) {
        if (script != null) script.tick(dt);
    }

    public void exited() {
        isExited = true;
    }
}
