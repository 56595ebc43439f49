import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;

/***************************************************************************************************
The histogram grid class stacks one map panel per bin, each showing a BinRange layer.
 ***************************************************************************************************/

public class  HistogramGrid extends JPanel implements ComponentListener{

  public int visibleCount = 1; 
  public ArrayList<BinRange> ranges = new ArrayList<BinRange>(); 
  public ArrayList<MapView> panels = new ArrayList<MapView>(); 
  public ArrayList<LayerState> models = new ArrayList<LayerState>(); 
   
  /******************************************************************************************************* 
   * Constructor. Creates one panel with a BinRange layer for each bin. 
   ******************************************************************************************************/ 
  //-------------------------------------------------------------------------------------------- 
  // HistogramGrid 
  public HistogramGrid(int numBins) {
      // Create Layer Panels and Add Layers 
    try{ 
      setLayout(null); 
      for(int i = 0; i < numBins; i++) { 
        //-----------------------------
        // Create BinRanges
        BinRange binLayer = new BinRange(); 
        binLayer.bin = i; 
           
        //-----------------------------
        // Create Panel 
        MapView panel = new MapView(false); 
          
        //-----------------------------
        // Create Control Models and Set State 
        LayerState model = new LayerState(); 
        models.add(model); 
   
        panel.getLayerManager().addLayer(binLayer, BinRange.DEFAULT_LEVEL); 
        panel.getLayerManager().addLayer(model, -9999); 
       
        Color color = Color.BLACK; 
        color = (i==0) ? Color.RED : color; 
        color = (i==1) ? Color.BLUE : color;  
        color = (i==2) ? Color.MAGENTA : color;  
        color = (i==3) ? Color.YELLOW : color;  
        color = (i==4) ? Color.CYAN : color;  
       
        binLayer.color = color; 
        panel.setColor(ColorFactory.create(color)); 
       
        // Add Panel and Layer to Grid 
        panels.add(panel); 
        ranges.add(binLayer); 
        add(panel); 
      } 
     
      //-----------------------------
      // Add Listener and Position Panels 
      addComponentListener(this); 
      layoutPanels();  
    }catch(Exception e) { ErrorLogger.log(e); } 
  } 
   
  /******************************************************************************************************* 
   * Sets all the layers in the histogram to be active.  
   * 
   * @param active if the layers should be set active or not. 
   ******************************************************************************************************/ 
  //-------------------------------------------------------------------------------------------- 
  // setAllActive 
  public void setAllActive(boolean active) { 
    try{ 
      for(int i = 0; i < models.size(); i++) { 
        LayerState model = models.get(i); 
        model.active = active; 
        panels.get(i).getLayerManager().refresh(); 
      } 
    }catch(Exception e) { ErrorLogger.log(e); } 
  } 
   
  /******************************************************************************************************* 
   * Lays out the panels again when the grid is resized.  
   * 
   * @param e the component event that was fired. 
   ******************************************************************************************************/ 
  //-------------------------------------------------------------------------------------------- 
  // componentResized 
  public void componentResized(ComponentEvent e) { 
    try{ 
      layoutPanels(); 
    }catch(Exception ex) { ErrorLogger.log(ex); } 
  } 
 
  public void componentHidden(ComponentEvent e) {} 
  public void componentMoved(ComponentEvent e) {} 
  public void componentShown(ComponentEvent e) {} 
   
  /******************************************************************************************************* 
   * Layout all the panels in the grid. 
   ******************************************************************************************************/ 
  //-------------------------------------------------------------------------------------------- 
  // layoutPanels 
  public void layoutPanels() { 
    try{ 
      int width = this.getSize().width; 
      int height = this.getSize().height; 
       
      visibleCount = Math.max(1, visibleCount); 
      visibleCount = Math.min(visibleCount, panels.size()); 
       
      int panelHeight = height / visibleCount; 
       
      //-------------------------------
      // Segment Panels into Visible and Invisible 
      for(int i = 0; i < panels.size(); i++) { 
        MapView panel = panels.get(i); 
        boolean visible = i < visibleCount; 
        panel.setVisible(visible); 
      } 
     
      //-------------------------------
      // Layout Panels 
      int y = 0; 
      for(int i = 0; i < visibleCount; i++) { 
        MapView panel = panels.get(i); 
        panel.setBounds(0, y, width, panelHeight); 
        y += panelHeight; 
      } 
    }catch(Exception e) { ErrorLogger.log(e); } 
  } 
   
  /******************************************************************************************************* 
   * Set the visibile count and update the layout. 
   * 
   * @param i the number of visible panels  
   ******************************************************************************************************/ 
  //-------------------------------------------------------------------------------------------- 
  // setVisibleCount 
  public void setVisibleCount(int i) { 
    try{ 
      visibleCount = i; 
      layoutPanels(); 
    }catch(Exception e) { ErrorLogger.log(e); } 
  } 
   
}
