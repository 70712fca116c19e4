/*
 * Draws a multi-line graph entirely from applet parameters. On every repaint, paint calls
 * initialize, which reads colours, borders, axis ranges and counts and works out the plot
 * rectangle and the pixel-per-unit scales. paint then draws the title, an optional key, the y
 * labels, the x labels and one polyline per line number from the VALn_La parameters. Mode 0 spaces
 * values evenly across the width. Any other mode reads each value as an x:y pair scaled between
 * xmin and xmax. paint advances ycounter, xcounter and x2, so initialize must reset them before
 * each paint.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;

public class linegraph extends Applet
{
  float x;
  float x2;
  float height;
  float width;
  int graphtop;
  int graphleft;
  /**
   * Count of values per line, from NumberOfVals; each line draws vals-1 segments joining value n
   * to value n+1.
   */
  float vals;
  float labs;
  int border;
  int xborder;
  int keywidth;
  /**
   * Padding in pixels around the key box and between the key and the plot.
   */
  int keyborder=5;
  int bordertop;
  int borderbase;
  int borderleft;
  int borderright;
  int xmax;
  int ymax;
  int xmin;
  int ymin;
  int pos;
  int fontsize;
  int lines;
  int linewidth;
  int xcounter;
  int ycounter;
  int showvals;
  int showpoints;
  /**
   * Pixels per data unit on each axis, used to map values into the plot rectangle.
   */
  float xfactor;
  float yfactor;
  float xincrement;
  float xincrement2;
  float v1y;
  float v1x;
  float v2y;
  float v2x;
  String v1;
  String v2;
  String title;
  boolean grid;
  int xfq; //label frequency (xaxis)
  int yfq; //label frequency (yaxis)
  int mode;
  Color fontcol;
  FontMetrics fm;
  Font gFont;
  final int tick = 3; // length of tick marks
  final String dom = "plotvendor.example";

  public void initialize() {
    // set colour for background
    int bgR=getParamDef("bg_r",255);
    int bgG=getParamDef("bg_g",255);
    int bgB=getParamDef("bg_b",255);
    setBackground(new Color(bgR,bgG,bgB));

    //get dimensions and other parameters
    grid=Boolean.valueOf(getParameter("Grid")).booleanValue();
    title=getParameter("title");

    lines=getParamDef("Lines",1);
    linewidth=getParamDef("LineWidth",1);
    mode=getParamDef("Mode",0);

    ymin=getParamDef("ymin",0);
    ymax=getParamDef("ymax",10);

    border=getParamDef("border",5);
    borderleft=getParamDef("borderleft",border);
    borderright=getParamDef("borderright",border);
    bordertop=getParamDef("bordertop",border);
    borderbase=getParamDef("borderbase",border);

    keywidth=getParamDef("keywidth",0);
    showvals=getParamDef("showvals",0);
    showpoints=getParamDef("showpoints",0);

    fontsize=getParamDef("fontsize",11);

    // Space left of the y axis for labels, guessed from the digit count of ymax; for example
    // ymax=100 gives 3/1.5=2.0, times fontsize 11 is 22 pixels.
    xborder=(Math.round((float)(String.valueOf(ymax).length()/1.5)*fontsize));

    graphleft=borderleft+xborder;
    graphtop=bordertop;

    if (title!=null) {graphtop+=fontsize+tick;} // if title displayed, move down

    x2=graphleft;

    // Leaves one fontsize row below the x axis for the x labels.
    height=(getSize().height-(graphtop+borderbase+(fontsize))); //height of graph
    // With a key, the plot stops short of the key box and its padding on both sides instead of at
    // the right border.
    if (keywidth>0) {width=(getSize().width-(x2+keyborder*2+keywidth));} //width of graph if key is displayed
    else {
      width=(getSize().width-borderright-x2); //width of graph
    }

    yfq=getParamDef("ylabfrequency",0);
    if (yfq==0) {
      yfq=getFrequency(ymax-ymin);
    }
    // Reset here because the y label loop in paint advances it up to ymax.
    ycounter=ymin;

    // With height 200, ymin 0 and ymax 10, yfactor is 20, so the value 5 sits 100 pixels above the
    // x axis.
    yfactor= height/(ymax-ymin);

    // get # of values for when displaying all y values
    vals=Integer.parseInt(getParameter("NumberOfVals"));
    if (mode==0) {
      labs=Float.valueOf(getParameter("NumberOfLabs")).floatValue(); //get # of labels
      // Gaps between plotted points and between x labels; with width 300 and 4 values, points fall
      // 100 pixels apart, the first on the y axis and the last at the right edge.
      xincrement=(width/(vals-1)); // width between plots or 'bars'
      xincrement2=(width/(labs-1));
    }
    else {
      xmax=Integer.parseInt(getParameter("xMax"));
      xmin=getParamDef("xmin",0);
      xfactor=width/(xmax-xmin);
      xfq=getFrequency(xmax-xmin);
      xcounter=xmin;
    }

    //set font colour and size
    fontcol=new Color(getParamDef("FONTCOLOR_R",0), getParamDef("FONTCOLOR_G",0), getParamDef("FONTCOLOR_B",0));
    gFont=new Font("Arial",Font.PLAIN,fontsize);
    fm=Toolkit.getDefaultToolkit().getFontMetrics(gFont); //get the font info
  }

  public void paint(Graphics g) {
    initialize();
    // When the page address does not contain dom, a grey banner is drawn in the 170x12 top-left
    // corner that mouseDown also checks.
    if (getDocumentBase().toString().indexOf(dom)==-1) {
      g.setFont(new Font("Arial",Font.PLAIN, 10));
      g.setColor(new Color(200,200,200));
      g.fillRect(0,0,170,12);
      g.setColor(Color.black);
      g.drawRect(0,0,170,12);
      g.drawString("Graph applet by Plotvendor.example",3,10);
    }

    g.setFont(gFont);
    g.setColor(fontcol);
    // Centres the title over the plot width, not over the whole applet.
    if (title!=null) {g.drawString(title,graphleft+(int)(width/2f-getOffset(title)),bordertop+fontsize);} // print title

    //set border colour
    int borderR=getParamDef("border_r",0);
    int borderG=getParamDef("border_g",0);
    int borderB=getParamDef("border_b",0);
    g.setColor(new Color(borderR, borderG, borderB));
    g.drawRect(0,0,getSize().width-1,getSize().height-1); // border

    //key to the right
    if (keywidth>0) {
      g.setColor(Color.white);
      // The box is as tall as one fontsize row per line, plus padding.
      g.fillRect(borderleft+xborder+(int)(width)+keyborder,keyborder,keywidth,(fontsize*lines)+keyborder*2);
      g.setColor(Color.black);
      g.drawRect(borderleft+xborder+(int)(width)+keyborder,keyborder,keywidth,(fontsize*lines)+keyborder*2);

      // indicates which colour line matches with what string
      for (int a=1;a<=lines;a++) {
        g.setColor(fontcol);
        g.drawString(getParameter("KEY_L"+a),borderleft+xborder+(int)(width)+keyborder+8,keyborder*2+(a*fontsize));
        g.setColor(new Color(getParamDef("LINECOLOR_R_L"+String.valueOf(a),(a*51%255)), getParamDef("LINECOLOR_G_L"+String.valueOf(a),50), getParamDef("LINECOLOR_B_L"+String.valueOf(a),100)));
        g.fillRect(borderleft+xborder+(int)(width)+keyborder+2,keyborder*2+(a-1)*fontsize+5,4,4);
      }
    }

    float yPos;
    String yLabel;

    //y values.
    g.setColor(Color.black);
    g.drawLine(graphleft,graphtop,graphleft,graphtop+(int)(height)); //main y axis
    g.drawLine(graphleft-tick,graphtop+(int)(height),graphleft+(int)(width),graphtop+(int)(height)); //main x axis

    int yLabelNumber=1;
    //Y-axis values
    while (ycounter<=ymax) {

      // A ylabN parameter replaces the numeric text of the Nth label.
      yLabel=getParamDef("ylab"+yLabelNumber,String.valueOf(ycounter));
      // Fraction of the height measured down from the top: ycounter=ymin gives 1 (the axis), ymax
      // gives 0, and 5 of 0..10 gives 0.5.
      yPos=(1-(float)(ycounter-ymin)/(ymax-ymin));

      g.setColor(fontcol);
      // Right-aligns the label 6 pixels left of the axis; the +5 lowers the baseline to sit near
      // the tick.
      g.drawString(yLabel,graphleft-(6+fm.stringWidth(yLabel)),Math.round(yPos*height)+(graphtop+5));
      g.setColor(Color.black);
      // grid version draws lines across the graph, otherwise only the little tick marks
      if (grid) {
        g.drawLine(graphleft-tick,Math.round(yPos*height)+graphtop,(int)(graphleft+width),Math.round(yPos*height)+graphtop);
      } else {
        g.drawLine(graphleft-tick,Math.round(yPos*height)+graphtop,graphleft,Math.round(yPos*height)+graphtop);
      }
      ycounter+=yfq;
      yLabelNumber++;
    }

    if (mode==0) {
      pos=1;
      // Draws labels LAB1 to LABn, where n is the integer part of labs; x2 starts at graphleft and
      // steps by xincrement2.
      while (pos<(int)(labs+1)) {
        g.setColor(Color.black);
        g.drawLine((int)x2,graphtop+(int)height,(int)x2,graphtop+(int)height+tick);
        g.setColor(fontcol);
        String xLabel=getParameter("LAB"+String.valueOf(pos));
        g.drawString(xLabel, (int) x2-getOffset(xLabel),graphtop+(int)height+fontsize+tick+3);
        x2+=xincrement2;
        pos++;
      }
    }
    else {
      x=graphleft;
      while (xcounter<=xmax) {
        g.setColor(fontcol);
        String xLabel=String.valueOf(xcounter);
        // Equals width*f rounded, with f the position between xmin and xmax; width 300, xmin 0,
        // xmax 10 and xcounter 5 put the label centre 150 pixels right of the axis.
        g.drawString(xLabel,(int)(width-Math.round(width*(1-(xcounter-xmin)/(float)(xmax-xmin)))+(int)x)-getOffset(xLabel),graphtop+(int)(height)+fontsize+tick+3);
        g.setColor(Color.black);
        // little tick mark below the label
        g.drawLine((int)(width-Math.round(width*(1-(xcounter-xmin)/(float)(xmax-xmin)))+(int)x),graphtop+(int)(height),(int)(width-Math.round(width*(1-(xcounter-xmin)/(float)(xmax-xmin)))+(int)x),graphtop+(int)(height)+tick);

        xcounter+=xfq;
      }
    }

    // go through all the line numbers
    for (int a=1;a<=lines;a++) {
      // Each line starts again at the plot's left edge, the same value as graphleft.
      x=borderleft+xborder;
      g.setColor(new Color(getParamDef("LINECOLOR_R_L"+String.valueOf(a),(a*51%255)), getParamDef("LINECOLOR_G_L"+String.valueOf(a),50), getParamDef("LINECOLOR_B_L"+String.valueOf(a),100)));
      pos=1;

      // go through all the values for line
      while (pos<vals) {
        if (mode==0) {
          // get two y values
          v1y=Float.valueOf(getParameter("VAL"+String.valueOf(pos)+"_L"+String.valueOf(a))).floatValue();
          v2y=Float.valueOf(getParameter("VAL"+String.valueOf(pos+1)+"_L"+String.valueOf(a))).floatValue();

          // draw the segment linewidth times, shifted by one pixel each pass
          for (int linecounter=0;linecounter<linewidth;linecounter++) {
            // segment shifted down
            g.drawLine((int) x, (int)(graphtop+height-Math.round((v1y-ymin)*yfactor))+(linecounter),(int)(x+xincrement),(int)(graphtop+height-Math.round((v2y-ymin)*yfactor))+(linecounter));
            // segment shifted right
            g.drawLine((int)x+(linecounter),(int)(graphtop+height)-Math.round((v1y-ymin)*yfactor),(int)(x+xincrement)+(linecounter),(int)(graphtop+height)-Math.round((v2y-ymin)*yfactor));
          }
          // print value above point?
          if (showvals==1) {
            // Only the segment's end value is written, so the first value of a line is never
            // labelled; the int cast drops any fraction, and the text sits 10 pixels above the
            // point.
            g.drawString(String.valueOf((int) v2y),(int)(x+xincrement)-getOffset(String.valueOf((int) v2y)),(int)(graphtop-10+height)-Math.round((v2y-ymin)*yfactor));
          }
          // print point?
          if (showpoints==1) {
            drawPoint(g,(int)(x+xincrement),(int)(graphtop+height)-Math.round((v2y-ymin)*yfactor),a);
          }
          x+=xincrement;
        }
        else {
          // values given as x:y pairs
          v1=getParameter("VAL"+String.valueOf(pos)+"_L"+String.valueOf(a));
          v2=getParameter("VAL"+String.valueOf(pos+1)+"_L"+String.valueOf(a));
          // Splits at the first colon, so "3:7" gives x=3 and y=7; x stays at the plot's left edge
          // because the position comes from v1x and v2x.
          v1x=Float.valueOf(v1.substring(0,v1.indexOf(":"))).floatValue();
          v1y=Float.valueOf(v1.substring(v1.indexOf(":")+1,v1.length())).floatValue();
          v2x=Float.valueOf(v2.substring(0,v2.indexOf(":"))).floatValue();
          v2y=Float.valueOf(v2.substring(v2.indexOf(":")+1,v2.length())).floatValue();

          // draw the segment linewidth times, shifted by one pixel each pass
          for (int linecounter=0;linecounter<linewidth;linecounter++) {
            // segment shifted right
            g.drawLine((int)(x+Math.round((v1x-xmin)*xfactor))+linecounter,(int)(graphtop+height)-Math.round((v1y-ymin)*yfactor),(int)(x+Math.round((v2x-xmin)*xfactor))+linecounter,(int)(graphtop+height)-Math.round((v2y-ymin)*yfactor));
            // segment shifted down
            g.drawLine((int)(x+Math.round((v1x-xmin)*xfactor)),(int)(graphtop+height)-Math.round((v1y-ymin)*yfactor)+(linecounter),(int)(x+Math.round((v2x-xmin)*xfactor)),(int)(graphtop+height)-Math.round((v2y-ymin)*yfactor)+(linecounter));
          }
          // print value above point?
          if (showvals==1) g.drawString(String.valueOf((int) v2y),(int)(x+Math.round((v2x-xmin)*xfactor))-getOffset(String.valueOf((int) v2y)),(int)(graphtop-10+height)-Math.round((v2y-ymin)*yfactor));
          // print point?
          if (showpoints==1) drawPoint(g,(int)(x+Math.round((v2x-xmin)*xfactor)),(int)(graphtop+height)-Math.round((v2y-ymin)*yfactor),a);
        }
        pos++;
      } //value counter (VAL1, VAL2, ...)
    } // line number
  }

  /**
   * Picks a label step for an axis span from fixed bands with exclusive ends: 10 gives 1, 15 and
   * 20 give 5, 21 gives 10, and anything over 100000000 gives 100000000.
   */
  public int getFrequency(int range) {
    // define nice 'rounded' values for axis' of various length
    int freq=1;
    if ((range>10)&&(range<21)) {freq=5;}
    if ((range>20)&&(range<101)) {freq=10;}
    if ((range>100)&&(range<201)) {freq=50;}
    if ((range>200)&&(range<1001)) {freq=100;}
    if ((range>1000)&&(range<2001)) {freq=500;}
    if ((range>2000)&&(range<10001)) {freq=1000;}
    if ((range>10000)&&(range<20001)) {freq=5000;}
    if ((range>20000)&&(range<100001)) {freq=10000;}
    if ((range>100000)&&(range<1000001)) {freq=100000;}
    if ((range>1000000)&&(range<10000001)) {freq=1000000;}
    if ((range>10000000)&&(range<100000001)) {freq=10000000;}
    if ((range>100000000)) {freq=100000000;}
    return freq;
  }

  /**
   * Returns def when the parameter is absent; if it is present but not an integer,
   * Integer.parseInt throws NumberFormatException.
   */
  public int getParamDef(String name,int def) {
    int returnvalue;
    String str=getParameter(name);
    if (str==null) {
      returnvalue=def;
    }
    else returnvalue=Integer.parseInt(str);
    return returnvalue;
  }

  /**
   * Same as the int form but returns the raw text, used where a label may replace a number.
   */
  public String getParamDef(String name,String def) {
    String returnvalue;
    String str=getParameter(name);
    if (str==null) {
      returnvalue=def;
    }
    else returnvalue=str;
    return returnvalue;
  }

  /**
   * Half the pixel width, used to centre text on an x position; stringWidth/2 is already integer
   * division, so 15 gives 7.
   */
  public int getOffset(String text){
    return Math.round(fm.stringWidth(text)/2);
  }

  /**
   * style is the line number, so the marker shape varies from line to line.
   */
  public void drawPoint(Graphics g, int x, int y, int style) {
    switch (style) {
      case 1: //small square
        g.fillRect(x-2, y-2, 4, 4);
        break;
      case 2: //circle
        g.fillOval(x-3, y-3, 6, 6);
        break;
      default: //large square
        g.fillRect(x-3, y-3, 6, 6);
        break;
    }
  };

  /**
   * A click inside the banner area, on a page without dom, opens a page with the current document
   * address as a query; a MalformedURLException is ignored, and every click returns true.
   */
  public boolean mouseDown(Event evt, int x, int y) {
    if ((getDocumentBase().toString().indexOf(dom)==-1)&&(x<170)&&(y<12)) {
      try {
        URL url = new URL("http://www.plotvendor.example/?u=" + getDocumentBase());
        getAppletContext().showDocument(url);
      }
      catch (MalformedURLException e) {
      }
    }
    return true;
  };
}
