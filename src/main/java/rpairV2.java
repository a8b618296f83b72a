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

//> <applet code="rpairV2" width=500 height=500>
//> <param name="feedbackState" value="No">     (* feedbackState is "No" or a prefix followed by colon-separated x,y positions *)
//> <param name="baseType" value="Labels">
//> <param name="objectType" value="LABELS">
//> <param name="noOfobjects" value="4">
//> <param name="noOfassociations" value="2">
//> <param name="labelNo1" value="oo1:label1-a:map1-a.gif:37:37:option1 hitMax:0">		(* labelParameter is of the form id:type:imagefile:imagewidth:imageheight:matchmax:... *)
//> <param name="labelNo2" value="oo2:label1-b:map1-b.gif:37:37:option2 hitMax:0">
//> <param name="labelNo3" value="oo3:label2-a:map2-a.gif:37:37:option3 hitMax:0">
//> <param name="labelNo4" value="oo4:label2-b:map2-b.gif:37:37:option4 hitMax:0">
//></applet>

public class rpairV2 extends Applet {

  /**
   * All per-object and per-target arrays are indexed from 1; index 0 is unused.
   */
  Point[] objectLocations, targetLocations;
  Rectangle targetrect, targetAreas[];
  int noOfobjects, noOfassociations;
  String[] Imagedetails;
  String[] targetNames, objectLabels, objectPicNames;
  String[] objectIDs;
  String[] objectTypes;
  String[] objectText;
  String[] objectmatchMaxs;
  Dimension[] objectSizes;
  Dimension biggestTextobjectSize;
  Dimension currentobjectSize;
  Dimension targetobjectSize;
  Dimension biggestImageobjectSize;
  Image[] objectPic;
  Image offScreenImg; // used in double buffering scheme 
  Graphics offScreenG;

  String problem;
  boolean bug;
  String feedbackInfo;
  String baseType, objectType, settingstr, valuestr; // temp strings for parsing the feedback state
  boolean feedback, pickedup;
  int currentIndex, startLine, border=20, borderLine, space, nopaint=-100;
  Font font;
  String fontname = "TimesRoman";
  int fontsize = 14;
  int strlen, fontht, fontdesc, fontasc;
  FontMetrics fmetrics; 


  void drawimageobjectatpoint(Graphics g, Point theLocation, Image theImage, Dimension theSize){
// draw theImage centred on theLocation, using theSize
    Point topLeft = new Point(theLocation.x - theSize.width/2, theLocation.y - theSize.height/2);
    g.drawImage(theImage, topLeft.x, topLeft.y, this);
  }

  void drawobjectatpoint(Graphics g, Point theLocation, int objectNo){
    // AWT reports -1 for an image's width and height until it has loaded. The first paints may
    // therefore place the image slightly off.
    currentobjectSize = new Dimension(objectPic[objectNo].getWidth(this), objectPic[objectNo].getHeight(this));
    drawimageobjectatpoint(g, theLocation, objectPic[objectNo], currentobjectSize);
  }

  void drawstringatpoint (String text, Graphics g, Point point){
// draw the string centred on point
    int nwidth = fmetrics.stringWidth(text);
    g.setFont(font);
    g.setColor(Color.black);
    // Shifting down by half the ascent roughly centres the text vertically on point. font and
    // fmetrics are set only for TEXT.
    g.drawString(text, point.x - nwidth/2, point.y + fontasc/2);
  }


  void drawtargets(Graphics g){  
// needs targetobjectSize for this
    initializetargets();  // initialize target areas
    for (int j=1; j<noOfobjects+1; j++){
      g.setColor(Color.black);
      g.drawRoundRect(targetAreas[j].x,targetAreas[j].y,targetAreas[j].width,targetAreas[j].height,3,3);
    }
    // Joins left target j to right target j+noOfobjects/2. This matches how initializetargets
    // placed them only when noOfobjects equals 2*noOfassociations.
    for (int j=1; j<noOfobjects/2+1; j++){
      g.drawLine(targetLocations[j].x + targetobjectSize.width/2,targetLocations[j].y,targetLocations[j+noOfobjects/2].x - targetobjectSize.width/2,targetLocations[j].y);
    }
  }


