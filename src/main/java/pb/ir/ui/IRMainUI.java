/*
 * Displays infra-red remote-control codes in a Swing panel. The centre holds a trace canvas, and a
 * parameter area sits at the bottom with manufacturer, device and function combo boxes plus
 * read-only code and timing fields. Loading or clearing IRData runs refreshDisplay, which refills
 * the manufacturer list and loads each manufacturer's analysis module class into manufModule.
 * Choosing a manufacturer fills the device list and the signal fields, and choosing a device fills
 * the function list. Choosing a function generates and analyses a signal whose IRBitstream
 * MyCanvas repaints. The sneakyChange flag lets setFunction change the selection without any
 * listener reacting.
 */
package pb.ir.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

import pb.ir.analysis.SignalAnalysis;
import pb.ir.irdata.IRBitstream;
import pb.ir.irdata.IRData;
import pb.ir.irdata.IRDevice;
import pb.ir.irdata.IRFunction;
import pb.ir.irdata.Manuf;
import pb.ir.irdata.SignalParams;

/**
  This is the main top-level UI for viewing infra-red functions.
 */
public class IRMainUI extends JPanel 
{
  /**
   * tracePanel holds the MyCanvas instance; paramPanel is the bottom area holding the three
   * parameter sub-panels side by side.
   */
  JPanel tracePanel, paramPanel;
  /**
   * The one data model behind every combo box; clear and load change its contents in place and
   * never replace the object.
   */
  IRData irData = new IRData();
  JComboBox cbManuf, cbDev, cbFunc;
  JTextField tfFreq, tfCodeLen, tfCode, tfGap;
  JTextField tfHeadP, tfHeadS, tfOneP, tfOneS, tfZeroP, tfZeroS, tfEndP, tfStopP, tfStopS;
  JComboBox cbSigType;
  /**
   * Maps module class names to the Class objects loaded in refreshDisplay; getAnalyser
   * instantiates analysers from these entries.
   */
  TreeMap manufModule = new TreeMap();
  /**
   * The bitstream MyCanvas paints; FuncActionListener and setBitstream replace it, then ask for a
   * repaint.
   */
  IRBitstream bitstream = new IRBitstream();
  /**
   * While true, all three combo listeners return at once; only setFunction sets it, and only for
   * the length of one selection change.
   */
  boolean sneakyChange = false;
  
  /**
   * Pixel margins at the left and right of every trace; time is mapped onto the width that remains
   * between them.
   */
  static final int traceLMargin = 40;
  static final int traceRMargin = 30;
  static final int maxBreak = 10000;
  /**
   * At most this many signal sets are drawn as zoomed traces, however many the bitstream holds.
   */
  static final int maxTraces = 5;
  /**
   * The high and low y positions of the overall waveform along the top.
   */
  static final int fullY1 = 15;
  static final int fullY2 = 35;
  /**
   * The vertical band of the colour bar that shows bit types beneath the overall waveform.
   */
  static final int fullTypeY1 = 40;
  static final int fullTypeY2 = 50;
  static final double picScale = 9.4;

  static final int debugLevel = 0;

  /**
   * Paints the current bitstream and two draggable vertical hairlines whose positions are read out
   * as times.
   */
  static class MyCanvas extends JPanel
  {
    final IRMainUI mainUI;
    boolean hairline;
    /**
     * Pixel x of the two hairlines; the drag handler keeps each one between traceLMargin and width
     * minus traceRMargin.
     */
    int hairline1X, hairline2X;
    boolean inited;
    /**
     * 0 when no hairline is held, otherwise 1 or 2 for the hairline being dragged.
     */
    int grabbed;
    /**
     * Duration spanning the zoomed trace width. paint resets it from the first signal set.
     */
    double timeWidth;
    /**
     * Duration spanning the overview width; it keeps its 20000 default until a bitstream with more
     * than one bit is painted.
     */
    int fullTimeWidth;
    /**
     * Multiplier for the hairline readings, starting at 1.0.
     */
    double scale;


    MyCanvas(IRMainUI mainUI)
    {
      this.mainUI = mainUI;
      hairline = true;
      hairline1X = traceLMargin;
      hairline2X = traceLMargin+10;
      inited = false;
      grabbed = 0;
      timeWidth = 2000;
      fullTimeWidth = 20000;
      scale = 1.0;
    }


