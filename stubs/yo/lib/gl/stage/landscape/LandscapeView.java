// Stand-in of the app's landscape engine: the landscape view, holding only what OceanLifeActor
// and WakeScript read.
package yo.lib.gl.stage.landscape;

import yo.lib.core.landscape.scene.context.LandscapeContext;

public class LandscapeView {
    public final LandscapeContext context;
    public final float width;
    public final float height;

    public LandscapeView(LandscapeContext context, float width, float height) {
        this.context = context;
        this.width = width;
        this.height = height;
    }
}
