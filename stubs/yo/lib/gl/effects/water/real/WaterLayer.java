// Stand-in of the app's landscape engine: the water layer and its interactive touch (the wake
// ripples), holding only what OceanLifeActor and WakeScript call, with the state they write.
package yo.lib.gl.effects.water.real;

import java.util.HashSet;
import java.util.Set;

import rs.lib.mp.display.Point;
import rs.lib.mp.math.MathUtil;
import yo.lib.gl.stage.landscape.LandscapeView;

public class WaterLayer {
    private final LandscapeView view;
    private final InteractiveTouch touch = new InteractiveTouch();

    public WaterLayer(LandscapeView view) {
        this.view = view;
    }

    /** Wind speed in m/s to 0..1, 1 from 10 m/s on. */
    public static float normalizeWindSpeed(float speed) {
        return MathUtil.clamp(speed / 10f, 0f, 1f);
    }

    public LandscapeView getLandscapeView() {
        return view;
    }

    public InteractiveTouch getInteractiveTouch() {
        return touch;
    }

    public static class InteractiveTouch {
        public final Set<Integer> wakepoints = new HashSet<>();
        private int lastId;
        /** The last touch: its point, a fraction of the view, and its wakepoint. */
        public Point point;
        public int pointId = -1;

        public int registerWakepoint() {
            wakepoints.add(++lastId);
            return lastId;
        }

        public void unregisterWakepoint(int id) {
            wakepoints.remove(id);
        }

        public void onTouch(WaterLayer water, Point p, int id) {
            point = p;
            pointId = id;
        }
    }
}
