//
// PLOT LAYER INTERFACE
//
public interface PlotLayer {
       
     public boolean isLayerVisible(int i_mode);  // false if this layer is not to be displayed in a given mode
     public int getSortOrder(int i_mode);  // used for sorting into display order
     public void paint(PaintContext paintContext,int i_mode);  // this should determine the mode, and respond accordingly.
     
     public void exportData(DataRange xAccumulator, DataRange yAccumulator, int i_mode); // should supply the x and y values for a chart layer
     public void exportHeader(DataRange stringAccumulator, int i_mode); // should supply mode-dependent header information
}
