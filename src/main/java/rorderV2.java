import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

// Applet that lets the user drag objects into an order along a row or column,
// or shows a given ordering as feedback
public class rorderV2 extends Applet {
   /**
    * All per-object arrays are 1-based and sized no_of_objects+1, so index 0 is never used.
    */
   Point objectpoints[];
   Rectangle targetrect;
   int no_of_objects;
   String objectnames[];
   String objectidents[];
   Image objectpic[];

   Image offscreenImg;
   Graphics offscreenG;

   String Problem;
   boolean bug;

   // appletstuff
   String feedbackinfo;
   String baseType;  
   String orientation; // Column or Row
   String objectType;
   // internal info
   String settingstr, valuestr, objectno;
   boolean feedback;
   boolean pickedup;
   int currentindex;
   int startline, space;
   boolean textmarkers;

   /**
    * Until an image has loaded, getWidth and getHeight return -1, so the centring offset is wrong
    * until a later repaint.
    */
   void drawImageatpoint (Graphics g, Point p,Image i,Dimension d) {
      // draws image so that centres of image and dimension coincide with p
      Point ul =  new Point( p.x - d.width/2, p.y - d.height/2 );
      g.drawImage(i,ul.x,ul.y,this);
   }

   /**
    * Centres the text horizontally on p. Half the ascent roughly centres it vertically. This only
    * works in text mode, where f and fmetrics are set.
    */
   void drawstringatpoint (String s, Graphics g, Point p) {
      // given a point draws a string at that point
      int strlen = fmetrics.stringWidth(s);
      g.setFont(f);
      g.drawString(s,p.x - strlen/2, p.y + fontasc/2);
   }

   public String getValue() {
      // returns something like "RenderObjectApplet:orderedIdentifiers"
      String apname = "RenderObjectApplet:";
      return apname+readpoints();
   }

   /**
    * Each ObjectNo<i> parameter is "ident:name" or "ident:name;...". Everything before the first
    * ":" becomes the identifier. Only the part between ":" and the first ";" becomes the name. For
    * 222:book.gif;1,2 the identifier is 222 and the name is book.gif.
    */
   void identifyobjects() {
      //parse the objectidentifiers and map names
      //i.e. there may be something in paramater ObjectNo like: 222:book.gif;1,2
      int pos;
      String s, s1;
      String objparams[] = new String[no_of_objects+1];
      objectnames = new String[no_of_objects+1];
      objectidents = new String[no_of_objects+1];
      objectpic = new Image[no_of_objects+1];
      try {
         for (int i=1;i<no_of_objects+1;i++) {
            String s_objno = "ObjectNo" + String.valueOf(i);
            objparams[i] = getParameter(s_objno);
            pos = objparams[i].indexOf(":");
            s1 = objparams[i].substring(pos+1); // now we have "book.gif;1,2" or "book.gif"
            // is it a multiple answer set? Just take the first!
            pos = s1.indexOf(";");
            // A ";" at position 0 is not stripped, because the check is pos > 0.
            if (pos > 0) s1 = s1.substring(0,s1.indexOf(";"));
            objectnames[i] = s1; 
            // identifier
            pos = objparams[i].indexOf(":");
            s = objparams[i].substring(0, pos);
            objectidents[i] = s;
            // we need a picture
            // do we have a text type object?
            if (!textmarkers) objectpic[i] = getImage(getCodeBase(), objectnames[i]);
         }
      } catch (Exception e) {
            bug = true;
            Problem = Problem + "Response label Parameter missing or incorrect";
      }
   }

   Font f;
   String fontname = "TimesRoman";
   int fontsize = 28;
   int strlen, fontht,fontdesc,fontasc;
   FontMetrics fmetrics;

