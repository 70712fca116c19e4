/*
 * Tests linegraph's drawing, click handling and numeric helpers by playing the applet host. A
 * dynamic proxy that is both AppletStub and AppletContext answers getParameter from params, gives
 * a file: document base, returns itself as the context and records every showDocument URL in
 * shown. Each test fills params with put, paints onto a fresh 300x200 image with paint and checks
 * single pixels with is.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

// Does the host's part: params from a map, a page outside the vendor's domain, showDocument recorded.
class linegraphTest {
  /**
   * Starts empty for every test, because JUnit builds a new instance per test method.
   */
  final Map<String,String> params=new HashMap<>();
  final List<URL> shown=new ArrayList<>();
  final linegraph graph=new linegraph();
  /**
   * Expected colours of the first and second lines and of their key swatches.
   */
  final Color line1=new Color(51,50,100);
  final Color line2=new Color(102,50,100);

  linegraphTest() {
    // One proxy implements both interfaces, so returning it from getAppletContext passes the
    // AppletContext cast; any method not listed answers null.
    graph.setStub((AppletStub) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {AppletStub.class, AppletContext.class}, (proxy,method,args) -> {
      switch (method.getName()) {
        case "getParameter": return params.get(args[0]);
        case "getDocumentBase": return new URL("file:/tmp/page.html");
        case "getAppletContext": return proxy;
        case "showDocument": shown.add((URL) args[0]); return null;
        default: return null;
      }
    }));
    // Matches the 300x200 image that paint draws on.
    graph.setSize(300,200);
  }

  /**
   * Takes names and values alternately; an odd count throws ArrayIndexOutOfBoundsException on the
   * last name.
   */
  void put(String... pairs) {
    for (int i=0;i<pairs.length;i+=2) {params.put(pairs[i],pairs[i+1]);}
  }

  BufferedImage paint() {
    // A new image per call, so no pixels carry over between paints.
    BufferedImage image=new BufferedImage(300,200,BufferedImage.TYPE_INT_RGB);
    graph.paint(image.getGraphics());
    return image;
  }

  boolean is(BufferedImage image, int x, int y, Color c) {
    // Only the low 24 bits are compared, so alpha is ignored.
    return (image.getRGB(x,y)&0xffffff)==(c.getRGB()&0xffffff);
  }

  void modeZero() {
    put("Lines","2","NumberOfVals","3","NumberOfLabs","3","LAB1","a","LAB2","b","LAB3","c",
        "VAL1_L1","5","VAL2_L1","5","VAL3_L1","5","VAL1_L2","8","VAL2_L2","8","VAL3_L2","8",
        "keywidth","60","KEY_L1","one","KEY_L2","two");
  }

  @Test
  void modeZeroDrawsLinesAtTheirValuesAndTheKeyInTheirColours() {
    modeZero();
    BufferedImage image=paint();
    // graph: left 20, top 5, 210 wide, 179 high; y 5 of 0..10 is half-way, 8 is 0.8 up
    assertTrue(is(image,125,94,line1));
    // Row 41 is 5 + 179 × (1 − 0.8) = 40.8; the first line's row 94 is 5 + 179 × 0.5 = 94.5.
    assertTrue(is(image,125,41,line2));
    // key at x 235..295: swatches at x 237..240, y 15..18 and 26..29
    assertTrue(is(image,238,16,line1));
    assertTrue(is(image,238,27,line2));
  }

  @Test
  void modeOnePlacesPointsByTheirX() {
    // Mode 1 reads each value as x:y, so the points (5,5) and (10,5) make a flat segment from x 5
    // to x 10.
    put("Mode","1","xMax","10","NumberOfVals","2","VAL1_L1","5:5","VAL2_L1","10:5");
    BufferedImage image=paint();
    // graph: left 20, 275 wide, so x 5 lands at 158
    int left=0, right=0;
    // With x 5 at 20 + 275 × 5/10 = 157.5, any first-line pixel left of column 157 would mean the
    // segment starts too early.
    for (int x=20;x<300;x++) {
      for (int y=0;y<200;y++) {
        if (is(image,x,y,line1)) {if (x<157) left++; else right++;}
      }
    }
    assertEquals(0,left);
    assertTrue(right>100);
  }

  @Test
  void bannerOutsideTheVendorsDomainOpensItsPageOnClick() throws Exception {
    modeZero();
    BufferedImage image=paint();
    assertTrue(is(image,1,6,new Color(200,200,200)));
    // Neither (170,5) nor (5,12) may open a page.
    graph.mouseDown(null,170,5);
    graph.mouseDown(null,5,12);
    assertEquals(List.of(), shown);
    graph.mouseDown(null,5,5);
    // The page's own URL is passed in the u query parameter.
    assertEquals(List.of(new URL("http://www.plotvendor.example/?u=file:/tmp/page.html")), shown);
  }

  @Test
  void repaintGivesTheSamePicture() {
    modeZero();
    // Grid, values and points are switched on so that more drawing is covered; equal pixel arrays
    // show that paint keeps no state that changes a second picture.
    put("Grid","true","showvals","1","showpoints","1");
    assertArrayEquals(paint().getRGB(0,0,300,200,null,0,300), paint().getRGB(0,0,300,200,null,0,300));
  }

  @Test
  void frequencyStepsAtItsBounds() {
    // Pairs of range and expected step: 1 up to 10, 5 up to 20, 10 from 21, 100 at 1000, and 1 for
    // zero or negative ranges.
    int[][] cases={{10,1},{11,5},{20,5},{21,10},{1000,100},{0,1},{-5,1}};
    for (int[] c : cases) {assertEquals(c[1], graph.getFrequency(c[0]), "range "+c[0]);}
  }

  @Test
  void paramDefaultsOnlyWhenAbsent() {
    put("fontsize","14","title","x");
    assertEquals(11, graph.getParamDef("ymax",11));
    assertEquals(14, graph.getParamDef("fontsize",11));
    // A value that is present but not a number throws instead of falling back to the default.
    assertThrows(NumberFormatException.class, () -> graph.getParamDef("title",11));
  }
}
