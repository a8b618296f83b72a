/*
 * Shows a drag-and-drop matching applet: background images from page parameters, plus pairs of
 * round markers joined by lines, which the user drags to places on the images. init reads the
 * parameters, then either lays the markers out in a row of pairs or loads fixed positions from a
 * feedback string, which turns dragging off. The mouse handlers move one picked-up marker through
 * the shared markerLocations array, and paint redraws everything into an off-screen image.
 * getValue reports each marker's coordinates, and the name of the target area under each marker
 * when target areas are set.
 */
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

public class rassociateV2 extends Applet {

	/**
	 * Marker positions are 1-based and run up to noOfMarkers, so index 0 is never used; markers
	 * 2k-1 and 2k form one pair.
	 */
	Point markerLocations[];

	Rectangle targetrect;
	/**
	 * Filled only when identifiedTargets is TRUE; 1-based like the marker array, with the name of
	 * each area kept at the same index in targetNames.
	 */
	Rectangle targetAreas[];

	/**
	 * After init this is twice the noOfMarkers parameter, because that parameter counts pairs.
	 */
	int noOfMarkers;
	int noOfTargets;
	int noOfImages;
	int markerdiameter = 8;
	String Imagedetails[];


	String targetNames[];



	/**
	 * Built once from the initial diameter, so a later change to markerdiameter does not resize
	 * the hit box used by mouseDown.
	 */
	Dimension markerSize = new Dimension(markerdiameter, markerdiameter);

	Image defaultMarkerPic;
	Image markerPic[];
	String testImage;

	Image mainPic[], offScreenImg;
	Graphics offScreenG;

	String problem,  feedbackInfo, baseType, markerType, settingstr, valuestr;
	boolean bug, feedback, pickedup, targetsIdentified ;
	int currentIndex, startLine;
	int border = 30, borderLine, space;
	/**
	 * Both coordinates of a feedback marker start at this value, so a marker that gets no entry in
	 * the feedback string sits off-canvas.
	 */
	int nopaint=-100;
	Font f;
	String fontname="TimesRoman";
	int fontsize=12;
	int strlen, fontht, fontdesc, fontasc;
	FontMetrics fmetrics;

	/****************************************************************************************************
	 * Complementary marker tasks: always associates same numbered matching markers when drawing segments.
	 *****************************************************************************************************/

	int companion(int a) {
		// Pairs odd with the next even index: companion(3)=4 and companion(4)=3.
		if (a % 2 == 0) return a - 1;
		else return a + 1;
	}


	/*****************************************************************************************************
	 * Draws Line segments connecting marker points
	 ******************************************************************************************************/
	void drawconnection(Graphics g, Point A, int ind) {
		Point tmpA;
		// Each marker draws its own line, so every pair's connecting line is drawn twice, once
		// from each end.
		tmpA = markerLocations[companion(ind)];
		g.drawLine(A.x, A.y, tmpA.x, tmpA.y);
	}

	void drawconnectionspare(int ind, Graphics g) {
		Point A = new Point(0, 0), B = new Point(0, 0);
		Point tmpA, tmpB;
		int dx, dy;
		double section;

		tmpA = markerLocations[ind];
		tmpB = markerLocations[companion(ind)];
		dx = tmpA.x - tmpB.x;
		dy = tmpA.y - tmpB.y;
		section = Math.sqrt(dx * dx + dy * dy);

		section = (markerdiameter / 2) / section;
		A.x = markerLocations[ind].x + (int) Math.round(dx / section);
		A.y = markerLocations[ind].y + (int) Math.round(dy / section);

		B.x = markerLocations[companion(ind)].x + (int) Math.round(dx / section);
		B.y = markerLocations[companion(ind)].y + (int) Math.round(dy / section);

		g.drawLine(A.x, A.y, B.x, B.y);
	}

