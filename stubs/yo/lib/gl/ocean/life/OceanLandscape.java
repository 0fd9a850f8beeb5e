// Stand-in of the app's landscape engine: the ocean landscape, holding only what OceanLifeActor
// reads.
package yo.lib.gl.ocean.life;

import yo.lib.core.landscape.scene.view.WaterReflection;

public class OceanLandscape {
    public final WaterReflection reflection = new WaterReflection();
}
