/*
 * Checks the rpairV2 applet: its value is "Applet:", then each object lying on a target with its
 * name and association number, then "; " and every object's x,y. Each test paints the applet
 * first, as the window would, before reading a value or dragging, and the page is opened again
 * with params changed for the text, error and six-object cases.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class rpairV2Test extends HostedAppletTest {

  /**
   * Four objects 100 apart at y 20; with none on a target, the names part is empty.
   */
  static final String ROW = "Applet:;  100,20:200,20:300,20:400,20";

  @Test
  void freshPagesShowTheObjectsInARow() throws Exception {
    AppletViewer labels = open("rpairV2.html");
    paint(labels);
    assertEquals(ROW, value(labels));

    // TEXT objects take labels of three fields instead of the picture labels; the row must match
    // and no error may show.
    AppletViewer text = open("rpairV2.html", "objectType", "TEXT",
        "labelNo1", "w1:cat:1", "labelNo2", "w2:kitten:1", "labelNo3", "w3:dog:1", "labelNo4", "w4:puppy:1");
    paint(text);
    assertEquals(ROW, value(text));
    assertEquals("", text.status.getText());
  }

  @Test
  void droppedObjectIsNamedByItsTarget() throws Exception {
    AppletViewer viewer = open("rpairV2.html");
    paint(viewer);
    drag(viewer, 100, 20, 166, 200);
    // oo1 dropped at 166,200 lies on a target and is reported with association 1.
    assertEquals("Applet:oo1,1;  166,200:200,20:300,20:400,20", viewer.status.getText());
  }

  @Test
  void feedbackPlacesTheObjectsAndFreezesThem() throws Exception {
    // both targets of an association carry its number as name
    AppletViewer viewer = open("rpairV2.html", "feedbackState", "x:166,200:332,200:166,360:332,360");
    paint(viewer);
    // The drag starts on oo1's feedback place and must move nothing.
    assertFrozen(viewer, "Applet:oo1,1:oo2,1:oo3,2:oo4,2;  166,200:332,200:166,360:332,360", 166, 200, 100, 20);
  }

  @Test
  void reSetPutsTheObjectsBackInTheRow() throws Exception {
    AppletViewer viewer = open("rpairV2.html");
    paint(viewer);
    drag(viewer, 100, 20, 166, 200);
    reSet(viewer);
    assertEquals(ROW, value(viewer));
  }

  @Test
  void badParametersAreReported() throws Exception {
    // "abc" is not a number, so the feedback state is rejected when painted.
    AppletViewer feedback = open("rpairV2.html", "feedbackState", "x:166,abc");
    paint(feedback);
    assertEquals("Feedback state Parameter missing or incorrect", feedback.status.getText());

    // This label lacks the trailing field that labelNo5 and labelNo6 below carry, and it is
    // reported as incorrect.
    AppletViewer label = open("rpairV2.html", "labelNo4", "oo4:label2-b:map2-b.gif:37:37:option4 hitMax");
    paint(label);
    assertEquals("object label Parameter missing or incorrect", label.status.getText());
  }

  @Test
  void moreThanFiveObjectsAlternateUpAndDown() throws Exception {
    AppletViewer viewer = open("rpairV2.html", "noOfobjects", "6", "noOfassociations", "3",
        "labelNo5", "oo5:label3-a:map1-a.gif:37:37:option5 hitMax:0",
        "labelNo6", "oo6:label3-b:map1-b.gif:37:37:option6 hitMax:0");
    paint(viewer);
    // With six objects the step is 71 and y switches between 10 and 30.
    assertEquals("Applet:;  71,10:142,30:213,10:284,30:355,10:426,30", value(viewer));
  }
}