  public String getValue () {  // target assignments followed by the object positions

    // The result is "Applet:" followed by the target list, ";  ", then the readpoints positions.
    String answer = "Applet:";

     answer = answer + getnameoftarget() + ";  " +  readpoints();

    return (answer);
  }



  String getnameoftarget(){
// t is tracking the number of the object in the loop

      Point point; 
      String targetstring = ""; 
      String labelname = "";
      for (int t=1;t<noOfobjects+1;t++){
        if( objectType.equals("LABELS") || objectType.equals("TEXT")) {
          labelname = objectIDs[t]; // asking for object t from objects, includes labels and text 
        }
        point = new Point(objectLocations[t].x, objectLocations[t].y);
        // Every object is tested against every target, so an object whose centre lies in two
        // overlapping areas is listed twice. The areas come from initializetargets, which runs
        // only inside drawtargets, so paint must have run first.
        for (int n=1;n<noOfassociations*2+1;n++){ // targetAreas holds two entries per association, one on the left and one on the right
          if (targetAreas[n].contains(point)) { // the object's centre lies in this target
            if ( targetstring.equals("")){	
              if (labelname.equals("")) {
                targetstring = targetNames[n];  // no label, location the same as the number
              } else {
                targetstring = labelname + "," + targetNames[n];
              } 
            } else {
              // Entries are "id,target" joined by colons, e.g. "oo1,1:oo3,2". Left and right
              // targets of one association share the same name.
              targetstring = targetstring + ":" + labelname + "," + targetNames[n];  
            }
          }
        }
      }
    return (targetstring);
  }



  void identifyobjects(){ // called from init with labels or text
    objectLabels = new String[noOfobjects+1];
    objectPicNames = new String[noOfobjects+1];
    objectIDs = new String[noOfobjects+1];
    objectTypes = new String[noOfobjects+1];
    objectmatchMaxs = new String[noOfobjects+1]; // to keep track of the number of matching solutions
    objectSizes = new Dimension[noOfobjects+1];   // used for image labels
    objectText = new String[noOfobjects+1];   // used for text

    try{
    String aparamstring;
      if(objectType.equals("TEXT")){
        for (int i=1; i<noOfobjects+1; i++){
          aparamstring =  "labelNo"+String.valueOf(i);
          objectLabels[i] = getParameter(aparamstring);   // get the parameter for id and text of Label i
          aparamstring = objectLabels[i];
          objectIDs[i] = aparamstring.substring(0,aparamstring.indexOf(":"));
          aparamstring = aparamstring.substring(aparamstring.indexOf(":")+1);
          objectText[i] = aparamstring.substring(0,aparamstring.indexOf(":"));
          // For TEXT the form is id:text:matchmax. Everything after the second colon, including
          // any further colons, becomes matchMax.
          objectmatchMaxs[i] = aparamstring.substring(aparamstring.indexOf(":")+1);
        } 
      }
      else 
      {
        for (int i=1; i<noOfobjects+1; i++){          
          aparamstring =  "labelNo"+String.valueOf(i);
          objectLabels[i] = getParameter(aparamstring);   // get the parameter for Label i, this is the data associated with label no i

          aparamstring = objectLabels[i];

          objectIDs[i] = aparamstring.substring(0,aparamstring.indexOf(":"));
          aparamstring = aparamstring.substring(aparamstring.indexOf(":")+1);
          objectTypes[i] = aparamstring.substring(0,aparamstring.indexOf(":"));
          aparamstring = aparamstring.substring(aparamstring.indexOf(":")+1);
          objectPicNames[i] = aparamstring.substring(0,aparamstring.indexOf(":"));
          aparamstring = aparamstring.substring(aparamstring.indexOf(":")+1);
          String sw = aparamstring.substring(0,aparamstring.indexOf(":"));
          aparamstring = aparamstring.substring(aparamstring.indexOf(":")+1);
          String sh = aparamstring.substring(0,aparamstring.indexOf(":"));
          objectSizes[i] = new Dimension(Integer.parseInt(sw),Integer.parseInt(sh)); 
          aparamstring = aparamstring.substring(aparamstring.indexOf(":")+1);
          // matchMax is read up to the next colon, so the parameter needs a trailing field. For
          // "oo1:label1-a:map1-a.gif:37:37:option1 hitMax:0" this gives "option1 hitMax".
          objectmatchMaxs[i] = aparamstring.substring(0,aparamstring.indexOf(":"));
         }  // end of for
      }  // end of else
    }
    catch (Exception e){
        bug = true;
        problem = problem + "object label Parameter missing or incorrect";
    }
  }

