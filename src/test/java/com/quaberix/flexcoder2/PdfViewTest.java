/*
 * Checks that PdfView shows a PDF file as pages. Each test writes its file into a temporary
 * folder. One test builds a minimal three-page PDF, sets it twice, expects a single child holding
 * "Page 1 of 3", swipes left to page 2 and then destroys the view. The other expects no child for
 * a missing file or for a file that is not a PDF.
 */
package com.quaberix.flexcoder2;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.PdfView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PdfViewTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private PdfView view;

    @Before
    public void start() {
        // The project only supplies a running activity; its content is then replaced by a new
        // PdfView.
        DynamicActivity activity = Screen.start("layout.xml");
        view = new PdfView(activity);
        activity.setContentView(view);
    }

    private Uri file(String name, String text) throws Exception {
        File file = folder.newFile(name);
        // ISO-8859-1 writes each character as one byte, so the file holds the PDF text exactly.
        Files.write(file.toPath(), text.getBytes("ISO-8859-1"));
        return Uri.fromFile(file);
    }

    private String shown() {
        // Reads the text of the first child of the view's first child, the pager.
        return ((TextView) ((ViewGroup) view.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    @Test
    public void showsThePagesOfAPdfAndASwipeToTheLeftShowsTheNext() throws Exception {
        // A catalog and a page tree that lists objects 3, 4 and 5 as its pages, with a count of 3.
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
                + "2 0 obj << /Type /Pages /Kids [3 0 R 4 0 R 5 0 R] /Count 3 >> endobj\n");
        for (int page = 3; page <= 5; page++) {
            pdf.append(page).append(" 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 200 200] >> endobj\n");
        }
        Uri three = file("three.pdf", pdf.append("trailer << /Root 1 0 R >>\n%%EOF\n").toString());
        view.setDocument(three);
        // Setting the same document a second time must still leave one child.
        view.setDocument(three);
        Screen.idle();
        assertEquals(1, view.getChildCount());
        assertEquals("Page 1 of 3", shown());

        View pages = view.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // A drag from x 250 to x 50, 200 px to the left, which is expected to move to the next
        // page.
        pages.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 250, 100, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 150, 100, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 50, 100, 0));
        assertEquals("Page 2 of 3", shown());
        // After destroy the view holds no children.
        view.destroy();
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void showsNothingForAMissingFileOrOneThatIsNoPdf() throws Exception {
        // A missing file and a text file each leave the view empty.
        view.setDocument(Uri.fromFile(new File(folder.getRoot(), "missing.pdf")));
        assertEquals(0, view.getChildCount());
        view.setDocument(file("notes.txt", "just text"));
        assertEquals(0, view.getChildCount());
        view.destroy();
        assertEquals(0, view.getChildCount());
    }
}
