package yo.host.ui.landscape.repository;

import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import core.landscape.organizer.ui.model.item.LandscapeViewItem;

import rs.lib.mp.event.EventListeners;
import rs.lib.mp.task.Task;
import rs.lib.mp.task.WorkerTask;

import yo.host.HostApp;
import yo.host.ui.landscape.LandscapeSource;

/**
 * The organizer's landscape items by category: "author" lists the user's own landscapes, "recent"
 * the imported ones.
 */
public final class ViewItemRepository {
    private final Map<String, List<LandscapeViewItem>> items = new HashMap<>();

    /**
     * Lists the category's files again, off the main thread; the items change when the task
     * finishes. Null for a category with no files of its own.
     */
    public final Task reloadCategory(String categoryId) {
        LandscapeSource.Category category;
        if ("author".equals(categoryId)) {
            category = LandscapeSource.Category.MY;
        } else if ("recent".equals(categoryId)) {
            category = LandscapeSource.Category.IMPORTED;
        } else {
            return null;
        }
        File dir = HostApp.getInstance().getLandscapeManager().getLandscapeSource().getCategoryDir(category);
        List<LandscapeViewItem> loaded = new ArrayList<>();
        WorkerTask task = new WorkerTask() {
            @Override
            public void doRun() {
                File[] files = dir.listFiles();
                if (files == null) {
                    return;
                }
                Arrays.sort(files);
                for (File file : files) {
                    loaded.add(new LandscapeViewItem(Uri.fromFile(file).toString()));
                }
            }
        };
        task.onFinishSignal.add(EventListeners.wrap(event -> {
            items.put(categoryId, loaded);
            return Unit.INSTANCE;
        }));
        task.start();
        return task;
    }

    public final List<LandscapeViewItem> getItems(String categoryId) {
        List<LandscapeViewItem> list = items.get(categoryId);
        return list == null ? Collections.emptyList() : list;
    }
}