    public void paint(Graphics g)
    {
      // Listeners are attached on first paint rather than in the constructor; inited makes sure
      // they are added only once.
      if (!inited)
      {
        this.addMouseListener(new CanvasMouseListener());
        this.addMouseMotionListener(new CanvasMouseMotionListener());
        inited = true;
      }

      super.paint(g);

      g.setColor(Color.yellow);
      Font f = new Font("Helvetica",Font.BOLD,10);
      FontMetrics fm = g.getFontMetrics(f);
      
      int w = this.getBounds().width;
  
      int prevX = traceLMargin, x, ttl=0, inx;
      boolean is1 = true;
      // The overview scale excludes the last bit's duration, matching the loop below, which stops
      // before the last bit. For example, a span of 10000 ending in a 9000 bit gives fullTimeWidth
      // 1000.
      if (mainUI.bitstream.getBitstreamSize() > 1)
        fullTimeWidth = mainUI.bitstream.getBitstreamSpan() -
                        mainUI.bitstream.getBitDuration(mainUI.bitstream.getBitstreamSize()-1);
      g.setColor(Color.white);
      g.drawLine(0,fullY2,traceLMargin,fullY2);
      prevX = traceLMargin; ttl = 0; is1 = true;
      // Levels alternate, starting high, so even-indexed bits sit at fullY1 and odd-indexed bits
      // at fullY2. Each step draws a vertical edge at prevX and then the level out to x.
      for (inx=0; inx<mainUI.bitstream.getBitstreamSize()-1; inx++)
      {
        ttl += mainUI.bitstream.getBitDuration(inx);
        // Integer division truncates. For example a 640-pixel panel leaves 570 pixels; 1000 of
        // 20000 gives 28, so x is 68.
        x = (w-traceLMargin-traceRMargin)*ttl/fullTimeWidth + traceLMargin;
        g.drawLine(prevX,fullY1,prevX,fullY2);
        g.drawLine(prevX,is1?fullY1:fullY2,x, is1?fullY1:fullY2);
        prevX = x;
        is1 = !is1;
      }
      // The final level runs on to the panel's right edge.
      if (is1)
        g.drawLine(prevX,fullY1,w,fullY1);
      else
      { g.drawLine(prevX,fullY1,prevX,fullY2);
        g.drawLine(prevX,fullY2,w,fullY2);
      }

      ttl = 0;
      // The colour bar uses the same integer mapping as the waveform, so its blocks line up under
      // the edges above. The width minus 1 leaves a one-pixel gap between blocks.
      for (inx=0; inx<mainUI.bitstream.getBitTypeSize(); inx++)
      {
        int x1 = (w-traceLMargin-traceRMargin)*ttl/fullTimeWidth +
                 traceLMargin;
        ttl += mainUI.bitstream.getBitTypeDuration(inx);
        int x2 = (w-traceLMargin-traceRMargin)*ttl/fullTimeWidth +
                 traceLMargin;

        Color c = Color.white;
        // A bit type not listed here is drawn white.
        switch (mainUI.bitstream.getBitType(inx))
        {
          case IRBitstream.SIG_HDR: c = new Color(64,64,128); break;
          case IRBitstream.SIG_ONE: c = new Color(10,128,10); break;
          case IRBitstream.SIG_ZERO: c = new Color(128,20,20); break;
          case IRBitstream.SIG_FTR: c = new Color(10,96,128); break;
          case IRBitstream.SIG_GAP: c = new Color(64,64,64); break;
        }
        g.setColor(c);
        g.fillRect(x1,fullTypeY1,x2-x1-1,fullTypeY2-fullTypeY1);
      }

      g.setColor(Color.yellow);
      // Each trace takes 4*pitch rows: the waveform, the hex-digit labels, the colour strip, and a
      // spacer. For example, height 400 with 5 sets gives pitch (400-50-15)/20 = 16. With no sets,
      // pitch stays 1 and no traces are drawn.
      int maxSamples = Math.min(mainUI.bitstream.getSignalSetSize(),maxTraces);
      int pitch = 1;
      if (maxSamples > 0)
        pitch = (getBounds().height-fullTypeY2-fullY1)/(4*maxSamples);
      int y;
      int total = 0, elapsed = 0, bitInx = 0, bitElapsed, bitTtl, digInx, digit, digX;
      for (int sInx=0; sInx<maxSamples; sInx++)
      {
        prevX = traceLMargin;
        is1 = true;      

        // timeWidth is taken from the first signal set only, and every trace shares it. Bits of
        // equal duration therefore have the same width in all traces.
        if (sInx == 0)
        {
          for (int i=mainUI.bitstream.getSignalSetFrom(sInx) + ((sInx>0)?1:0); 
               i<mainUI.bitstream.getSignalSetTo(sInx); i++)
            total += mainUI.bitstream.getBitDuration(i);
          timeWidth = total;
        }

        // Trace sInx starts 4*pitch below the previous one, so trace 0 with pitch 16 has y = 66.
        y = pitch*(4*sInx+1) + fullTypeY2;
        g.drawLine(0,y+pitch,traceLMargin,y+pitch);
        ttl = 0;
        bitTtl = 0;
       
        x = 0;
        // elapsed is the total duration before this trace. For later sets, the bit at
        // getSignalSetFrom is added to elapsed but not drawn, because the drawing loop starts one
        // past it.
        if (sInx > 0)
          elapsed += mainUI.bitstream.getBitDuration(mainUI.bitstream.getSignalSetFrom(sInx));
        
        for (int i=mainUI.bitstream.getSignalSetFrom(sInx) + ((sInx>0)?1:0); 
             i<mainUI.bitstream.getSignalSetTo(sInx); i++)
        {
          ttl += mainUI.bitstream.getBitDuration(i);              
          // Unlike the overview, this uses floating division and rounding, so accumulated
          // positions do not drift by truncation.
          x = (int)Math.round((w-traceLMargin-traceRMargin)*ttl/timeWidth) + traceLMargin;
          g.setColor(Color.yellow);
          g.drawLine(prevX,y,prevX,y+pitch);
          g.drawLine(prevX,is1?y:y+pitch,x, is1?y:y+pitch);

          prevX = x;
          is1 = !is1;
        }
        g.drawLine(prevX,y+pitch,x,y);
        // The last level of the trace runs on to the right edge.
        g.drawLine(prevX,is1?y:y+pitch,w,is1?y:y+pitch);

        // Bit types form a separate list of durations; bitElapsed holds the start time of the bit
        // type at bitInx.
        bitInx = 0; bitElapsed = 0; bitTtl = 0;
        // Skip the bit types that belong to earlier traces
        while (bitInx<mainUI.bitstream.getBitTypeSize() && 
               mainUI.bitstream.getBitTypeDuration(bitInx)+bitElapsed<=elapsed)
        {
          bitElapsed += mainUI.bitstream.getBitTypeDuration(bitInx);
          bitInx++;
        }

        digInx = 0; digit = 0; digX = traceLMargin;
        // Draws the bit types that start inside this trace's window, elapsed to elapsed+ttl.
        // Positions are measured from the trace's left edge via bitTtl.
        while (bitInx<mainUI.bitstream.getBitTypeSize() && bitElapsed+bitTtl<=elapsed+ttl)
        {
          int bX1 = (int)Math.round((w-traceLMargin-traceRMargin)*bitTtl/timeWidth) + traceLMargin;
          bitTtl += mainUI.bitstream.getBitTypeDuration(bitInx);
          int bX2 = (int)Math.round((w-traceLMargin-traceRMargin)*bitTtl/timeWidth) + traceLMargin;
          // Only the strip's right end is clamped to the margin; the waveform above is not.
          if (bX2 > w-traceRMargin) bX2 = w-traceRMargin;          
          Color c = Color.white;

          // A one bit shifts a 1 into digit and a zero bit a 0; header, footer and gap drop any
          // partial digit, so a hex label never spans them. Colours must match the overview bar
          // above.
          switch (mainUI.bitstream.getBitType(bitInx))
          {
            case IRBitstream.SIG_HDR: c = new Color(64,64,128); digInx = 0; digit = 0; break;

            case IRBitstream.SIG_ONE: c = new Color(10,128,10); 
                    // digX records the left pixel of the first bit in a group, so the label and
                    // its ticks span the whole group.
                    if (digInx == 0) digX = bX1; digit *= 2; digit++; digInx++; break;

            case IRBitstream.SIG_ZERO: c = new Color(128,20,20); 
                    if (digInx == 0) digX = bX1; digit *= 2; digInx++; break;

            case IRBitstream.SIG_FTR: c = new Color(10,96,128); digInx = 0; digit = 0; break;
            case IRBitstream.SIG_GAP: c = new Color(64,64,64); digInx = 0; digit = 0; break;
          }

          // Every four data bits are labelled as one hex digit
          if (digInx == 4)
          { 
            g.setColor(Color.white);
            g.drawLine(digX-1,y+(pitch*3)/2,digX-1,y+pitch*2);
            g.drawLine(bX2-1,y+(pitch*3)/2,bX2-1,y+pitch*2);
            // For example, bits 1,0,1,1 build digit 1, 2, 5, 11 and print "B", centred between the
            // two tick marks.
            String s = Integer.toHexString(digit).toUpperCase();
            g.drawString(s, (bX2+digX-fm.stringWidth(s))/2, y+pitch*2);
            digit = 0; digInx = 0;
          }

          g.setColor(c);
          g.fillRect(bX1,y+pitch*2,bX2-bX1-1,pitch);
          bitInx++;
        }
        g.setColor(Color.yellow);
        // Advancing elapsed past this trace lets the next trace's skip loop start at the right bit
        // type.
        elapsed += ttl;
      }
 
 
      // Each hairline shows its overview time at the top and its trace time at the bottom. For
      // example, a 640-pixel panel with the hairline at 325 gives 285*20000/570 = 10000 on top
      // and, with timeWidth 2000, 1000 below.
      if (hairline)
      {
        g.setColor(new Color(128,128,128));
        g.drawLine(hairline1X,0,hairline1X,this.getBounds().height);
        int fullVal1 = (int)Math.round(scale*(hairline1X-traceLMargin)*fullTimeWidth/(this.getBounds().width-traceLMargin-traceRMargin));
        g.drawString(""+fullVal1, hairline1X+2, 10);
        int val1 = (int)Math.round(scale*(hairline1X-traceLMargin)*timeWidth/(this.getBounds().width-traceLMargin-traceRMargin));
        g.drawString(""+val1, hairline1X+2, this.getBounds().height-2);

        g.setColor(new Color(96,96,96));
        g.drawLine(hairline2X,0,hairline2X,this.getBounds().height);
        int fullVal2 = (int)Math.round(scale*(hairline2X-traceLMargin)*fullTimeWidth/(this.getBounds().width-traceLMargin-traceRMargin));
        g.drawString(""+fullVal2, hairline2X+2, 10);
        int val2 = (int)Math.round(scale*(hairline2X-traceLMargin)*timeWidth/(this.getBounds().width-traceLMargin-traceRMargin));
        g.drawString(""+val2, hairline2X+2, this.getBounds().height-2);

        g.setColor(new Color(204,204,204));
        // The differences from hairline 1 to hairline 2 are drawn in the top-left and bottom-left
        // corners; they are negative when hairline 2 lies left of hairline 1.
        int fullDiff = fullVal2 - fullVal1;
        g.drawString(""+fullDiff, 2, 10);
        int diff = val2 - val1;
        g.drawString(""+diff, 2, this.getBounds().height-2);
      }
    }