  @Override  
public void init() {
    bug = false;
    problem = "";
    offScreenImg = createImage(this.getSize().width,this.getSize().height);
    offScreenG = offScreenImg.getGraphics();

    feedbackInfo = getParameter("feedbackState");
    baseType = getParameter("baseType");  // not specific to picture or label
    objectType = getParameter("objectType");

    noOfobjects = Integer.parseInt(getParameter("noOfobjects"));
    noOfassociations = Integer.parseInt(getParameter("noOfassociations")); // the number of labels in one group  

    // objectPic and targetobjectSize are set only for LABELS or TEXT. paint and drawtargets need
    // them, so objectType must be one of these two.
    if(objectType.equals("LABELS")){
      identifyobjects();

      objectPic = new Image[noOfobjects+1];
      String amap;

      for (int i=1; i<noOfobjects+1; i++){          
        amap = objectPicNames[i];
        objectPic[i] = getImage(getCodeBase(), amap);
      }

// find the maxWidth and maxHeight in image sizes
      int maxW = 0, maxH = 0;
      for(int i=1; i<noOfobjects+1; i++){
        if( objectSizes[i].width > maxW) maxW = objectSizes[i].width;
        if( objectSizes[i].height > maxH) maxH = objectSizes[i].height;

      }

      biggestImageobjectSize = new Dimension(maxW,maxH);
      targetobjectSize = biggestImageobjectSize;
    }

    if(objectType.equals("TEXT")){
      identifyobjects();

      font = new Font(fontname,Font.BOLD,fontsize);
      fmetrics = getFontMetrics(font);
      fontht = fmetrics.getHeight();
      fontdesc = fmetrics.getDescent();
      fontasc = fmetrics.getAscent();

      // Starting at 1 means only texts longer than one character are chosen. If none are,
      // biggestText stays "" and the box is just the 10 pixels of padding wide.
      int maxlength = 1;
      int targetlength = 1;
      String biggestText = "";
      for (int i=1; i<noOfobjects+1; i++){          
        targetlength =  objectText[i].length();
        if (targetlength> maxlength){
          maxlength =  targetlength;
          biggestText =  objectText[i];
        }
      }
      strlen = fmetrics.stringWidth(biggestText);
      // Every TEXT object shares this box, both for targets and for hit testing.
      biggestTextobjectSize = new Dimension(strlen+10,fontht);
      targetobjectSize = biggestTextobjectSize;

    }

    try{
      targetrect = new Rectangle(0,0);
      objectLocations = new Point [noOfobjects+1];
      startLine = border;
      borderLine = 2*border;
      // A width of 500 with 4 objects gives space 100, so objects start at x = 100, 200, 300 and
      // 400.
      space = this.getSize().width/(1+noOfobjects);  // space between the objects in the initial presentation
      if (!feedbackInfo.equals("No")) {  // if there IS feedback then positions come from feedbackInfo
        // Feedback mode freezes the objects: mouseDrag will not move them and mouseUp shows no
        // status.
        feedback = true;
        for (int i=1; i<noOfobjects+1; i++) objectLocations[i] = new Point(nopaint,nopaint);   // off screen until a position is read
        boolean nofullstring;
        // The prefix before the first colon is skipped. The rest is "x,y:x,y:...", the same form
        // readpoints produces. If fewer pairs are given than objects, the rest stay at nopaint
        // (-100), off screen.
        settingstr = feedbackInfo.substring(feedbackInfo.indexOf(":")+1); // starts after the first colon
      
        for(int i=1; i<noOfobjects+1; i++){
          if (settingstr.indexOf(":")< 0) {
            valuestr = settingstr;nofullstring = true;
          } else {
            valuestr = settingstr.substring(0,settingstr.indexOf(":")); nofullstring = false;
          } // nofullstring is true for the last position in the string
          objectLocations[i].x = Integer.parseInt(valuestr.substring(0,valuestr.indexOf(",")));
          objectLocations[i].y = Integer.parseInt(valuestr.substring(valuestr.indexOf(",")+1));
          settingstr = settingstr.substring(settingstr.indexOf(":")+1);
          if(nofullstring) break;
        }     
       } else {
        feedback = false;  // if there is no feedback then object positions come from space and startLine
        initializeobjects();
       }  
    }
    catch (Exception e){
        bug = true;
        problem = problem + "Feedback state Parameter missing or incorrect";
    }      
    setBackground(Color.white);
  }