	/********************************************************************************************************
	 * Draws a marker at the given x-y coordinate
	 ***************************************************************************************************/
	void drawmarkeratpoint(Graphics g, Point origmarkerpos, Dimension markersize, int currindex) {
		Point markerpos = new Point(0, 0);

		// Shifts by half the width, in y as well, so the oval is centred on the stored point,
		// matching the hit box that movetargettopoint builds.
		markerpos.x = origmarkerpos.x - (markersize.width / 2);
		markerpos.y = origmarkerpos.y - (markersize.width / 2);

		g.drawOval(markerpos.x, markerpos.y, markerdiameter, markerdiameter);
		g.fillOval(markerpos.x, markerpos.y, markerdiameter, markerdiameter);


		drawconnection(g, origmarkerpos, currindex);
	}


	/****************************************************************************************************
	 * Returns a string containing the current position of all markers with target name
	 ***************************************************************************************************/
	public String getValue() {
		String x = "Applet:";

		// Without target areas only the coordinate list follows the "Applet:" prefix.
		if (targetsIdentified) {
			x += getnameoftarget() + ";  " + readpoints();
		} else x += readpoints();
		return x;
	}

	String getnameoftarget() {
		String targetnamestr = "";
		Point tmpPt;
		String tmpname = "";
		boolean valid;
		for (int mindex = 1; mindex < noOfMarkers + 1; mindex++) {
			tmpPt = new Point(markerLocations[mindex].x, markerLocations[mindex].y);
			valid = false;
			for (int tindex = 1; tindex < noOfTargets + 1; tindex++) {
				// The loop keeps checking after a match, so where areas overlap the
				// highest-numbered matching target gives the name.
				if (targetAreas[tindex].contains(tmpPt)) {
					valid = true;
					tmpname = targetNames[tindex];
				}
			}

			// Produces one colon-separated entry per marker, with "%" for a marker outside every
			// area; for example, marker 1 in area "A" and marker 2 outside any area give "A:%".
			if (valid) {
				if (targetnamestr.equals("")) {
					targetnamestr = tmpname;
				} else
					targetnamestr += ":" + tmpname;
			} else {
				if (targetnamestr.equals("")) {
					targetnamestr = "%";
				} else
					targetnamestr += ":" + "%";
			}

		}
		return targetnamestr;
	}


	/*******************************************************************************************************
	 * Fills the array targetAreas with the parameter settings provided in the html
	 * Convert the parameter string into a Rectangle
	 ***************************************************************************************************/
	void identifytargetareas() {
		String targettypestr[], rectstr;
		String tmpStr;

		// Parsed again here, outside the try, so a missing or non-numeric noOfTargets throws from
		// init rather than setting the bug flag.
		noOfTargets = Integer.parseInt(getParameter("noOfTargets"));
		targettypestr = new String[noOfTargets + 1];
		targetNames = new String[noOfTargets + 1];
		targetAreas = new Rectangle[noOfTargets + 1];
		try {
			for (int index = 1; index < noOfTargets + 1; index++) {
				tmpStr = "Targetno" + String.valueOf(index);
				targettypestr[index] = getParameter(tmpStr);
				// Each Targetno parameter reads "type:name:coords"; the part before the first
				// colon is the shape type passed to stringToRect.
				String tmptarget = targettypestr[index].substring(0, targettypestr[index].indexOf(":"));
				targettypestr[index] = targettypestr[index].substring(targettypestr[index].indexOf(":") + 1);


				targetNames[index] = targettypestr[index].substring(0, targettypestr[index].indexOf(":"));

				rectstr = targettypestr[index].substring(targettypestr[index].indexOf(":") + 1);
				targetAreas[index] = stringToRect(rectstr, tmptarget);
			}
		} catch (Exception anyerror) {
			bug = true;
			// Appended, so a message from the feedback parsing in init is kept ahead of this one.
			problem += "Target Area Parameter missing or incorrect";
		}
	}


	/****************************************************************************************************
	 * Performs necessary initialization
	 ***************************************************************************************************/

