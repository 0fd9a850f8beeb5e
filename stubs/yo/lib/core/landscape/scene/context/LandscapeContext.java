// Stand-in of the app's landscape engine: the landscape context, holding only what OceanLifeActor
// and WakeScript call, with the state they read (daylight, screen, wind) and the sound player.
package yo.lib.core.landscape.scene.context;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import rs.lib.mp.event.DeltaEvent;

public class LandscapeContext {
    /** Kotlin functions, so that the function reference that added a listener removes it. */
    public final List<Function1<DeltaEvent, Unit>> onChange = new ArrayList<>();
    public final Daylight daylight = new Daylight();
    public final Screen screen;
    private final Weather weather = new Weather();
    private final SoundPlayer player = new SoundPlayer();

    public LandscapeContext(float screenWidth) {
        screen = new Screen(screenWidth);
    }

    public Weather getWeather() {
        return weather;
    }

    public SoundPlayer getPlayer() {
        return player;
    }

    /** The host's change: each listener hears it. */
    public void change(LandscapeContextDelta delta) {
        DeltaEvent e = new DeltaEvent(delta);
        for (Function1<DeltaEvent, Unit> f : new ArrayList<>(onChange)) f.invoke(e);
    }

    public static class Daylight {
        public boolean dark;

        public boolean isDark() {
            return dark;
        }
    }

    public static class Screen {
        private final float width;

        Screen(float width) {
            this.width = width;
        }

        public float getWidth() {
            return width;
        }
    }

    public static class Weather {
        public final Current current = new Current();
    }

    public static class Current {
        public final Wind wind = new Wind();
    }

    public static class Wind {
        public float speed;

        public float getSpeed() {
            return speed;
        }
    }

    /** Keeps the last sound played. */
    public static class SoundPlayer {
        public String sound;
        public float volume, pan;

        public void playSound(String name, float volume, float pan) {
            this.sound = name;
            this.volume = volume;
            this.pan = pan;
        }
    }
}
