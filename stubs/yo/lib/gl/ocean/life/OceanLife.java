// Stand-in of the app's landscape engine: the ocean-life part of a landscape, holding only what
// OceanLifeActor and WakeScript call.
package yo.lib.gl.ocean.life;

import java.util.HashMap;
import java.util.Map;

import rs.lib.mp.display.Container;
import rs.lib.mp.display.Sprite2D;
import yo.lib.gl.effects.water.real.WaterLayer;
import yo.lib.gl.stage.landscape.LandscapeView;

public class OceanLife {
    public final LandscapeView view;
    public final SpriteTree spriteTree = new SpriteTree();
    public final OceanLandscape landscape = new OceanLandscape();
    public final Container container = new Container();
    private final WaterLayer water;

    public OceanLife(LandscapeView view) {
        this.view = view;
        this.water = new WaterLayer(view);
    }

    public WaterLayer getWater() {
        return water;
    }

    /** The symbols the host has loaded, by name. */
    public static class SpriteTree {
        public final Map<String, Sprite2D> symbols = new HashMap<>();

        public Sprite2D buildSymbol(String name) {
            return symbols.get(name);
        }
    }
}
