// Stand-in for the applet host (a browser's Java plug-in or the old appletviewer), which Java 17 lacks.
// It reads the first <applet> tag of a page and its <param> tags, hosts the applet in a window as its
// AppletStub and AppletContext, and gives the page script's part (reSet, getValue) to two buttons.
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppletViewer implements AppletStub, AppletContext {

  static final String TAG_BODY = "((?:\"[^\"]*\"|'[^']*'|[^>\"'])*)>";
  static final Pattern APPLET = Pattern.compile("<applet\\b" + TAG_BODY + "(.*?)</applet", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  static final Pattern PARAM = Pattern.compile("<param\\b" + TAG_BODY, Pattern.CASE_INSENSITIVE);
  static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

  final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER); // as the plug-in, names ignore case
  final URL base;
  final Applet applet;
  final Frame frame;
  final Label status = new Label();

  public static void main(String[] args) throws Exception {
    AppletViewer viewer = open(args[0]);
    viewer.frame.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        viewer.close();
        System.exit(0);
      }
    });
  }

  /** Opens the page's applet in its window and starts it as a browser does: shown first, then init and start. */
  static AppletViewer open(String page) throws Exception {
    AppletViewer viewer = new AppletViewer(Path.of(page));
    viewer.frame.setVisible(true);
    viewer.applet.init();
    viewer.applet.start();
    viewer.applet.setVisible(true); // kept hidden until started, so that no paint comes before init
    return viewer;
  }

  AppletViewer(Path page) throws Exception {
    Matcher tag = APPLET.matcher(Files.readString(page));
    if (!tag.find()) throw new IllegalArgumentException("no <applet> tag in " + page);
    Map<String, String> attributes = attributes(tag.group(1));
    Matcher param = PARAM.matcher(tag.group(2));
    while (param.find()) {
      Map<String, String> nameAndValue = attributes(param.group(1));
      params.put(nameAndValue.get("name"), nameAndValue.get("value"));
    }
    base = page.toAbsolutePath().getParent().toUri().toURL();
    String code = attributes.get("code").replaceFirst("\\.class$", "");
    int width = Integer.parseInt(attributes.get("width")), height = Integer.parseInt(attributes.get("height"));

    applet = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
    applet.setStub(this);
    applet.setBounds(0, 0, width, height);
    applet.setVisible(false);
    // No listener on the applet itself: that would cut it off from its mouseDown/mouseDrag/mouseUp handlers.
    Panel holder = new Panel(null);
    holder.setPreferredSize(new Dimension(width, height));
    holder.add(applet);

    Button reset = new Button("Reset"), submit = new Button("Submit");
    reset.addActionListener(e -> call("reSet"));
    submit.addActionListener(e -> System.out.println(call("getValue")));
    Panel buttons = new Panel();
    buttons.add(reset);
    buttons.add(submit);

    frame = new Frame(code);
    frame.add(buttons, BorderLayout.NORTH);
    frame.add(holder, BorderLayout.CENTER);
    frame.add(status, BorderLayout.SOUTH);
    frame.pack();
  }

  static Map<String, String> attributes(String tagBody) {
    Map<String, String> attributes = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    Matcher attribute = ATTRIBUTE.matcher(tagBody);
    while (attribute.find()) {
      String value = attribute.group(2) != null ? attribute.group(2) : attribute.group(3) != null ? attribute.group(3) : attribute.group(4);
      attributes.put(attribute.group(1), value);
    }
    return attributes;
  }

  /** What the page's script did through LiveConnect: calls the applet's public method by name (the applets share no type). */
  Object call(String method) {
    try {
      return applet.getClass().getMethod(method).invoke(applet);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  void close() {
    applet.stop();
    applet.destroy();
    frame.dispose();
  }

  @Override
  public void showStatus(String text) {
    status.setText(text);
    System.out.println(text);
  }

  @Override
  public String getParameter(String name) { return params.get(name); }

  @Override
  public URL getDocumentBase() { return base; }

  @Override
  public URL getCodeBase() { return base; }

  @Override
  public AppletContext getAppletContext() { return this; }

  @Override
  public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }

  /**
   * Always true here, unlike a browser host, where an applet is active only from just before start
   * until just before stop.
   */
  @Override
  public boolean isActive() { return true; }

  @Override
  public void appletResize(int width, int height) {}

  /**
   * Null for any URL here, where a browser host returns a clip for it.
   */
  @Override
  public AudioClip getAudioClip(URL url) { return null; }

  @Override
  public Applet getApplet(String name) { return null; }

  /**
   * Empty here, while a browser host lists the page's applets, this one among them.
   */
  @Override
  public Enumeration<Applet> getApplets() { return Collections.emptyEnumeration(); }

  @Override
  public void showDocument(URL url) {}

  @Override
  public void showDocument(URL url, String target) {}

  @Override
  public void setStream(String key, InputStream stream) {}

  @Override
  public InputStream getStream(String key) { return null; }

  @Override
  public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