   /**
    * Order matters: textmarkers must be set before identifyobjects(), which loads pictures only
    * for non-text objects, and the font size is read and the font metrics exist only in text mode.
    */
   public void init() {
   	bug = false;
   	Problem = "";
      offscreenImg = createImage(getSize().width, getSize().height);
      offscreenG = offscreenImg.getGraphics();
      //get the picture name and dimension from parameter list
         feedbackinfo = getParameter("feedbackstate");
         baseType = getParameter("baseType");
         orientation = getParameter("orientation");
         objectType = getParameter("objectType");
         if (objectType.equals("Text")) textmarkers = true;
         else textmarkers = false;
         if (textmarkers){ // fiddle with fonts etc.
            fontsize = Integer.parseInt(getParameter("fontsize"));
            // set up the font;
            f = new Font(fontname, Font.BOLD, fontsize);
            fmetrics = getFontMetrics(f);
            fontht = fmetrics.getHeight();
            fontdesc = fmetrics.getDescent();
            fontasc = fmetrics.getAscent();
         } // end of conditional text type
         no_of_objects = Integer.parseInt(getParameter("noOfObjects"));
         identifyobjects();
      try {
        targetrect = new Rectangle(0,0);
        objectpoints = new Point[no_of_objects+1];
        if (orientation.equals("Column")) {
          // Zero objects throws ArithmeticException here, which the catch below turns into the bug
          // message. With a height of 400 and 4 objects, space is 100.
          space = getSize().height/no_of_objects;
          startline = getSize().width/2;
        } else {
          space = getSize().width/no_of_objects;
          startline = getSize().height/2;
        }                                          
        // now we parse feedbackinfo and set up targets
        if (!feedbackinfo.equals ("No")) { // we have student response or correction
          feedback = true;
          // Objects not named in the feedback string keep x and y at nopaint (-100), so they are
          // drawn off-screen.
          for (int i=1; i<no_of_objects+1;i++) objectpoints[i]= new Point(nopaint,nopaint);
          // dispose of feedback identifier
          settingstr = feedbackinfo.substring(feedbackinfo.indexOf(":")+1); // now internal form
          // now remove feedback message
          settingstr = settingstr.substring(settingstr.indexOf(":")+1); // now internal form
          for (int rep=1; rep < no_of_objects+1; rep++) {
            boolean end;
            if (settingstr.indexOf(";") < 0) {
              valuestr = settingstr;
              end = true;
            }
            else {
              valuestr = settingstr.substring(0,settingstr.indexOf(";"));
              end = false;
            }
            if (orientation.equals("Row")) {
              // Only the number after the comma is used. Entries are assigned to objects by
              // position in the list, not by their identifier.
              objectpoints[rep].x = Integer.parseInt(valuestr.substring(valuestr.indexOf(",")+1));
              objectpoints[rep].y = startline;
            }
            else {
              objectpoints[rep].y = Integer.parseInt(valuestr.substring(valuestr.indexOf(",")+1));
              objectpoints[rep].x = startline;
            }
            settingstr = settingstr.substring(settingstr.indexOf(";")+1);
            if (end) break;          
          }
        } else {
          feedback = false;
          initpoints();
        } //end of feedback option
      } catch (Exception e) {
            bug = true;
            Problem = Problem + "Feedback state Parameter missing or incorrect";
      }
      setBackground(Color.white);
   }

   /**
    * Spreads the objects evenly, one per slot of size space. With space 100 the centres fall at
    * 50, 150, 250 and 350.
    */
   void initpoints() {
     int basepoint;
     if (orientation.equals("Column")) {
       basepoint = startline;
       objectpoints[1] = new Point(basepoint,space/2);
       for (int i=2; i<no_of_objects+1;i++)    
         objectpoints[i] = new Point(basepoint,space/2+space*(i-1));
     } else {
       basepoint = startline;
       objectpoints[1] = new Point(space/2,basepoint);
       for (int i=2; i<no_of_objects+1;i++)    
         objectpoints[i] = new Point(space/2+space*(i-1),basepoint);
     }
   }

   /**
    * The first object in index order whose bounding box contains the click is picked up. A miss
    * clears pickedup.
    */
   public boolean mouseDown(Event e, int x, int y) {
    // work out which of the targets is the hottest choice
    // need to check with each object, and thus convert object points to rectangles
    int i;
    Dimension dims;
    Point pnt;
    Image im;

    try {
     for (i=1; i < no_of_objects+1; i++) {
      if (!textmarkers) {
       im = objectpic[i];
       dims = new Dimension(im.getWidth(this),im.getHeight(this));
      } else {
       dims = new Dimension(fmetrics.stringWidth(objectnames[i]),fontht);
      }
      pnt = objectpoints[i];
      movetargettopoint(pnt, dims, targetrect);
      if (targetrect.contains(x,y)) {
        pickedup = true;
        currentindex = i;
        break;
      } else pickedup = false;
     }
    } catch (Exception exc) {
     bug = true;
     Problem = " Error in mousedown.";
    }
    if (bug) showStatus(Problem);
    return true;
   }

   
   public boolean mouseDrag(Event e, int x, int y) {
    int newx= x;
    int newy= y;
    int objwidth, objheight;
    Image im;
    // Dragging is disabled in feedback mode.
    if (pickedup && !feedback) {
      if (!textmarkers) {
       im = objectpic[currentindex];
       objheight = im.getHeight(this);
       objwidth = im.getWidth(this);
      } else {
       objheight = fontht;
       objwidth = fmetrics.stringWidth(objectnames[currentindex]);
      }
      // mouse has coord x, y
      // ensure that centre won't go over edge
      if (x > getSize().width - objwidth/2) newx = getSize().width - objwidth/2;
      if (x < objwidth/2) newx = objwidth/2;
      if (y > getSize().height - objheight/2) newy = getSize().height - objheight/2;
      if (y < objheight/2) newy = objheight/2;
       objectpoints[currentindex].x = newx;
       objectpoints[currentindex].y = newy;
         repaint();
    }
    return true;
   }
   