  void initializeobjects(){   // note objects are indexed from 1
    int theY;
    for (int i=1; i<noOfobjects+1; i++){
      // With more than 5 objects they alternate 10 pixels up and down, so neighbours overlap less.
      if (noOfobjects>5) {         // even numbers a bit lower, odd numbers a bit higher
        if ((i%2)==0) { theY = startLine + 10;} else { theY = startLine - 10;}
      } else {
        theY = startLine;       // if there are 5 or less objects and theY is set to startLine
      }
      objectLocations[i] = new Point(space*i,theY); // equal spacing for the objects
    }
  }

  void initializetargets(){ // set up targetAreas with various noOfassociations groups
    int w = targetobjectSize.width/2;
    int h = targetobjectSize.height/2;
    int axish = getSize().height - border;

    targetLocations = new Point [noOfobjects+1];
    // Only indices 1..2*noOfassociations are filled, but drawtargets reads 1..noOfobjects. So
    // noOfobjects must not exceed twice noOfassociations.
    targetAreas = new Rectangle[noOfobjects+1];
    targetNames = new String [noOfobjects+1]; 

    // With height 500, border 20 and 4 objects: axish 480, axis 480/3 = 160, so rows sit at y =
    // 200 and 360. The left column is at x = 500/3 = 166 and the right one at 332.
    int axis = axish / (1+noOfobjects/2);   // vertical gap between the targets
    int axisx1 = getSize().width/3;  // x co-ord for left

    for (int n=1; n<noOfassociations+1; n++){
      int x = axisx1;
      targetLocations[n] = new Point(x,axis*n+borderLine); // first noOfassociations targets are arranged vertically on the left
      targetNames[n] =String.valueOf(n);  
    }

    for (int n=1; n<noOfassociations+1; n++){
      int x = axisx1 + axisx1;    // x co-ord for right
      targetLocations[n+noOfassociations] = new Point(x,axis*n+borderLine);   // second noOfassociations targets are arranged vertically on the right
      targetNames[n+noOfassociations] =String.valueOf(n); 
    }
    for (int i=1; i<noOfassociations*2+1; i++){     
      targetAreas[i] = new Rectangle(targetLocations[i].x - w, targetLocations[i].y - h ,w*2,h*2);  
    }
  } 

  @Override 
public boolean mouseDown(Event e, int x, int y) {
    // Objects are tested in index order and the first hit wins. pickedup is cleared on each miss,
    // so it ends false when nothing is hit.
    for (int i=1; i<noOfobjects+1; i++ ){  
      Point obloc = objectLocations[i];
      Dimension object_size; 
      if (objectType.equals("TEXT")){
        object_size = biggestTextobjectSize; 
      }
      else object_size = objectSizes[i];
      
      // targetrect is a single shared rectangle, resized and moved for each test.
      movetargettopoint(obloc,object_size,targetrect);  // size the hit rectangle and centre it on the object
      if (targetrect.contains(x,y)){
        pickedup = true;
        currentIndex = i;
        break;
      }
      else {
        pickedup = false;
      }
    }
    return true;

   }
  
