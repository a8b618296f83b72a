/*
 * Checks the rorderV2 applet: its value is "RenderObjectApplet:", then the object names in order
 * along the axis, then each name with its position. The tests drag objects, load a feedback state,
 * reset, read the parameter error, and use pictures copied beside the page copy, since the host
 * looks up images from the page's folder.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.MediaTracker;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;

class rorderV2Test extends HostedAppletTest {

  /**
   * A fresh page puts A, B and C at 83, 249 and 415, which leaves gaps of 166.
   */
  static final String EVEN = "RenderObjectApplet:A,B,C:A,83;B,249;C,415";

  @Test
  void freshPageSpreadsTheWordsEvenly() throws Exception {
    assertEquals(EVEN, value(open("rorderV2.html")));
  }

  @Test
  void draggingReordersTheObjects() throws Exception {
    AppletViewer viewer = open("rorderV2.html");
    drag(viewer, 83, 250, 460, 250);
    // A is dropped at 460, past C at 415, so the order becomes B,C,A and A's position is 460.
    assertEquals("RenderObjectApplet:B,C,A:A,460;B,249;C,415", viewer.status.getText());

    // Column orientation makes the drag run along y; with baseType position, the status shows
    // positions only and no order part.
    AppletViewer column = open("rorderV2.html", "baseType", "position", "orientation", "Column");
    drag(column, 250, 83, 250, 460);
    assertEquals("RenderObjectApplet:A,460;B,249;C,415", column.status.getText());
  }

  @Test
  void feedbackPlacesTheObjectsAndFreezesThem() throws Exception {
    // The positions in the third field go to A, B and C in turn, whatever names the state gives
    // them; sorted by position (B 100, C 250, A 400), the order is B,C,A.
    AppletViewer viewer = open("rorderV2.html", "feedbackstate", "a:b:X,400;Y,100;Z,250");
    // The drag starts on A at 400 and must change nothing.
    assertFrozen(viewer, "RenderObjectApplet:B,C,A:A,400;B,100;C,250", 400, 250, 50, 250);
  }

  @Test
  void reSetSpreadsTheObjectsAgain() throws Exception {
    AppletViewer viewer = open("rorderV2.html");
    drag(viewer, 83, 250, 460, 250);
    reSet(viewer);
    assertEquals(EVEN, value(viewer));
  }

  @Test
  void badFeedbackPositionIsReported() throws Exception {
    // "four" is not a number, and the error shows once the applet is painted.
    AppletViewer viewer = open("rorderV2.html", "feedbackstate", "a:b:X,four");
    paint(viewer);
    assertEquals("Feedback state Parameter missing or incorrect", viewer.status.getText());
  }

  @Test
  void picturesAreHitAndKeptInsideByTheirSize() throws Exception {
    for (String gif : new String[] {"map1-a.gif", "map1-b.gif", "map2-a.gif"}) {
      Files.copy(Path.of("pages", gif), dir.resolve(gif));
    }
    AppletViewer viewer = open("rorderV2.html", "objectType", "Picture", "fontsize", null, // a picture page needs no font size
        "ObjectNo1", "A:map1-a.gif", "ObjectNo2", "B:map1-b.gif", "ObjectNo3", "C:map2-a.gif");
    // Images load in the background, so the test waits on objectpic 1 to 3 until all have loaded;
    // the hit tests below depend on the picture size.
    rorderV2 applet = (rorderV2) viewer.applet;
    MediaTracker tracker = new MediaTracker(applet);
    for (int i = 1; i <= 3; i++) tracker.addImage(applet.objectpic[i], 0);
    tracker.waitForAll();

    drag(viewer, 102, 250, 300, 250); // just right of the 37 pixel picture centred on 83
    assertEquals(EVEN, value(viewer));
    drag(viewer, 101, 250, 499, 250); // inside it; the centre stops half a picture from the edge
    // The centre is held at 482 rather than the released 499, and A still goes to the end of the
    // order.
    assertEquals("RenderObjectApplet:B,C,A:A,482;B,249;C,415", value(viewer));
  }
}