   public boolean mouseUp(Event e, int x, int y) {
    // In feedback mode nothing is reported on mouse up.
    if (!feedback) showStatus(getValue());
    return true;
   }
   
   void movetargettopoint(Point p, Dimension d, Rectangle r){
      // sets the rectangle to correct dimension and location corresponding to point
      // presumes that on entry the correct dimension has been placed in dim structure
      r.setSize(d.width,d.height);
      Point temp =  new Point(p.x - d.width/2, p.y - d.height/2);
      r.setLocation(temp.x,temp.y);
   }
   
   int nopaint = -100;
   
   
   /**
    * Everything is drawn into the offscreen buffer, which is then copied in one step. The buffer
    * keeps the size the applet had at init.
    */
   public void paint(Graphics g) {
    int i;
    Image objpic;
    Dimension objdim;
    // Iterate through objects and draw them
    try{
     offscreenG.setColor(getBackground());
     offscreenG.fillRect(0,0,getSize().width,getSize().height);
     offscreenG.setColor(getForeground());
     for (i=1; i < no_of_objects+1; i++) {
       if (!textmarkers) {
        objpic = objectpic[i];
        objdim = new Dimension(objpic.getWidth(this),objpic.getHeight(this));
        drawImageatpoint(offscreenG, objectpoints[i], objpic, objdim);
       } else {
        drawstringatpoint(objectnames[i],offscreenG,objectpoints[i]);
       }
     }
    g.drawImage(offscreenImg,0,0,this);
    } catch (Exception exc) {
     bug = true;
     Problem = " Error in paint: probable missing parameters.";
    }
    if (bug) showStatus(Problem);
   }

   /**
    * Overridden so the applet is not cleared before painting, which avoids flicker.
    */
   public void update(Graphics g) {
   paint(g);
   }

    public void reSet(){
      // In feedback mode this replaces the feedback positions with the evenly spaced layout.
      initpoints();
      repaint();
    }

   
   /**
    * Row mode reports x and Column mode reports y. For example, "A,150;B,50" becomes
    * "B,A:A,150;B,50" when baseType is identifier.
    */
   String readpoints() {  // returns something like: 1,120;2,40 or, for identifiers, 2,1:1,120;2,40
    int i;
    String s;
    String temp[];
    if (orientation.equals("Row")) {
      s = objectidents[1] + "," + String.valueOf(objectpoints[1].x);
      for (i=2; i<no_of_objects+1;i++) {
         s = s+";"+objectidents[i] + ","+ String.valueOf(objectpoints[i].x); 
         }
    } else {
       s = objectidents[1] + "," + String.valueOf(objectpoints[1].y);
       for (i=2; i<no_of_objects+1;i++) {
          s = s+";"+objectidents[i] + ","+ String.valueOf(objectpoints[i].y); 
       }
    }
    String positions = s;
    if (!baseType.equals("identifier")) return s;
    // if we get to here we have request to return an identifier list
    temp = new String[no_of_objects+1];
    for (i=1; i < no_of_objects+1;i++) {
     if (orientation.equals("Row")){
        temp[i] = objectidents[i] + ";" + String.valueOf(objectpoints[i].x);
      } else {
        temp[i] = objectidents[i] + ";" + String.valueOf(objectpoints[i].y);
      }
    } 
    //bubble sort
    String hold;
    // Ascending by position. Strict > keeps equal positions in index order.
    for (int j=1; j<no_of_objects;j++) {
       for (int j1=1;j1<no_of_objects;j1++) {
          String thispos = temp[j1].substring(temp[j1].indexOf(";")+1);
          String nextpos = temp[j1+1].substring(temp[j1+1].indexOf(";")+1);
          if (Integer.parseInt(thispos) > Integer.parseInt(nextpos)) {
            hold = temp[j1+1];
            temp[j1+1] = temp[j1];
            temp[j1] = hold;
          }
       }
     }
    s = temp[1].substring(0,temp[1].indexOf(";"));
    for (i=2; i<no_of_objects+1;i++) {
     s = s+ "," + temp[i].substring(0,temp[i].indexOf(";")); 
    }
    // ordered identifiers followed by the raw positions
    return s+":"+positions;
   }  

   /**
    * For "10,20,110,70" the result is a 100x50 rectangle at (10,20).
    */
   Rectangle stringToRect(String s) { // xtopleft,ytopleft,xbottomright,ybottomright
    int xut,yut,xbr,ybr;
    Rectangle r;
    xut = Integer.parseInt(s.substring(0,s.indexOf(",")));
    s = s.substring(s.indexOf(",")+1);
    yut = Integer.parseInt(s.substring(0,s.indexOf(",")));
    s = s.substring(s.indexOf(",")+1);
    xbr = Integer.parseInt(s.substring(0,s.indexOf(",")));
    s = s.substring(s.indexOf(",")+1);
    ybr = Integer.parseInt(s);
    r = new Rectangle(xut,yut,xbr-xut,ybr-yut);
    return(r);
   }

}
