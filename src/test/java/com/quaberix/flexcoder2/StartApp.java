package com.quaberix.flexcoder2;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.i.ActiveGroup;
import com.quaberix.flexcoder2.i.GroupGrid;
import com.quaberix.flexcoder2.items.BaseItem2;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command: runs DynamicActivity under Robolectric on the shipped project, or on the file
 * given as -Dproject.file, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        String file = System.getProperty("project.file");
        Intent intent = new Intent();
        if (file != null && file.length() > 0) {
            intent.setData(Uri.fromFile(new File(file).getAbsoluteFile()));
        }
        DynamicActivity activity = Robolectric.buildActivity(DynamicActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(describe(activity.findViewById(android.R.id.content)));
    }

    /**
     * One line a shown item or text: its class, item id, bounds in the window (in its cell for the
     * items of a grid's cell) and text.
     */
    public static String describe(View root) {
        StringBuilder out = new StringBuilder();
        describe(root, "", out);
        return out.toString();
    }

    private static void describe(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        int[] at = {view.getLeft(), view.getTop()};
        if (view.isAttachedToWindow()) {
            view.getLocationInWindow(at);
        }
        if (view instanceof BaseItem2 || view instanceof TextView) {
            out.append(indent).append(view.getClass().getSimpleName());
            if (view instanceof BaseItem2) {
                out.append(" #").append(((BaseItem2) view).getId());
            }
            out.append(" [").append(at[0]).append(',').append(at[1]).append(' ')
                    .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
            if (view instanceof TextView) {
                out.append(" \"").append(((TextView) view).getText()).append('"');
            }
            out.append('\n');
            indent += "  ";
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), indent, out);
            }
        }
        // a grid's cells are drawn by hand, not its children: each bound cell (#row) in the content
        if (view instanceof GroupGrid && ((GroupGrid) view).activeGroups != null) {
            for (Object cell : ((GroupGrid) view).activeGroups) {
                if (((ActiveGroup) cell).id >= 0) {
                    describe((ActiveGroup) cell, indent, out);
                }
            }
        }
    }
}
