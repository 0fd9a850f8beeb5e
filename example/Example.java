/*
 * Runs several parts of the app once inside one Robolectric test and prints what each produces.
 * run calls six sections in a fixed order. Each section builds its own activity, controllers or
 * files, but all of them share the application and its main looper. Each section idles that looper
 * before printing results that arrive through posted work. Station list rows are read back through
 * shown, which walks each row's views recursively.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import core.landscape.organizer.ui.model.OrganizerParams;
import core.ui.state.ToastState;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import rs.lib.mp.ValueRange;
import rs.lib.mp.display.Container;
import rs.lib.mp.display.MotionEvent;
import rs.lib.mp.thread.Deferrer;
import rs.lib.mp.thread.ThreadController;
import rs.lib.mp.thread.ThreadControllerRegistry;
import rs.lib.mp.thread.ThreadTask;

import yo.app.R;
import yo.host.review.AppReviewPrompt;
import yo.host.ui.landscape.editing.EditLandscapeController;
import yo.host.ui.landscape.editing.ImportLandscapeController;
import yo.host.ui.landscape.repository.ViewItemRepository;
import yo.host.upgrade.PaidFeatureDialog;
import yo.host.upgrade.PicassoExtensionsKt;
import yo.host.upgrade.StoreIntents;
import yo.lib.core.landscape.scene.context.LandscapeContext;
import yo.lib.gl.ocean.life.OceanLife;
import yo.lib.gl.ocean.life.OceanLifeActor;
import yo.lib.gl.stage.landscape.LandscapeView;
import yo.lib.mp.model.location.LocationInfo;
import yo.lib.mp.model.location.StationInfo;
import yo.weather.ui.mp.LocationTitles;
import yo.weather.ui.mp.StationListAdapter;
import yo.weather.ui.mp.w.HeaderItem;
import yo.weather.ui.mp.w.ItemType;
import yo.weather.ui.mp.w.RetryItem;
import yo.weather.ui.mp.w.StationInfoItem;
import yo.weather.ui.mp.w.StationItem;
import yo.weather.ui.mp.w.SummaryItem;
import yo.weather.ui.mp.w.WeatherInfo;

/**
 * Plays the app's screens: calls each part once on made-up input and prints what came back. The
 * start (HostApp) has run before this, as Robolectric builds the application from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * Runs the work queued on the main looper, including work that this work queues in turn, so
     * posted callbacks have finished before a section prints.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The six sections run in this order in one process and share the main looper, so work one
     * section leaves queued can run during a later section's idle.
     */
    @Test
    public void run() {
        threads();
        stations();
        upgrade();
        editLandscape();
        importLandscapes();
        oceanLife();
    }

    /**
     * Queues three kinds of work on the test thread's controller and runs them all with one
     * idle(). These are a posted callback, a deferred callback that defers a second one, and a
     * task requeued twice.
     */
    private void threads() {
        ThreadController main = ThreadControllerRegistry.currentController();
        System.out.println("main controller registered: " + (main == ThreadControllerRegistry.INSTANCE.getMainController()));
        // These lambdas return Unit.INSTANCE because the Kotlin function types they implement
        // expect a Unit result when called from Java.
        main.postCallback(() -> {
            System.out.println("posted callback ran on the main thread: " + main.isCurrentThread());
            return Unit.INSTANCE;
        });
        Deferrer deferrer = ThreadControllerRegistry.currentDeferrer();
        deferrer.defer(() -> {
            System.out.println("deferred round 1");
            // The second round is deferred while the first is running, so the output shows whether
            // a deferral made during a flush still runs within the same idle().
            deferrer.defer(() -> {
                System.out.println("deferred round 2");
                return Unit.INSTANCE;
            }, "second");
            return Unit.INSTANCE;
        }, "first");
        // A one-element array lets the lambda change the count, since a captured local int would
        // have to be effectively final.
        int[] runs = {0};
        ThreadTask task = new ThreadTask(() -> runs[0]++, "example");
        // Both requeues happen before the looper runs, so the printed count tells whether they
        // collapse into one run or give two.
        task.requeue();
        task.requeue();
        idle();
        System.out.println("task requeued twice ran " + runs[0] + " time(s)");
    }

    /**
     * Shows a StationListAdapter in a real RecyclerView and fills it with one row of each item
     * kind. The station rows vary which optional fields are null. It then clicks two rows and
     * prints every row. Last, it prints the LocationTitles of three locations.
     */
    private void stations() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        StationListAdapter adapter = new StationListAdapter();
        // Both listeners go through print, because the adapter takes Kotlin functions that must
        // return Unit.
        adapter.onItemSelected = n -> print("provider selected: " + n);
        adapter.setOnStationClick(n -> print("station clicked: " + n));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // GFS starts selected, so before any click row 1 holds the checked provider.
        SummaryItem selected = new SummaryItem(ItemType.TYPE_PROVIDER, "GFS", "Global model", null);
        selected.setSelected(true);
        adapter.setItems(Arrays.asList(new HeaderItem("Weather providers", "Add"), selected,
                new SummaryItem(ItemType.TYPE_PROVIDER, "ICON", null, null),
                new StationInfoItem("Tegel", "Light rain", new WeatherInfo("+12\u00b0", 2), "North", true, 2.5f, false, false),
                new StationInfoItem("Kiel", "Clear", null, "Coast", false, 0.3f, false, true),
                new StationInfoItem("Brocken", null, new WeatherInfo("-3\u00b0", 3), "Harz", false, Float.NaN, true, false),
                new StationItem(ItemType.TYPE_ADD_CUSTOM_WEATHER_STATION, "Add station"),
                new StationItem(ItemType.TYPE_LOADING, ""), new RetryItem("No connection", "Retry")));
        // Holders exist only after measure and layout, so findViewHolderForAdapterPosition would
        // return null without this call.
        layOut(list);
        // Counting the header as position 0, position 2 is the ICON provider summary and position
        // 3 is the Tegel station info item.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        // Lays out again so the changes the clicks caused are bound to the rows before they are
        // read.
        layOut(list);
        // Reading every position relies on all nine rows fitting in the 4000 px height from
        // layOut. A row outside that height would have no holder.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            System.out.println("row " + i + ":" + shown(list.findViewHolderForAdapterPosition(i).itemView));
        }
        StationInfo station = new StationInfo("EDDT", "Berlin Tegel");
        // The three cases are a station with a forecast provider, no station with a current
        // provider, and no station with no providers.
        for (LocationInfo location : Arrays.asList(new LocationInfo(station, Map.of("forecast", "icon")),
                new LocationInfo(null, Map.of("current", "metar")), new LocationInfo(null, Map.of()))) {
            LocationTitles titles = new LocationTitles(location);
            System.out.println("titles: label " + titles.getLabel() + ", title " + titles.getTitle()
                    + ", subtitle " + titles.getSubtitle() + ", with forecast " + titles.getTitleWithForecast());
        }
    }

    private static Unit print(String line) {
        System.out.println(line);
        return Unit.INSTANCE;
    }

    private static void layOut(RecyclerView list) {
        // Exact 480 by 4000 px specs give the same fixed size on every run, tall enough to attach
        // every row at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
    }

    /**
     * What a row shows: its texts, radio, spinner and images (by drawable name).
     */
    private static String shown(View view) {
        // Invisible and gone views add nothing, and neither do their children, so the output shows
        // only what is displayed.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Children are visited in index order, so the texts appear in layout order.
        if (view instanceof ViewGroup) {
            String s = "";
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                s += shown(((ViewGroup) view).getChildAt(i));
            }
            return s;
        }
        // RadioButton is tested before TextView because it is a TextView subclass. In the other
        // order, only its text would print and not its state.
        if (view instanceof RadioButton) {
            return ((RadioButton) view).isChecked() ? " (o)" : " ( )";
        }
        if (view instanceof TextView) {
            return " \"" + ((TextView) view).getText() + "\"";
        }
        if (view instanceof ProgressBar) {
            return " [spinner]";
        }
        // Every leaf that is not a text, radio or progress view must be an ImageView for this
        // cast.
        ImageView image = (ImageView) view;
        // An empty ImageView prints nothing. Otherwise it prints the entry name of the resource id
        // that Robolectric recorded when it created the drawable.
        return image.getDrawable() == null ? "" : " [" + view.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId()) + "]";
    }

    /**
     * Shows the paid-feature prompt with a five-day trial and presses its try button. It then
     * prints the store intent, a blocking Picasso load of a missing file, and the in-app review
     * log lines.
     */
    private void upgrade() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PaidFeatureDialog prompt = new PaidFeatureDialog(activity, "Radar", "See the rain coming", 1);
        prompt.setTrialDays(5);
        prompt.dismissNotifier.add(e -> System.out.println("upgrade prompt closed"));
        prompt.show(() -> System.out.println("feature unlocked by the trial"));
        // The prompt creates its own dialog, so the test reaches that dialog's views through the
        // latest dialog Robolectric recorded.
        Dialog shown = ShadowDialog.getLatestDialog();
        System.out.println("upgrade prompt trial notice: " + ((TextView) shown.findViewById(R.id.trial_days_left_notice)).getText());
        shown.findViewById(R.id.try_button).performClick();
        // Lets whatever the try click posted run, including the unlock and dismiss callbacks if
        // they are posted.
        idle();

        StoreIntents.openProductPage(activity);
        // getNextStartedActivity returns the intent openProductPage started and removes it from
        // Robolectric's record, so a later call sees the next one.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("product page intent: " + store.getAction() + " " + store.getData());

        // Android creates the manifest's providers before the app starts; Robolectric leaves it to its caller.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Object[] bitmap = new Object[1];
        // The blocking load runs on its own thread, which the test then joins, because Picasso
        // refuses blocking get() calls on the main thread.
        Thread loader = new Thread(() -> bitmap[0] = PicassoExtensionsKt.getBitmapOrNull(Picasso.get().load(new File("/no/such.png"))));
        loader.start();
        try {
            loader.join();
        } catch (InterruptedException e) {
            // The interrupt is wrapped in an unchecked exception because run() declares no checked
            // exceptions.
            throw new RuntimeException(e);
        }
        System.out.println("blocking load of a missing image: " + bitmap[0]);

        new AppReviewPrompt().requestReview(activity);
        idle();
        // Filters every log line captured so far down to those starting with "reviewFlow".
        ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("reviewFlow")).forEach(l -> System.out.println("in-app review: " + l.msg));
    }

    private void editLandscape() {
        // Gives the controller organizer params with no landscape id and an empty toast state,
        // then opens the camera and feeds back one activity result.
        EditLandscapeController editing = new EditLandscapeController();
        editing.setOrganizerParams(new OrganizerParams(null));
        editing.setToastState(new MutableLiveData<>());
        // Registered before onOpenCamera, so each navigation command the controller issues is
        // printed. The camera-photo flag prints only when the command has extras.
        editing.navigationCommands.observe(command -> System.out.println("landscape editing: open screen " + command.id + " for " + command.data + (command.extras == null ? "" : ", camera photo " + command.extras.getBoolean("extra_is_camera_photo"))));
        editing.onOpenCamera();
        // Replays an activity result with request code 2, result code 10 and no data intent.
        editing.onActivityResult(2, 10, null);
    }

    /**
     * Writes a zip of three .yla entries, two under my/ and one under imported/, each holding its
     * own name as bytes. It imports the zip by file URI, waits for the outcome, then prints the
     * toast and the two list sizes.
     */
    private void importLandscapes() {
        File backup = new File(RuntimeEnvironment.getApplication().getCacheDir(), "backup.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(backup))) {
            for (String name : new String[]{"my/harbour.yla", "my/garden.yla", "imported/forest.yla"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(name.getBytes());
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        ImportLandscapeController importing = new ImportLandscapeController();
        ViewItemRepository repository = new ViewItemRepository();
        MutableLiveData<ToastState> toast = new MutableLiveData<>();
        importing.setProgressViewState(new MutableLiveData<>());
        importing.setToastState(toast);
        importing.setViewItemRepository(repository);
        importing.importLandscapesFromUri(Uri.fromFile(backup));
        // Polls at most 500 times with 10 ms sleeps, about 5 s. It stops once a toast is set and
        // both the "author" and "recent" lists are non-empty, and idles each round so results
        // posted to the main looper are delivered.
        for (int i = 0; i < 500 && (toast.getValue() == null || repository.getItems("author").isEmpty() || repository.getItems("recent").isEmpty()); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            idle();
        }
        System.out.println("landscape import: " + toast.getValue().text + "; author " + repository.getItems("author").size()
                + ", recent " + repository.getItems("recent").size());
    }

    /** Plays the landscape engine (the stand-in in stubs/): one boat's voyage to the edge. */
    private void oceanLife() {
        // Builds a view of 800 by 400 on a context created with 800.
        LandscapeContext context = new LandscapeContext(800);
        OceanLife life = new OceanLife(new LandscapeView(context, 800, 400));
        // The "boat" symbol is registered before the actor is constructed with that symbol name.
        life.spriteTree.symbols.put("boat", new Container(40, 20));
        // The empty braces create an anonymous subclass, and the seven Params values pass through
        // unchanged.
        OceanLifeActor boat = new OceanLifeActor(life, "boat",
                new OceanLifeActor.Companion.Params(0, 10, new ValueRange(100, 500), 0.5f, 3, 0, 0)) {};
        // The boat is added to the stage, placed at an edge, and then given its wake script, in
        // that order.
        boat.doStageAdded();
        boat.moveToEdge(false);
        boat.startWakeScript();
        float from = boat.worldX;
        int ticks = 0;
        // Each tick advances the looper by 1 s and the actor by 1000 ms, so both clocks stay in
        // step. The loop stops on exit or after 100 ticks, so ticks counts the seconds sailed.
        for (; !boat.isExited && ticks < 100; ticks++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            boat.tick(1000);
        }
        // The touch comes after the voyage, so the printed sound and pan are whatever the
        // context's player holds after it.
        boat.doMotion(new MotionEvent(0, 0));
        boat.doStageRemoved();
        System.out.printf("boat of scale %.2f sailed at %.1f/s from x=%.0f to x=%.0f in %d s, exited: %b;"
                + " touched there, it played %s with pan %.0f%n", boat.getScale(), boat.vx, from, boat.worldX,
                ticks, boat.isExited, context.getPlayer().sound, context.getPlayer().pan);
    }
}