	public void init() {
		int lastentry;
		String tmpStr;


		bug = false;
		problem = "";

		// The off-screen buffer has the applet's size at init; paint draws into it, so it must
		// exist before the first repaint.
		offScreenImg = createImage(getSize().width, getSize().height);
		offScreenG = offScreenImg.getGraphics();



		noOfImages = Integer.parseInt(getParameter("NoOfMainimages"));
		Imagedetails = new String[noOfImages + 1];

		// Each Mainimageno parameter is stored raw and parsed again on every paint.
		for (int index = 1; index < noOfImages + 1; index++) {
			tmpStr = "Mainimageno" + String.valueOf(index);
			Imagedetails[index] = getParameter(tmpStr);

		}







		feedbackInfo = getParameter("feedbackState");
		baseType = getParameter("baseType");
		markerType = getParameter("markerType");



		noOfMarkers = Integer.parseInt(getParameter("noOfMarkers"));
		// Example: noOfMarkers=2 gives 4 markers, in pairs (1,2) and (3,4).
		noOfMarkers = 2 * noOfMarkers;
		noOfTargets = Integer.parseInt(getParameter("noOfTargets"));


		if (getParameter("identifiedTargets").equals("TRUE")) {
			targetsIdentified = true;
		} else targetsIdentified = false;

		try {
			targetrect = new Rectangle(0, 0);
			markerLocations = new Point[noOfMarkers + 1];

			startLine = getSize().height - border;
			borderLine = getSize().height - 2 * border;
			// Divides the width into one more slot than there are pairs; width 300 with 2 pairs
			// gives space 100.
			space = (getSize().width) / (1 + noOfMarkers / 2);

			if (!feedbackInfo.equals("No")) {
				feedback = true;
				for (int index = 1; index < noOfMarkers + 1; index++) {
					markerLocations[index] = new Point(nopaint, nopaint);
				}

				// Text up to the first colon is skipped; the rest is read as "x,y:x,y:…", one
				// entry per marker in index order.
				settingstr = feedbackInfo.substring(feedbackInfo.indexOf(":") + 1);

				for (int index = 1; index < noOfMarkers + 1; index++) {
					// An entry with no colon after it is the last; the loop stops there, and any
					// markers left over keep their off-canvas positions.
					if (settingstr.indexOf(":") < 0) {
						valuestr = settingstr;
						lastentry = 1;
					} else {
						valuestr = settingstr.substring(0, settingstr.indexOf(":"));
						lastentry = 0;
					}

					markerLocations[index].x = Integer.parseInt(valuestr.substring(0, valuestr.indexOf(",")));
					markerLocations[index].y = Integer.parseInt(valuestr.substring(valuestr.indexOf(",") + 1));


					// When no colon remains, indexOf returns -1 and the substring from 0 returns
					// the whole string, but the break below ends the loop first.
					settingstr = settingstr.substring(settingstr.indexOf(":") + 1);
					if (lastentry==1)break;
				}
			} else {
				feedback = false;
				// Only the non-feedback path lays markers out, so in feedback mode the layout
				// comes wholly from the string.
				initializemarkers();
			}
		} catch (Exception anyerror) {
			bug = true;
			problem += "Feedback state Parameter missing or incorrect";
		}

		if (targetsIdentified) {
			identifytargetareas();
		}

		setBackground(Color.white);

	}

	/****************************************************************************************************
	 * Places the markers in pairs, evenly spaced above and below the start line
	 ****************************************************************************************************/
	void initializemarkers() {
		int mpx, mpy;
		for (int index = 1; index < noOfMarkers + 1; index++) {

			// With diameter 8, marker 1 goes to (space-4, startLine-12) and marker 2 to (space-4,
			// startLine+4), so the two markers of a pair share an x one slot apart from the next
			// pair.
			if (index % 2 == 1) {
				mpy = startLine - markerdiameter - markerdiameter / 2;
				mpx = (space * (index + 1)) / 2 - markerdiameter / 2;
			} else {
				mpy = startLine + markerdiameter - markerdiameter / 2;
				mpx = (space * index) / 2 - markerdiameter / 2;
			}
			markerLocations[index] = new Point(mpx, mpy);
		}
	}
	/***************************************************************************************************
	 * Handles mouse clicks
	 ***************************************************************************************************/