    class CanvasMouseListener implements MouseListener
    {
      /**
       * A press within one pixel either side of a hairline grabs it. Hairline 1 is checked first,
       * so it wins when the two overlap.
       */
      public void mousePressed(MouseEvent e)
      {
        if (e.getX() > hairline1X-2 &&
            e.getX() < hairline1X+2)
          grabbed = 1;
        else if (e.getX() > hairline2X-2 &&
            e.getX() < hairline2X+2)
          grabbed = 2;
      }

      /**
       * Releasing the button drops any grab, so later drags do nothing until another press.
       */
      public void mouseReleased(MouseEvent e) { grabbed = 0; }

      public void mouseEntered(MouseEvent e) {}

      public void mouseExited(MouseEvent e) {}

      public void mouseClicked(MouseEvent e) {}
    }

    
    class CanvasMouseMotionListener implements MouseMotionListener
    { 
      public void mouseMoved(MouseEvent e) {}

      /**
       * Moves the grabbed hairline, clamped to the trace area. It repaints only the strip between
       * the old and new x plus the 20-pixel bands at top and bottom where the readings are drawn.
       */
      public void mouseDragged(MouseEvent e)
      {
        if (grabbed != 0)
        {
          if (grabbed == 1)
          {
            int oldX = hairline1X;
            hairline1X = e.getX();
            if (hairline1X < traceLMargin) hairline1X = traceLMargin;
            if (hairline1X > getBounds().width-traceRMargin) hairline1X = getBounds().width-traceRMargin;
            repaint(Math.min(oldX,hairline1X),0,Math.abs(oldX-hairline1X),getBounds().height);
            repaint(0,0,getBounds().width,20);
            repaint(0,getBounds().height-20,getBounds().width,20);
          }
          else if (grabbed == 2)
          {
            int oldX = hairline2X;
            hairline2X = e.getX();
            if (hairline2X < traceLMargin) hairline2X = traceLMargin;
            if (hairline2X > getBounds().width-traceRMargin) hairline2X = getBounds().width-traceRMargin;
            repaint(Math.min(oldX,hairline2X),0,Math.abs(oldX-hairline2X),getBounds().height);
            repaint(0,0,getBounds().width,20);
            repaint(0,getBounds().height-20,getBounds().width,20);
          }
        }
      }
    }


