// Stand-in of the app's landscape engine: the water's reflection of its actors, holding only what
// OceanLifeActor calls, with the states it adds and removes.
package yo.lib.core.landscape.scene.view;

import java.util.ArrayList;
import java.util.List;

import yo.lib.gl.stage.landscape.LandscapeActor;

public class WaterReflection {
    public final List<ReflectionState> states = new ArrayList<>();

    public void addState(ReflectionState s) {
        states.add(s);
    }

    public void removeState(ReflectionState s) {
        states.remove(s);
    }

    public static class ReflectionState {
        public final LandscapeActor actor;

        public ReflectionState(LandscapeActor actor) {
            this.actor = actor;
        }
    }
}