	public boolean mouseDown(Event e, int x, int y) {
		Point p;
		boolean currentTarget;
		// The lowest-indexed marker under the click wins; if none is hit, pickedup ends false.
		// With no markers the loop never runs and pickedup keeps its last value.
		for (int index = 1; index < noOfMarkers + 1; index++) {
			p = markerLocations[index];
			movetargettopoint(p, markerSize, targetrect);
			currentTarget = targetrect.contains(x, y);
			if (currentTarget) {
				pickedup = true;
				currentIndex = index;
				break;
			}
			pickedup = false;
		}
		return true;
	}

	/***************************************************************************************************
	 * Handles picking up and dropping of markers during dragging
	 ***************************************************************************************************/
	public boolean mouseDrag(Event e, int x, int y) {
		// Dragging is blocked in feedback mode, so fixed positions cannot be moved.
		if (pickedup & (!feedback))
		{
			// Clamps a pointer that has left the applet to 5 pixels inside the edge it crossed.
			if (x > getSize().width) x = getSize().width - 5;
			if (x < 0) x = 5;
			if (y > getSize().height) y = getSize().height - 5;

			if (y < 0) y = 5;
			markerLocations[currentIndex].x = x;
			markerLocations[currentIndex].y = y;
			repaint();
		}
		return true;

	}

	public boolean mouseUp(Event evt, int x, int y) {
		// The report appears only once a drag ends, and never in feedback mode.
		if (!feedback) showStatus(getValue());
		return true;
	}

	/*******************************************************************************************************
	 * Moves the target rectangle so that it is centred on the given point
	 ******************************************************************************************************/
	void movetargettopoint(Point p, Dimension markersize, Rectangle targetrect) {
		Point tmpp = new Point(0, 0);
		// Reuses the one shared targetrect rather than allocating a rectangle per marker test.
		targetrect.setSize(markersize.width, markersize.height);
		tmpp.x = p.x - (markersize.width / 2);
		tmpp.y = p.y - (markersize.height / 2);
		targetrect.setLocation(tmpp.x, tmpp.y);
	}





