/*
 * Starts layout.xml and checks where the items land and what their ON_LOAD events and styles show.
 * It also checks screen density, writing a page back to XML and reading it again, the message for
 * a missing project file, and the shipped project as StartApp.describe prints it. Each test starts
 * its own activity through Screen, so item lookups read the newest one.
 */
package com.quaberix.flexcoder2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.data.CssStyle;
import com.quaberix.flexcoder2.items.LabelItem;
import com.quaberix.flexcoder2.managers.ResourceRegistry;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The ids of the items that the XML round trip compares.
     */
    private static final int[] ITEMS = {1, 2, 3, 4};

    @Test
    public void showsTheFirstPageWithItemsWhereTheirRulesPlaceThem() {
        DynamicActivity activity = Screen.start("layout.xml");
        // Expected bounds from the layout rules; item 4 lies inside item 3's area.
        assertEquals("10,20 100x30", Screen.bounds(1));
        assertEquals("260,410 50x40", Screen.bounds(2));
        assertEquals("115,55 160x30", Screen.bounds(3));
        assertEquals("120,55 80x30", Screen.bounds(4));
        // Item 9 has a type with no item class, so no item exists for it.
        assertNull("a type without an item class is left out", Screen.item(9));
        // ON_LOAD events: the page's sets item 1's text, item 2's copies its value to item 4
        assertEquals("Loaded", Screen.text(1));
        assertEquals("corner", Screen.text(4));
        // the label style's font colour, a colour and an image background
        assertEquals(Color.RED, ((LabelItem) Screen.item(4)).textView.getCurrentTextColor());
        // Item 3's background is a plain colour.
        assertEquals(Color.GREEN, ((ColorDrawable) Screen.item(3).getBackground()).getColor());
        // The page's root view is the first child of the content; its background is an image.
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(root.getBackground() instanceof BitmapDrawable);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void marginsAreScreenPixelsAtAnyDensity() {
        Screen.start("layout.xml");
        // 640x940 pixels: the page's container takes the screen's size in pixels, not twice it
        assertEquals("10,20 100x30", Screen.bounds(1));
        // Item 2 keeps the same gaps to the right and bottom edges as at the default density: 640
        // − 580 − 50 = 10 and 940 − 880 − 40 = 20.
        assertEquals("580,880 50x40", Screen.bounds(2));
    }

    @Test
    public void aStyleFontColourWithLeadingZerosOrNoneIsShown() {
        Screen.start("layout.xml");
        // The style comes from the shared registry, so this change reaches each label item that
        // uses it.
        CssStyle style = ResourceRegistry.getInstance().getCssByType("LABEL");
        // A colour with leading zeros, 0000ff, must still read as blue; setting the text applies
        // the style again.
        style.attributes.put(ResourceRegistry.FONT_COLOR, "0000ff");
        Screen.item(4).setProperty("Text", "blue");
        assertEquals(Color.BLUE, ((LabelItem) Screen.item(4)).textView.getCurrentTextColor());
        // With no font colour in the style, the text is expected in black.
        style.attributes.remove(ResourceRegistry.FONT_COLOR);
        Screen.item(4).setProperty("Text", "black");
        assertEquals(Color.BLACK, ((LabelItem) Screen.item(4)).textView.getCurrentTextColor());
    }

    @Test
    public void aPageWrittenWithToXmlReadsBackTheSame() throws Exception {
        DynamicActivity first = Screen.start("layout.xml");
        String[] before = describe();
        // A PROJECT element holding a PAGES element, into which the first page writes itself.
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element project = doc.createElement("PROJECT");
        doc.appendChild(project);
        Element pages = doc.createElement("PAGES");
        project.appendChild(pages);
        first.page.toXml(doc, pages);
        File written = folder.newFile("written.xml");
        // The transformer writes the document to the temporary file that the second start reads.
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(written));

        // The second start replaces the activity, so describe now reads items from the written
        // page.
        Screen.start(written);
        String[] after = describe();
        for (int i = 0; i < ITEMS.length; i++) {
            assertEquals(before[i], after[i]);
        }
        // The green background is written back as the string "#00ff00".
        assertEquals("#00ff00", Screen.item(3).getPropertyValue("Bg Resource"));
    }

    private static String[] describe() {
        String[] out = new String[ITEMS.length];
        for (int i = 0; i < ITEMS.length; i++) {
            LabelItem item = (LabelItem) Screen.item(ITEMS[i]);
            // Bounds, text, visibility and style id for each item, joined into one line to
            // compare.
            out[i] = Screen.bounds(ITEMS[i]) + " " + item.getPropertyValue("Text") + " " + item.getPropertyValue("Visible")
                    + " " + item.getCssId();
        }
        return out;
    }

    @Test
    public void saysSoWhenTheProjectFileDoesNotExist() {
        // For a missing file, the root's first child is a text naming the path, and no item 1
        // exists.
        DynamicActivity activity = Screen.start(new File("no/such/project.xml"));
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        String shown = ((TextView) root.getChildAt(0)).getText().toString();
        assertTrue(shown, shown.contains("no/such/project.xml"));
        assertFalse(activity.pages.contains(1));
    }

    @Test
    public void theStartCommandPrintsTheShippedProject() {
        // With no intent data the activity opens the shipped project.
        ActivityController<DynamicActivity> started = Robolectric.buildActivity(DynamicActivity.class).setup();
        DynamicActivity activity = started.get();
        Screen.idle();
        String shown = StartApp.describe(activity.findViewById(android.R.id.content));
        // Describe prints each item as class, #id and [left,top WxH], so these strings match the
        // printed lines.
        assertTrue(shown, shown.contains("LabelItem #21 [10,10 200x30]"));
        assertTrue(shown, shown.contains("\"Hi Ann\""));
        // the grid's first cell, made while the page had no size yet, is laid out at the cell size
        assertTrue(shown, shown.contains("ActiveGroup #0 [0,0 160x40]\n      DefaultPage #10000 [0,0 160x40]\n"
                + "      LabelItem #302 [5,5 150x30]"));
        // Destroys the activity at the end of the test.
        started.destroy();
    }
}
