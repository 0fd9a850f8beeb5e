// Stand-in of the app's landscape engine: the event of a change, holding only what OceanLifeActor
// reads.
package rs.lib.mp.event;

public class DeltaEvent {
    public final Object delta;

    public DeltaEvent(Object delta) {
        this.delta = delta;
    }
}
