import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class rassociateV2Test extends HostedAppletTest {

  /**
   * The four markers' places on a fresh page, as x,y pairs split by colons.
   */
  static final String START = "162,458:162,474:328,458:328,474";

  @Test
  void freshPageShowsThePairsOnTheStartLine() throws Exception {
    assertEquals("Applet:%:%:%:%;  " + START, value(open("rassociateV2.html")));
  }

  @Test
  void draggedMarkersAreNamedByTheirTargets() throws Exception {
    AppletViewer viewer = open("rassociateV2.html");
    drag(viewer, 162, 458, 100, 80);
    drag(viewer, 162, 474, 250, 150);
    // The release posts the same string getValue gives; 100,80 lies in field and 250,150 in pond,
    // so the first two markers take those names.
    assertEquals("Applet:field:pond:%:%;  100,80:250,150:328,458:328,474", viewer.status.getText());

    // With identifiedTargets FALSE the names and their "; " are dropped and only positions remain.
    AppletViewer unnamed = open("rassociateV2.html", "identifiedTargets", "FALSE");
    drag(unnamed, 162, 458, 100, 80);
    assertEquals("Applet:100,80:162,474:328,458:328,474", unnamed.status.getText());
  }

  @Test
  void feedbackPlacesTheMarkersAndFreezesThem() throws Exception {
    AppletViewer viewer = open("rassociateV2.html", "feedbackState", "x:80,60:250,130");
    // Markers the feedback state leaves out are expected at -100,-100; the drag starts on the
    // first marker and must move nothing.
    assertFrozen(viewer, "Applet:field:pond:%:%;  80,60:250,130:-100,-100:-100,-100", 80, 60, 300, 300);
  }

  @Test
  void reSetPutsTheMarkersBack() throws Exception {
    AppletViewer viewer = open("rassociateV2.html");
    drag(viewer, 162, 458, 100, 80);
    reSet(viewer);
    assertEquals("Applet:%:%:%:%;  " + START, value(viewer));
  }

  @Test
  void targetWithoutCoordinatesIsReportedWhenPainted() throws Exception {
    // The circle target is given without coordinates, and the error shows only once the applet is
    // painted.
    AppletViewer viewer = open("rassociateV2.html", "Targetno2", "circle:pond");
    paint(viewer);
    assertEquals("Target Area Parameter missing or incorrect", viewer.status.getText());
  }

  @Test
  void circleTargetsHitByTheirBoxAndTheHighestOverlappingTargetNames() throws Exception {
    // pond's box (110,90)-(190,170) overlaps field (40,40)-(160,140); 185,165 is in the box's corner, outside the circle
    AppletViewer viewer = open("rassociateV2.html", "Targetno2", "circle:pond:150,130,40",
        "feedbackState", "x:120,100:185,165:50,50:300,300");
    // Where pond and field overlap, pond wins; 300,300 is in neither target, so it gets %.
    assertEquals("Applet:pond:pond:field:%;  120,100:185,165:50,50:300,300", value(viewer));
  }
}