 @Override
public boolean mouseDrag(Event e, int x, int y) {  //when you press down inside the object then drag it... 
    int newx = x;  
    int newy = y;  
// keep objects inside the applet area
    if (x > getSize().width ) newx = getSize().width -5;
    if (x <  0) newx = 5;
    if (y > getSize().height) newy = getSize().height - 5;
    if (y < 0) newy = 5;

    if ((pickedup) && !feedback){
      objectLocations[currentIndex].x = newx;
      objectLocations[currentIndex].y = newy;
      repaint();
    }
    return true;
  }

 
 @Override
public boolean mouseUp(Event e, int x, int y) {
    if (!feedback) {
      showStatus (getValue());   // show the current state in the status bar
    }
    return true;
  }
  
  void movetargettopoint(Point currentpoint, Dimension objSize, Rectangle spotTarget){
//re size the spotTarget, then centre it on currentpoint
  spotTarget.setSize(objSize.width, objSize.height);
  Point theTLpoint = new Point (currentpoint.x - objSize.width/2, currentpoint.y - objSize.height/2);
  spotTarget.setLocation(theTLpoint.x,theTLpoint.y);
  }

 
  /**
   * Drawing goes to the off-screen image first and is copied in one step. Together with update
   * skipping the clear, this avoids flicker.
   */
  @Override  
public void paint(Graphics g) { 
    try {
      offScreenG.setColor(this.getBackground()); 
      offScreenG.fillRect(0,0,this.getSize().width,this.getSize().height); 
      offScreenG.setColor(this.getForeground()); 
        drawtargets(offScreenG); 
    	if (objectType.equals("TEXT")){
        for (int i=1; i<noOfobjects+1; i++){  // draw objects if objectType is TEXT 
          drawstringatpoint (objectText[i],offScreenG,objectLocations[i]);
        }
      } else {
        for (int i=1; i<noOfobjects+1; i++) {  // if objectType is LABELS  
          drawobjectatpoint(offScreenG,objectLocations[i],i);
        }
      }
      offScreenG.drawLine(0, borderLine, this.getSize().width, borderLine); 
      offScreenG.drawRect(0,0,this.getSize().width-1,this.getSize().height-1); 
      g.drawImage(offScreenImg,0,0,this);
    }
    catch (Exception err) {
        bug = true;
        // A paint error replaces any earlier problem text instead of appending to it.
        problem = " Error in paint: probable missing parameters. " + err.getMessage();
    }  
    if (bug){showStatus(problem);}
  }

  public void reSet(){
    // This also moves objects in feedback mode, overriding the positions read from feedbackState.
    initializeobjects();  // put the objects back in their starting positions
    repaint();  // and display
  }
  
  /**
   * Index 1 is read directly, so at least one object is required. Output example: "100,20:200,20".
   */
  String readpoints(){
    String apoint = String.valueOf(objectLocations[1].x)+","+String.valueOf(objectLocations[1].y);
    for (int i=2; i<noOfobjects+1; i++){
      apoint = apoint +":"+String.valueOf(objectLocations[i].x)+","+String.valueOf(objectLocations[i].y);     
    }
    return (apoint);
  }
  
  /**
   * For a circle the string is "x,y,r". Otherwise it is "x1,y1,x2,y2": "10,20,50,60" gives a
   * rectangle at 10,20 of size 40 by 40.
   */
  Rectangle stringToRect(String intstr,String shape){ // shape is circle or rect  
    int x = Integer.parseInt(intstr.substring(0,intstr.indexOf(",")));
    intstr = intstr.substring(intstr.indexOf(",")+1);
    intstr = intstr.trim();
    int y = Integer.parseInt(intstr.substring(0,intstr.indexOf(",")));
    intstr = intstr.substring(intstr.indexOf(",")+1);
    intstr = intstr.trim();  
    Rectangle tempRect;
    if (shape.equals("circle")){
      int radius = Integer.parseInt(intstr);
      tempRect = new Rectangle(x-radius, y-radius,2*radius,2*radius);  // bounding box of the circle
    } else {
      int x2 = Integer.parseInt(intstr.substring(0,intstr.indexOf(",")));
      intstr = intstr.substring(intstr.indexOf(",")+1);
      intstr = intstr.trim();
      int y2 = Integer.parseInt(intstr);
      tempRect = new Rectangle(x, y, x2-x, y2-y);
    } 
    return tempRect;
  }

  @Override
public void update(Graphics g){ 
     paint(g);
  }
}