	/******************************************************************************************************
	 * Painting of the applet with markers and error strings
	 ******************************************************************************************************/
	public void paint(Graphics g) {
		int width = 0, height = 0;
		int tmpx=0, tmpy=0;
		String tmpImg1;
		Image tmpPic;
		String tmpStr, tmpStr0, tmpStr1, tmpStr2, tmpStr3;

		try {
			offScreenG.setColor(getBackground());
			offScreenG.fillRect(0, 0, getSize().width, getSize().height);
			offScreenG.setColor(getForeground());

			for (int index = 1; index < noOfImages + 1; index++) {
				tmpStr = Imagedetails[index];
				// Each image entry reads "file:x:y:width:height"; an empty field counts as 0, and
				// a width or height of 0 takes the image's own size.
				tmpImg1 = tmpStr.substring(0, tmpStr.indexOf(":"));
				tmpStr = tmpStr.substring(tmpStr.indexOf(":") + 1);
				tmpStr0 = tmpStr.substring(0, tmpStr.indexOf(":"));
				tmpStr = tmpStr.substring(tmpStr.indexOf(":") + 1);
				tmpStr1 = tmpStr.substring(0, tmpStr.indexOf(":"));
				tmpStr = tmpStr.substring(tmpStr.indexOf(":") + 1);
				tmpStr2 = tmpStr.substring(0, tmpStr.indexOf(":"));
				tmpStr = tmpStr.substring(tmpStr.indexOf(":") + 1);
				tmpStr3 = tmpStr;
				if (tmpStr0.length() == 0) tmpx = 0;
				else tmpx = Integer.parseInt(tmpStr0);
				if (tmpStr1.length() == 0) tmpy = 0;
				else tmpy = Integer.parseInt(tmpStr1);
				if (tmpStr2.length() == 0) width = 0;
				else width = Integer.parseInt(tmpStr2);
				if (tmpStr3.length() == 0) height = 0;
				else height = Integer.parseInt(tmpStr3);


				// The file name is resolved against the applet's code base.
				tmpPic = getImage(getCodeBase(), tmpImg1);

				// Until the image has loaded, getWidth and getHeight can return -1; the
				// ImageObserver argument causes a repaint once the image data arrives.
				if (width == 0) width = tmpPic.getWidth(this);
				if (height == 0) height = tmpPic.getHeight(this);
				offScreenG.drawImage(tmpPic, tmpx, tmpy, width, height, this);
			}

			for (int index = 1; index < noOfMarkers + 1; index++) {
				drawmarkeratpoint(offScreenG, markerLocations[index], markerSize, index);
			}


			// Drawn last, so this line and the frame appear on top of the images and markers.
			offScreenG.drawLine(0, borderLine, getSize().width, borderLine);
			offScreenG.drawRect(0, 0, getSize().width - 1, getSize().height - 1);


			g.drawImage(offScreenImg, 0, 0, this);

		} catch (Exception anyerror) {
			bug = true;
			// Unlike the parse errors in init, this replaces any earlier message.
			problem = " Error in paint: probable missing parameters. " + anyerror.getMessage();

		}

		if (bug)
			showStatus(problem);

	}
	/*********************************************************************************************
	 * Resetting the applet
	 *********************************************************************************************/
	public void reSet() {

		// Restores the default paired layout even in feedback mode, while dragging there stays
		// disabled.
		initializemarkers();
		repaint();
	}
	String readpoints() {
		String tmppstr;
		// Index 1 is read before the loop, so at least one marker must exist; the result reads
		// like "x1,y1:x2,y2".
		tmppstr = String.valueOf(markerLocations[1].x) + ","
			+ String.valueOf(markerLocations[1].y);
		for (int index = 2; index < noOfMarkers + 1; index++) {
			tmppstr = tmppstr + ":" + String.valueOf(markerLocations[index].x)
				+ "," + String.valueOf(markerLocations[index].y);
		}
		return tmppstr;
	}

	/*********************************************************************************************
	 * Parses "x,y,radius" for circles or "x1,y1,x2,y2" otherwise into a Rectangle
	 *********************************************************************************************/
	Rectangle stringToRect(String tmpstr, String ttype) {
		int centrex, centrey, radius;
		int bottomrightx, bottomrighty;

		Rectangle targetrect;

		// The first two numbers are a centre for circles and a top-left corner for other shapes.
		centrex = Integer.parseInt((tmpstr.substring(0, tmpstr.indexOf(","))));
		tmpstr = tmpstr.substring(tmpstr.indexOf(",") + 1);
		tmpstr = tmpstr.trim();
		centrey = Integer.parseInt((tmpstr.substring(0, tmpstr.indexOf(","))));
		tmpstr = tmpstr.substring(tmpstr.indexOf(",") + 1);
		tmpstr = tmpstr.trim();

		if (ttype.equals("circle")) {
			radius = Integer.parseInt(tmpstr);
			// For "50,60,10" this gives the rectangle (40,50,20,20) that bounds the circle; the
			// hit test is against that square, not the round area.
			targetrect = new Rectangle(centrex - radius, centrey - radius, 2 * radius, 2 * radius);
		} else {
			bottomrightx = Integer.parseInt((tmpstr.substring(0, tmpstr.indexOf(","))));
			tmpstr = tmpstr.substring(tmpstr.indexOf(",") + 1);
			tmpstr = tmpstr.trim();
			bottomrighty = Integer.parseInt(tmpstr);

			// For "10,20,30,50" this gives x=10, y=20, width 20, height 30.
			targetrect = new Rectangle(centrex, centrey, bottomrightx - centrex, bottomrighty - centrey);
		}
		return targetrect;


	}


	/*********************************************************
	 * Avoid flickering
	 **************************************************************/
	public void update(Graphics g) {
		// Skips the default clearing of the background before paint, since paint fills the whole
		// off-screen image itself.
		paint(g);
	}


}