    /**
     * The tiny preferred and minimum sizes let the canvas simply take whatever space the centre
     * region gives it.
     */
    public Dimension getPreferredSize() { return new Dimension(10,10); }
    public Dimension getMinimumSize() { return new Dimension(10,10); }
  }
 

  /**
   * Two-column form: even-indexed components are labels, right-aligned in a column as wide as the
   * widest label, and each odd-indexed field follows after hGap. Preferred size is only what the
   * last layoutContainer call computed, so it is 0x0 before the first layout.
   */
  class FormLayout implements LayoutManager
  {
    int hGap = 5;
    int vGap = 10;
    Dimension mySize = new Dimension();

    public FormLayout() {}

    public void addLayoutComponent(String name, Component comp) {}
    public void removeLayoutComponent(Component comp) {}
    public Dimension preferredLayoutSize(Container parent) { return mySize; }
    public Dimension minimumLayoutSize(Container parent) { return mySize; }

    public void layoutContainer(Container parent)
    {
      Component[] compList = parent.getComponents();
      int maxLblW = 0, maxFldW = 0;

      for (int i=0; i<compList.length; i++)
      { Dimension d = compList[i].getPreferredSize();
        if (i%2 == 0)
        { if (d.width > maxLblW) maxLblW = d.width; }
        else
        { if (d.width > maxFldW) maxFldW = d.width; }
      } 
      
      int x = parent.getInsets().left, y = parent.getInsets().top;
      for (int i=0; i<compList.length; i++)
      {
        Dimension d = compList[i].getPreferredSize();
        if (i%2 == 0)
        {
          Dimension d2 = d;
          if (compList.length > i+1)
            d2 = compList[i+1].getPreferredSize();
          // A label is centred vertically against the field after it, or against its own height if
          // no field follows.
          compList[i].setBounds(x+maxLblW-d.width, y+(d2.height-d.height)/2, d.width, d.height);
        }
        else
        {
          compList[i].setBounds(x+maxLblW+hGap, y, d.width, d.height);
          // Only fields advance y, so each row is as tall as its field plus vGap.
          y += d.height+vGap;
          // The width is a running maximum across layouts and never decreases.
          if (x+maxLblW+hGap+d.width+parent.getInsets().right > mySize.width)
            mySize.width = x+maxLblW+hGap+d.width+parent.getInsets().right;
        }
      }

      mySize.height = y+parent.getInsets().bottom;
    }
  }


