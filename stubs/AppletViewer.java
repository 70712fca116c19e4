// A stand-in for an applet host (a browser's Java plug-in or an applet viewer), no more: it reads
// the first <applet> tag of the page named on its command line, hands the applet its <param>s, the
// page's URL and a context whose showDocument prints the URL it was asked to open, and shows the
// applet in a window at the tag's size. Run: java -cp target/classes stubs/AppletViewer.java PAGE
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("removal")
public class AppletViewer {
  static final Pattern ATTR=Pattern.compile("(\\w+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

  // a tag's attributes, names in lower case
  static Map<String,String> attributes(String tag) {
    Map<String,String> map=new HashMap<>();
    Matcher m=ATTR.matcher(tag);
    while (m.find()) {
      map.put(m.group(1).toLowerCase(),m.group(2)!=null?m.group(2):m.group(3)!=null?m.group(3):m.group(4));
    }
    return map;
  }

  public static void main(String[] args) throws Exception {
    File page=new File(args[0]).getAbsoluteFile();
    Matcher tag=Pattern.compile("(?is)<applet\\b([^>]*)>(.*?)</applet>").matcher(Files.readString(page.toPath()));
    if (!tag.find()) {throw new IllegalArgumentException("no <applet> tag in "+page);}
    Map<String,String> applet=attributes(tag.group(1));
    // applet hosts match param names case-insensitively
    Map<String,String> params=new HashMap<>();
    Matcher param=Pattern.compile("(?is)<param\\b([^>]*)>").matcher(tag.group(2));
    while (param.find()) {
      Map<String,String> p=attributes(param.group(1));
      params.put(p.get("name").toLowerCase(),p.get("value"));
    }
    URL base=page.toURI().toURL();
    Applet a=(Applet) Class.forName(applet.get("code").replaceAll("\\.class$","")).getDeclaredConstructor().newInstance();
    a.setStub((AppletStub) Proxy.newProxyInstance(AppletViewer.class.getClassLoader(),
        new Class<?>[] {AppletStub.class, AppletContext.class}, (host,method,arg) -> {
      switch (method.getName()) {
        case "getParameter": return params.get(((String) arg[0]).toLowerCase());
        case "getDocumentBase": return base;
        case "getCodeBase": return new URL(base,".");
        case "getAppletContext": return host;
        case "isActive": return true;
        case "appletResize": a.setSize((Integer) arg[0],(Integer) arg[1]); return null;
        // Only prints the URL, where a browser's host would open that page.
        case "showDocument": System.out.println(arg[0]); return null;
        // Every other call, such as getImage or getAudioClip, gives null here, where a real host
        // would load the image or clip.
        default: return null;
      }
    }));
    Frame frame=new Frame(page.getName());
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        a.stop();
        a.destroy();
        System.exit(0);
      }
    });
    a.setPreferredSize(new Dimension(Integer.parseInt(applet.get("width")),Integer.parseInt(applet.get("height"))));
    frame.add(a);
    frame.pack();
    a.init();
    a.start();
    frame.setVisible(true);
  }
}
