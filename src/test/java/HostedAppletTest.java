import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/** Opens the pages in the stand-in host as the start does, and drives the mouse as a learner does. */
abstract class HostedAppletTest {

  /**
   * Pages copied here keep their file name, so images named in them are looked up in this folder,
   * which is the host's document base.
   */
  @TempDir
  Path dir;
  final List<AppletViewer> viewers = new ArrayList<>();

  /** Opens a shipped page under pages/, or a copy of it in the temporary folder with the given params set, added or, for a null value, left out. */
  AppletViewer open(String page, String... namesAndValues) throws Exception {
    Path file = Path.of("pages", page);
    if (namesAndValues.length > 0) {
      String html = Files.readString(file);
      for (int i = 0; i < namesAndValues.length; i += 2) {
        // A null value yields an empty string, which removes an existing param of that name or
        // adds nothing.
        String param = namesAndValues[i + 1] == null ? "" : "<param name=\"" + namesAndValues[i] + "\" value=\"" + namesAndValues[i + 1] + "\">";
        // Only a tag in exactly this form is replaced. Any other form gets a second param added
        // before </applet>, and the host keeps the last value given for a name.
        Matcher given = Pattern.compile("<param name=\"" + namesAndValues[i] + "\" value=\"[^\"]*\">").matcher(html);
        html = given.find() ? given.replaceFirst(Matcher.quoteReplacement(param)) : html.replace("</applet>", param + "\n</applet>");
      }
      file = Files.writeString(dir.resolve(page), html);
    }
    AppletViewer viewer = AppletViewer.open(file.toString());
    viewers.add(viewer);
    return viewer;
  }

  /** Press, drag and release on the applet, on the event thread as the mouse would. */
  void drag(AppletViewer viewer, int fromX, int fromY, int toX, int toY) throws Exception {
    Component applet = viewer.applet;
    // Waits until the events are handled, so assertions made afterwards see the result.
    EventQueue.invokeAndWait(() -> {
      // Press and release carry click count 1 and the drag carries 0, on button 1 only.
      applet.dispatchEvent(new MouseEvent(applet, MouseEvent.MOUSE_PRESSED, 0, 0, fromX, fromY, 1, false, MouseEvent.BUTTON1));
      applet.dispatchEvent(new MouseEvent(applet, MouseEvent.MOUSE_DRAGGED, 0, 0, toX, toY, 0, false, MouseEvent.BUTTON1));
      applet.dispatchEvent(new MouseEvent(applet, MouseEvent.MOUSE_RELEASED, 0, 0, toX, toY, 1, false, MouseEvent.BUTTON1));
    });
  }

  /** Paints the applet on the event thread, where the window's own paints run. */
  void paint(AppletViewer viewer) throws Exception {
    EventQueue.invokeAndWait(() -> viewer.applet.paint(viewer.applet.getGraphics()));
  }

  /** What the page's script gets from getValue(), asked on the event thread. */
  String value(AppletViewer viewer) throws Exception {
    AtomicReference<Object> value = new AtomicReference<>();
    EventQueue.invokeAndWait(() -> value.set(viewer.call("getValue")));
    return (String) value.get();
  }

  /** In feedback mode the answer is shown as given: a drag moves nothing and its release shows no status. */
  void assertFrozen(AppletViewer viewer, String shown, int fromX, int fromY, int toX, int toY) throws Exception {
    assertEquals(shown, value(viewer));
    drag(viewer, fromX, fromY, toX, toY);
    assertEquals(shown, value(viewer));
    // The status label keeps the last text shown, so an empty label means nothing has reported a
    // status since the page opened.
    assertEquals("", viewer.status.getText());
  }

  void reSet(AppletViewer viewer) throws Exception {
    EventQueue.invokeAndWait(() -> viewer.call("reSet"));
  }

  @AfterEach
  void closeViewers() {
    // Stops and destroys each applet and disposes its window, so windows do not pile up across
    // tests.
    viewers.forEach(AppletViewer::close);
  }
}