  /**
   * Places components side by side at full height, dividing the free width in proportion to their
   * preferred widths. For example, preferred widths 200, 300 and 500 in a 1026-wide parent with
   * 8-pixel insets leave 1026-16-10 = 1000, giving widths 200, 300 and 500.
   */
  class ProportionLayout implements LayoutManager
  {
    int hGap = 5;
    int vGap = 10;
    Dimension mySize = new Dimension();

    public ProportionLayout() {}

    public void addLayoutComponent(String name, Component comp) {}
    public void removeLayoutComponent(Component comp) {}
    public Dimension preferredLayoutSize(Container parent) { return mySize; }
    public Dimension minimumLayoutSize(Container parent) { return mySize; }

    public void layoutContainer(Container parent)
    {
      Component[] compList = parent.getComponents();
      int totalW = 0, maxH = 0;

      for (int i=0; i<compList.length; i++)
      { Dimension d = compList[i].getPreferredSize();
        totalW += d.width;
        if (maxH < d.height) maxH = d.height;
      } 

      Insets insets = parent.getInsets();
      Rectangle size = parent.getBounds();
      
      int x = insets.left, y = insets.top;
      int h = size.height - insets.top - insets.bottom;
      int availableWidth = size.width - insets.left - insets.right - hGap*(compList.length-1);

      for (int i=0; i<compList.length; i++)
      {
        Dimension d = compList[i].getPreferredSize();
        // Integer division can leave a few spare pixels at the right.
        int w = d.width*availableWidth/totalW;
        compList[i].setBounds(x, y, w, h);
        x += w; x+= hGap;
      }

      // Preferred size is the sum of the preferred widths plus gaps and insets, by the tallest
      // height plus insets.
      mySize.width = insets.left + insets.right + hGap*(compList.length-1) + totalW;
      mySize.height = insets.top + insets.bottom + maxH;
    }
  }


  /**
   * Grid with a fixed column count: each column is as wide as its widest member and each row as
   * tall as its tallest. Components are right-aligned in their cells and centred vertically.
   */
  class MyGridLayout implements LayoutManager
  {
    int cols;
    int hGap = 5;
    int vGap = 10;
    Dimension mySize = new Dimension();

    public MyGridLayout(int cols, int hGap, int vGap)
    {
      this.cols = cols;
      this.hGap = hGap;
      this.vGap = vGap;
    }

    public void addLayoutComponent(String name, Component comp) {}
    public void removeLayoutComponent(Component comp) {}
    public Dimension preferredLayoutSize(Container parent) { return mySize; }
    public Dimension minimumLayoutSize(Container parent) { return mySize; }

