/*
 * Test helpers that start DynamicActivity on a project file and read its items. start hands the
 * file to the activity as the intent's data URI and runs the main looper once it is set up. item,
 * text and bounds look items up through DynamicActivity.instance, so after a second start they
 * read the newest activity.
 */
package com.quaberix.flexcoder2;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.BaseItem2;
import com.quaberix.flexcoder2.items.LabelItem;

import java.io.File;

import org.robolectric.Robolectric;

/**
 * Starts DynamicActivity on a project of src/test/resources/projects, and reads its items.
 */
final class Screen {
    private Screen() {
    }

    static DynamicActivity start(File project) {
        Intent intent = new Intent();
        // The absolute path makes the URI name the full path, whatever the working directory.
        intent.setData(Uri.fromFile(project.getAbsoluteFile()));
        // setup() takes the activity through create, start and resume, so it is on screen when
        // this returns.
        DynamicActivity activity = Robolectric.buildActivity(DynamicActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static DynamicActivity start(String project) {
        // The relative path resolves against the working directory of the test run.
        return start(new File("src/test/resources/projects", project));
    }

    static void idle() {
        // Runs each task due on the main looper now; it does not move the clock, so delayed tasks
        // wait.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static BaseItem2 item(int id) {
        return DynamicActivity.instance.pages.findItem(id);
    }

    static String text(int id) {
        // The item must be a LabelItem, or the cast throws.
        return ((LabelItem) item(id)).textView.getText().toString();
    }

    /** left, top, width and height of the item's view on the screen */
    static String bounds(int id) {
        BaseItem2 item = item(id);
        // Left and top are relative to the item's parent view.
        return item.getLeft() + "," + item.getTop() + " " + item.getWidth() + "x" + item.getHeight();
    }
}
