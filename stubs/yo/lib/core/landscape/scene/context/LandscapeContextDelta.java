// Stand-in of the app's landscape engine: what a landscape context change touched, holding only
// what OceanLifeActor reads.
package yo.lib.core.landscape.scene.context;

public class LandscapeContextDelta {
    public boolean medium;
    public boolean light;
}