    public void layoutContainer(Container parent)
    {
      Component[] compList = parent.getComponents();
      // Row count rounds up; the 18 timing components in 3 columns give 17/3+1 = 6 rows. An empty
      // parent still gets one zero-height row.
      int rowH[] = new int[(compList.length-1)/cols+1]; 
      int colW[] = new int[cols]; 

      for (int i=0; i<compList.length; i++)
      { Dimension d = compList[i].getPreferredSize();  
        int row = i / cols, col = i % cols;
        if (d.height > rowH[row]) rowH[row] = d.height;
        if (d.width > colW[col]) colW[col] = d.width;
      } 

      int x = parent.getInsets().left, y = parent.getInsets().top;

      for (int i=0; i<compList.length; i++)
      {
        Dimension d = compList[i].getPreferredSize();        
        int row = i / cols, col = i % cols;
        if (col == 0)
        {
          x = parent.getInsets().left;
          if (row>0) y += rowH[row-1];
        }
        else
        {
          x += colW[col-1];
        }
        // Gaps are added as hGap*col and vGap*row on top of the accumulated cell sizes, rather
        // than being summed into x and y.
        compList[i].setBounds(x+colW[col]-d.width + hGap*col, y+(rowH[row]-d.height)/2 + vGap*row, d.width, d.height);
      }

      mySize.width = hGap*(colW.length-1) + parent.getInsets().left + parent.getInsets().right;
      for (int i=0; i<colW.length; i++) mySize.width += colW[i];

      mySize.height = vGap*(rowH.length-1) + parent.getInsets().top + parent.getInsets().bottom;
      for (int i=0; i<rowH.length; i++) mySize.height += rowH[i];
    }
  }



  public IRMainUI(Container frame) 
  {
    initUI(frame);
  }


  /**
   * Empties the data, then rebuilds every list and field from it.
   */
  public void clear() { irData.clear(); refreshDisplay(); }


  /**
   * If irData.load throws, refreshDisplay is skipped and the display keeps its previous lists.
   */
  public void load(InputStream is) throws Exception { irData.load(is); refreshDisplay(); }


  /**
   * Components must be added as label-then-field pairs for FormLayout, and row by row for the
   * 3-column grid.
   */
  private void initUI(Container frame) 
  {
    this.setLayout(new BorderLayout());

    paramPanel = new JPanel();
    add(paramPanel,"South");
    paramPanel.setLayout(new ProportionLayout());
    paramPanel.setBorder(BorderFactory.createEmptyBorder(8,8,8,8));

    JPanel funcPanel = new JPanel();
    paramPanel.add(funcPanel);
    Border ttlFunc = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Function"),
                                                                           BorderFactory.createEmptyBorder(4,10,10,10));
    funcPanel.setBorder(ttlFunc);
    funcPanel.setLayout(new FormLayout());

