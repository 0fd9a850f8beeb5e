// Stand-in of the app's landscape engine: a script of one actor, holding only what WakeScript
// calls, with the state it reads and writes.
package lib.stage.actor.script;

import yo.lib.gl.stage.landscape.LandscapeActor;

public class ActorScript extends Script {
    public final LandscapeActor actor;
    /** The bounds of the actor's worldX. */
    public float startX;
    public float endX;

    public ActorScript(LandscapeActor actor) {
        this.actor = actor;
    }
}