    JPanel codePanel = new JPanel();
    paramPanel.add(codePanel);
    codePanel.setLayout(new FormLayout());
    Border ttlParams = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Code"),
                                                                           BorderFactory.createEmptyBorder(4,10,10,10));
    codePanel.setBorder(ttlParams);

    JPanel timingPanel = new JPanel();
    paramPanel.add(timingPanel);
    Border ttlTimings = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Timings"),
                                                                           BorderFactory.createEmptyBorder(4,10,10,10));
    timingPanel.setBorder(ttlTimings);
    timingPanel.setLayout(new MyGridLayout(3,8,5)); 

    codePanel.add(new JLabel("Type"));
    String[] sigType = { "", "Pulse", "Space", "Shift" };
    codePanel.add(cbSigType = new JComboBox(sigType));
    cbSigType.setEnabled(false);
    codePanel.add(new JLabel("Frequency"));
    codePanel.add(tfFreq = new JTextField(6));
    tfFreq.setEditable(false);

    codePanel.add(new JLabel("Length"));
    codePanel.add(tfCodeLen = new JTextField(2));
    tfCodeLen.setEditable(false);

    codePanel.add(new JLabel("Code"));
    codePanel.add(tfCode = new JTextField(8));
    tfCode.setEditable(false);

    codePanel.add(new JLabel("Gap"));
    codePanel.add(tfGap = new JTextField(6));
    tfGap.setEditable(false);

    // The grid reads three cells per row: a blank corner with the Pulse and Space headings, then
    // one label with a pulse field and a space field. The blank label in the End row fills the
    // missing space cell so the Stop row stays aligned.
    timingPanel.add(new JLabel(""));
    timingPanel.add(new JLabel("Pulse"));
    timingPanel.add(new JLabel("Space"));

    timingPanel.add(new JLabel("Header"));
    timingPanel.add(tfHeadP = new JTextField(4));
    tfHeadP.setEditable(false);
    timingPanel.add(tfHeadS = new JTextField(4));
    tfHeadS.setEditable(false);

    timingPanel.add(new JLabel("1"));
    timingPanel.add(tfOneP = new JTextField(4));
    tfOneP.setEditable(false);
    timingPanel.add(tfOneS = new JTextField(4));
    tfOneS.setEditable(false);

    timingPanel.add(new JLabel("0"));
    timingPanel.add(tfZeroP = new JTextField(4));
    tfZeroP.setEditable(false);
    timingPanel.add(tfZeroS = new JTextField(4));
    tfZeroS.setEditable(false);

    timingPanel.add(new JLabel("End"));
    timingPanel.add(tfEndP = new JTextField(4));
    tfEndP.setEditable(false);
    timingPanel.add(new JLabel(""));

    timingPanel.add(new JLabel("Stop"));
    timingPanel.add(tfStopP = new JTextField(4));
    tfStopP.setEditable(false);
    timingPanel.add(tfStopS = new JTextField(4));
    tfStopS.setEditable(false);

    funcPanel.add(new JLabel("Manuf."));
    String[] manList = { "" };
    funcPanel.add(cbManuf = new JComboBox(manList));
    cbManuf.addActionListener(new ManufActionListener());

    funcPanel.add(new JLabel("Device"));
    String[] devList = { "" };
    funcPanel.add(cbDev = new JComboBox(devList));
    cbDev.addActionListener(new DevActionListener());

    funcPanel.add(new JLabel("Function"));
    String[] funcList = { "" };
    funcPanel.add(cbFunc = new JComboBox(funcList));
    cbFunc.addActionListener(new FuncActionListener());

    // This extra label has no field after it, so FormLayout places it without adding a row.
    funcPanel.add(new JLabel(""));

    // Inner panels are laid out first so each custom manager has computed its size before the
    // outer ProportionLayout reads their preferred sizes.
    timingPanel.layout();
    codePanel.layout();
    funcPanel.layout();
    paramPanel.layout();

    tracePanel = new MyCanvas(this);
    add(tracePanel,"Center");
    tracePanel.setBackground(Color.black);
  }


  class ManufActionListener implements ActionListener
  {
    /**
     * Runs on every selection change, including those made by removeAllItems and refreshDisplay. A
     * blank selection clears the device and function lists. Otherwise the device list is rebuilt
     * with a leading blank entry and the signal fields are filled.
     */
    public void actionPerformed(ActionEvent e)
    {
      if (sneakyChange) return;
      String mName = (String)cbManuf.getSelectedItem();
      if (mName == null || mName.equals(""))
      { if (cbDev != null) cbDev.removeAllItems();
        if (cbFunc != null) cbFunc.removeAllItems();
      }
      else
      { cbDev.removeAllItems();
        cbDev.addItem("");
        for (Enumeration it = irData.getDeviceList(mName); it.hasMoreElements(); )
        { IRDevice d = (IRDevice)it.nextElement();
          cbDev.addItem(d.getName());
        }

        SignalParams signal = irData.getSignal(mName);

        cbSigType.setSelectedItem(signal.type);
        tfFreq.setText(""+signal.freq);
        tfCodeLen.setText(""+signal.codeLen);
        // No function is chosen yet, so any old code is cleared.
        tfCode.setText("");
        tfHeadP.setText(""+signal.headP);
        tfHeadS.setText(""+signal.headS);
        tfOneP.setText(""+signal.oneP);
        tfOneS.setText(""+signal.oneS);
        tfZeroP.setText(""+signal.zeroP);
        tfZeroS.setText(""+signal.zeroS);
        tfEndP.setText(""+signal.endP);
        tfStopP.setText(""+signal.stopP);
        tfStopS.setText(""+signal.stopS);
        tfGap.setText(""+signal.gap);
      }
    }
  }


  class DevActionListener implements ActionListener
  {
    /**
     * Rebuilds the function list for the selected manufacturer and device, again starting with a
     * blank entry.
     */
    public void actionPerformed(ActionEvent e)
    {
      if (sneakyChange) return;
      String dName = (String)cbDev.getSelectedItem();
      String mName = (String)cbManuf.getSelectedItem();
      if (dName == null || dName.equals(""))
      { if (cbFunc != null) cbFunc.removeAllItems(); }
      else
      { cbFunc.removeAllItems();
        cbFunc.addItem("");
        for (Enumeration it = irData.getFuncList(mName,dName); it.hasMoreElements(); )
        { IRFunction f = (IRFunction)it.nextElement();
          cbFunc.addItem(f.name);
        }
      }
    }
  }


  class FuncActionListener implements ActionListener
  {
    /**
     * Shows the function's code, then asks the manufacturer's analyser to generate its signal. The
     * bitstream is replaced only when generation succeeds; otherwise the canvas keeps the previous
     * one.
     */
    public void actionPerformed(ActionEvent e)
    {
      if (sneakyChange) return;
      String fName = (String)cbFunc.getSelectedItem();
      String dName = (String)cbDev.getSelectedItem();
      String mName = (String)cbManuf.getSelectedItem();
      if (!(fName == null || fName.equals("")))
      {
        IRFunction f = irData.getFunc(mName,dName,fName);
        // Long.toHexString gives lower-case hex with no prefix, and negative codes appear as their
        // 64-bit two's complement.
        tfCode.setText(Long.toHexString(f.code));
        SignalAnalysis analysis = getAnalyser(mName);
        if (analysis != null)
        {
          analysis.generateSignal(f.code,irData.getSignal(mName));
          if (analysis.isGenerated())
          {
            bitstream = analysis.getIRBitstream();
            // The analysis runs on the same bitstream that was just generated, and its result and
            // error are printed to standard output.
            boolean done = analysis.analyzeSignal(irData.getSignal(mName),bitstream);
            tracePanel.repaint();
            System.out.println("Analysis="+done+", status="+analysis.getError());       
          }
        }
      }
    }
  }


  public String getManuf() { return (String)cbManuf.getSelectedItem(); }


  public IRData getIRData() { return irData; }


  /**
   * Runs DevActionListener unless sneakyChange is set, so the function list is rebuilt.
   */
  public void setDevice(String devName)
  {
    cbDev.setSelectedItem(devName);
 }


  /**
   * With refresh false, the selection changes without FuncActionListener acting. JComboBox fires
   * its action event inside setSelectedItem, so clearing the flag right afterwards is enough. A
   * null name is treated as the blank entry.
   */
  public void setFunction(String funcName, boolean refresh)
  {
    if (funcName == null) funcName="";

    sneakyChange = !refresh;
    cbFunc.setSelectedItem(funcName);
    sneakyChange = false;
  }


  public void setCode(long code) { tfCode.setText(Long.toHexString(code)); }


  public void setBitstream(IRBitstream bits) { bitstream = bits; tracePanel.repaint(); }


  /**
   * Returns a new analyser on each call, built with the no-argument constructor of the class
   * cached for the manufacturer's module. It returns null when there is no module, or when the
   * class was never loaded, in which case the failed lookup is caught and printed.
   */
  public SignalAnalysis getAnalyser(String mName)
  {
    String module = irData.getModule(mName);
    if (module == null) return null;
    try
    {
      Class c = (Class)manufModule.get(module);
      return (SignalAnalysis)c.newInstance();
    }
    catch (Exception ex)
    { System.out.println("Error:"+ex);
      return null;
    }
  }


  /**
   * Remembers the current selections, rebuilds the manufacturer list, and clears every dependent
   * list and field. It then reselects manufacturer, device and function in that order, so each
   * listener fills the next list before that list's selection is restored. A name no longer
   * present is not selected.
   */
  private void refreshDisplay()
  {
    String mName = (String)cbManuf.getSelectedItem();
    String dName = (String)cbDev.getSelectedItem();
    String fName = (String)cbFunc.getSelectedItem();

    cbManuf.removeAllItems();
    cbManuf.addItem("");
    for (Enumeration it = irData.getManufList(); it.hasMoreElements(); )
    { Manuf m = (Manuf)it.nextElement();
      cbManuf.addItem(m.getName());
      String module = irData.getModule(m.getName());
      if (module != null)
      { try
        { manufModule.put(module,Class.forName(module));
        }
        catch (Exception ex) { System.out.println("Error: "+ex); }
      }
    }

    cbDev.removeAllItems();
    cbFunc.removeAllItems();
    tfFreq.setText("");
    tfCodeLen.setText("");
    tfCode.setText("");
    tfHeadP.setText("");
    tfHeadS.setText("");
    tfOneP.setText("");
    tfOneS.setText("");
    tfZeroP.setText("");
    tfZeroS.setText("");
    tfEndP.setText("");
    tfStopP.setText("");
    tfStopS.setText("");
    tfGap.setText("");

    cbManuf.setSelectedItem(mName);
    cbDev.setSelectedItem(dName);
    cbFunc.setSelectedItem(fName);
  }


  /**
   * Going through the blank entry and back makes ManufActionListener rebuild the device list and
   * fields for the same manufacturer; the device and function selections are lost.
   */
  public void refreshManuf()
  { String mName = (String)cbManuf.getSelectedItem();
    cbManuf.setSelectedItem("");
    cbManuf.setSelectedItem(mName);
  }


  /**
   * The same round trip makes DevActionListener rebuild the function list for the current device.
   */
  public void refreshDevice()
  { String dName = (String)cbDev.getSelectedItem();
    cbDev.setSelectedItem("");
    cbDev.setSelectedItem(dName);
  }


  public String getDevice() { return (String)cbDev.getSelectedItem(); }


  public String getFunction() { return (String)cbFunc.getSelectedItem(); }
}
