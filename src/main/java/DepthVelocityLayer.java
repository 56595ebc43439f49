/*
 * Samples a straight line at evenly spaced points and, for every profile index, stores depth and
 * streamwise velocity estimates built from the good rows of two tables. setExtent stores the line
 * and triggers computeProfiles, which resolves column indices, fills the per-profile sample rows
 * and sets computed. paint then routes by mode to drawing the line on the map or the averaged
 * curves on the depth and velocity plots. exportData reports the ranges those curves cover. The
 * ready and computed flags hold back painting and exporting until an extent exists and a
 * computation has finished.
 */
import java.awt.Color;
import java.awt.Graphics2D;

//
// PLOT LAYER FOR DISPLAY OF AVERAGED PROFILES
//
// The depth and streamwise velocity data of the current
// and background transects are averaged at points along
// a line. Each data point is weighted by the inverse of
// its squared horizontal distance (plus one) from the
// sample point.
//
// This layer draws the averaged profiles on the depth
// and velocity plots, and the line itself on the map.
//
public class DepthVelocityLayer implements PlotLayer{

        
        /**
         * Line endpoints in data coordinates; length is the distance between them and step is
         * length divided by the 200 samples per row, used as the horizontal spacing when drawing.
         */
        protected double x0,  y0,  x1,  y1,  length,  step;  
        /**
         * Set by setExtent; until then computeProfiles returns early and paint draws nothing.
         */
        protected boolean ready=false;
        /**
         * True only after computeProfiles gets through every sample point without an exception;
         * exportData adds nothing while it is false.
         */
        protected boolean computed=false;
        
        
        
       public static final int  MAX_TRANSECT_NUM=10;  // maximum number of averaged profiles
       /**
        * Row p holds the averaged curve for profile index p; the row width of 200 sets both the
        * number of sample points and step.
        */
       protected double[][] depthValues=new double[MAX_TRANSECT_NUM][200]; // [MAX_TRANSECT_NUM] [Length];
       protected double[][] velocityValues=new double[MAX_TRANSECT_NUM][200];

       /**
        * A curve is drawn or exported only while its flag is true, which computeProfiles sets when
        * its column exists in at least one of the two tables.
        */
       protected boolean[] depthValid=new boolean[MAX_TRANSECT_NUM]; // [MAX_TRANSECT_NUM];
       protected boolean[] velocityValid=new boolean[MAX_TRANSECT_NUM];
       
       /**
        * Taken from the session series' column count; profile indices run from 0 through maxIndex
        * inclusive, so maxIndex+1 rows are used.
        */
       protected int maxIndex=0; // highest profile index
       private static final String[] depthVelocityStrings;
        static {
            // decode the label and column name strings
            String[] strings={"","","","","","","","",""};
            // Each character is XORed with one of five keys chosen by its position modulo 5; the
            // result is interned and kept for labels and column lookups.
            for (int n=0;n<strings.length;n++) {
                char[] cs=strings[n].toCharArray();
                for (int k=0;k<cs.length;k++) {
                    int mask;
                    switch (k % 5) {
                        case 0:
                            mask=68;
                            break;
                        case 1:
                            mask=12;
                            break;
                        case 2:
                            mask=67;
                            break;
                        case 3:
                            mask=39;
                            break;
                        default:
                            mask=101;
                            break;
                    }
                    cs[k]=(char)(cs[k]^mask);
                }
                strings[n]=new String(cs).intern();
            }
            depthVelocityStrings=strings;
        }
       /**
        Sets the extent of the line along which the profiles are sampled
       */
        public void setExtent(double _x0, double _y0, double _x1, double _y1) {
            // Any exception here or in the recomputation is logged, not passed to the caller, so a
            // failed call leaves computed false.
            try {
                x0=_x0;
                y0=_y0;

                x1=_x1;
                y1=_y1;

                double dx=x1-x0;
                double dy=y1-y0;

                // The 0.0001 term keeps length above zero when both endpoints coincide; for (0,0)
                // to (3,4) it gives sqrt(25.0001), about 5.00001, and step about 0.025.
                length=Math.sqrt(dx*dx+dy*dy+0.0001);
                step=(length/depthValues[0].length); 

                // ready must be set before computeProfiles runs, because computeProfiles returns
                // at once without it.
                ready=true;
                computeProfiles();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        
       /**
        * Resolves column indices in both tables, then at each sample point accumulates weighted
        * sums per profile and stores sum divided by weight. Any exception is logged and computed
        * stays false.
        */
       public void computeProfiles() {
           
        try {
        // for each point on the line find a weighted sum over the transect data sets
        // in which the weight is the inverse of the squared distance (plus one) from the point
        // to each data point in turn.

        // finally divide the sum by the sum of the weights.

       computed=false;
        
        // initialise valid/invalid flags
         for (int i=0;i<=8;i++) {
                depthValid[i]=false;
                velocityValid[i]=false;
          }
        
      // The flags are cleared before this check, so a call made before setExtent leaves those
      // curves marked invalid.
      if (!ready) return;  // no extent has been set
      AppContext2 appContext=AppContext2.getInstance();
      // maxIndex is refreshed on every call, so the number of profiles follows the current series.
      maxIndex= appContext.getSession().getSeries().getColumnCount();
      
         // Column index per profile, where -9999 marks a column that is absent; the negative value
         // is what the accumulation loops test to skip it.
         int[] indexOfDepthInCurrentDataset=new int[3+maxIndex];
         int[] indexOdStreamwiseVelocityInCurrentDataset=new int[3+maxIndex];
         int[] indexOfDepthInBackgroundDataset=new int[3+maxIndex];
         int[] indexOdStreamwiseVelocityInBackgroundDataset=new int[3+maxIndex];
         int indexOfBadMeasurementCurrent,indexOfBadMeasurementBackground;
         
         
         DataTable currentAdcpTransect=appContext.getPrimaryTable();
         DataTable backgroundTransect=appContext.getSecondaryTable();
        
         // Position and bad-measurement columns are looked up in each table on its own, and each
         // index is used only with the table it came from.
         int xIndex1_current=currentAdcpTransect.getColumnIndex(depthVelocityStrings[6]);
         int xIndex2_current=currentAdcpTransect.getColumnIndex(depthVelocityStrings[5]);         
         indexOfBadMeasurementCurrent=currentAdcpTransect.getColumnIndex(depthVelocityStrings[4]);
         
         
         int xIndex1_bg=backgroundTransect.getColumnIndex(depthVelocityStrings[6]);
         int xIndex2_bg=backgroundTransect.getColumnIndex(depthVelocityStrings[5]);
         indexOfBadMeasurementBackground=backgroundTransect.getColumnIndex(depthVelocityStrings[4]);
         
                  
    
         
         // Depth index 0 comes from a fixed base column looked up by name, unlike indices 1 and
         // up, which use the numbered depth columns.
         indexOfDepthInCurrentDataset[0]=currentAdcpTransect.getColumnIndex(depthVelocityStrings[3]);
         indexOfDepthInBackgroundDataset[0]=backgroundTransect.getColumnIndex(depthVelocityStrings[3]);
                 
         // The base depth profile is marked valid without checking that its column resolved.
         depthValid[0]=true;
            
            
         // A profile stays valid if either table has its column, so one table alone can supply a
         // curve.
         for (int profileIndex=1; profileIndex<=maxIndex;profileIndex++)  // look for depth data for each profile index
          {
                
              String columnName=ColumnNames.depthColumn(profileIndex);
                  try {
                    indexOfDepthInCurrentDataset[profileIndex]=-9999; 
                   if (currentAdcpTransect.hasColumn(columnName))
                      indexOfDepthInCurrentDataset[profileIndex]=currentAdcpTransect.getColumnIndex(columnName);
                        }
                              catch (Exception e) {
                                throw e;
                              }
                  try {                   
                    indexOfDepthInBackgroundDataset[profileIndex]=-9999;
                    if (backgroundTransect.hasColumn(columnName))
                      indexOfDepthInBackgroundDataset[profileIndex]=backgroundTransect.getColumnIndex(columnName);
                  }
                              catch (Exception e) {
                                   throw e;
                              }
                            
               try {              
                      if (indexOfDepthInCurrentDataset[profileIndex]<0 && indexOfDepthInBackgroundDataset[profileIndex]<0) 
                          depthValid[profileIndex]=false;
                       else 
                          depthValid[profileIndex]=true;
                                } catch (Exception e) {
                                   throw e;
                                }
            
            
          }   // end for
            
            
            // Unlike depth, velocity index 0 also uses the numbered column naming, so this loop
            // starts at 0.
            for (int profileIndex=0;profileIndex<=maxIndex;profileIndex++)  {
            String columnName=ColumnNames.velocityColumn(profileIndex);
                   try {
                   indexOdStreamwiseVelocityInCurrentDataset[profileIndex]=-9999;
                   if (currentAdcpTransect.hasColumn(columnName))
                     indexOdStreamwiseVelocityInCurrentDataset[profileIndex]=currentAdcpTransect.getColumnIndex(columnName);
                        } catch (Exception e) {
                               throw e;
                            }
                   try {
                   indexOdStreamwiseVelocityInBackgroundDataset[profileIndex]=-9999;
                   if (backgroundTransect.hasColumn(columnName))
                     indexOdStreamwiseVelocityInBackgroundDataset[profileIndex]=backgroundTransect.getColumnIndex(columnName);
                   }
                        catch (Exception e) {
                          throw e;
                       } 
                        
             try {         
                      if (indexOdStreamwiseVelocityInCurrentDataset[profileIndex]<0 && indexOdStreamwiseVelocityInBackgroundDataset[profileIndex]<0) 
                          velocityValid[profileIndex]=false;
                       else 
                          velocityValid[profileIndex]=true;
                         } catch (Exception e) {
                                  throw e;
                               }            
        
          }  // end for velocity
         
        // This local holds the sample count (200) and hides the field that holds the line's
        // geometric length.
        int length=depthValues[0].length;
        // Dividing by length-1 puts the first sample at (x0,y0) and the last exactly at (x1,y1);
        // for x0=0 and x1=199, stepX is 1.
        double stepX=(x1-x0)/(length-1);
        double stepY=(y1-y0)/(length-1);
        
        double[] velocitySums=new double[MAX_TRANSECT_NUM];
        double[] weightsVelocity=new double[MAX_TRANSECT_NUM] ;
        double[] depthSums=new double[MAX_TRANSECT_NUM];
        double[] weightsDepth=new double[MAX_TRANSECT_NUM];
        
         for (int pointIndex=0;pointIndex<length;pointIndex++) {
             double currentX=x0+stepX*pointIndex;
             double currentY=y0+stepY*pointIndex;
               // initialize the accumulators for each set of averaged profiles (streamwise velocity and depth)
                for (int i=0;i<MAX_TRANSECT_NUM;i++) {
                    velocitySums[i]=0.0;
                    // Seeding each weight with 1e-70 keeps the later division finite: a profile
                    // with no contributing rows comes out as 0/1e-70, which is 0.
                    weightsVelocity[i]=1e-70; // start with a small number to avoid division by zero
                    depthSums[i]=0.0;
                    weightsDepth[i]=1e-70;
                }

                // background transect data
                for (int row=0;row<backgroundTransect.getRowCount();row++) {
                    // A row flagged bad is skipped for every profile, depth and velocity alike.
                    if (!backgroundTransect.getBool(row,indexOfBadMeasurementBackground)) {
                        double dataX=backgroundTransect.getDouble(row,xIndex1_bg);
                        double dataY=backgroundTransect.getDouble(row,xIndex2_bg);
                        double dx=currentX-dataX;
                        double dy=currentY-dataY;
                        // A row at the sample point gets weight 1, one at distance 1 gets 0.5 and
                        // one at distance 3 gets 0.1, so near rows dominate but distant rows still
                        // count.
                        double weight=1.0/(dx*dx+dy*dy+1.0);
                        // Every resolved depth and velocity column of this row shares the same
                        // weight; columns with a negative index are skipped.
                        for (int p=0;p<=maxIndex;p++) {
                            if (indexOfDepthInBackgroundDataset[p]>=0) {
                                double value=backgroundTransect.getDouble(row,indexOfDepthInBackgroundDataset[p]);
                                depthSums[p]+=value*weight;
                                weightsDepth[p]+=weight;
                            }
                            if (indexOdStreamwiseVelocityInBackgroundDataset[p]>=0) {
                                double value=backgroundTransect.getDouble(row,indexOdStreamwiseVelocityInBackgroundDataset[p]);
                                velocitySums[p]+=value*weight;
                                weightsVelocity[p]+=weight;
                            }
                        }
                    }
                }

                // current transect data
                for (int row=0;row<currentAdcpTransect.getRowCount();row++) {
                    // Rows of this table go into the same sums as the other table's rows, so both
                    // enter one weighted mean with no preference between them.
                    if (!currentAdcpTransect.getBool(row,indexOfBadMeasurementCurrent)) {
                        double dataX=currentAdcpTransect.getDouble(row,xIndex1_current);
                        double dataY=currentAdcpTransect.getDouble(row,xIndex2_current);
                        double dx=currentX-dataX;
                        double dy=currentY-dataY;
                        double weight=1.0/(dx*dx+dy*dy+1.0);
                        for (int p=0;p<=maxIndex;p++) {
                            if (indexOfDepthInCurrentDataset[p]>=0) {
                                double value=currentAdcpTransect.getDouble(row,indexOfDepthInCurrentDataset[p]);
                                depthSums[p]+=value*weight;
                                weightsDepth[p]+=weight;
                            }
                            if (indexOdStreamwiseVelocityInCurrentDataset[p]>=0) {
                                double value=currentAdcpTransect.getDouble(row,indexOdStreamwiseVelocityInCurrentDataset[p]);
                                velocitySums[p]+=value*weight;
                                weightsVelocity[p]+=weight;
                            }
                        }
                    }
                }

                // Each mean is sum over weight; for example, depths 4 and 6 with weights 1 and 0.5
                // give (4+3)/(1.5+1e-70), about 4.67.
                for (int i=0;i<=maxIndex;i++) {
                    depthValues[i] [pointIndex] =depthSums[i]/weightsDepth[i];
                    velocityValues[i] [pointIndex] =velocitySums[i]/weightsVelocity[i];
                }
        
             
         }
        
         // Reached only when no exception broke off the loops above.
         computed=true; // data  was sufficient and averaging code attempted
      } catch (Exception e) {
                  ErrorLogger.log(e);
               }                  
            } //end compute profiles
        
        @Override
        public boolean isLayerVisible(int mode) {
            // Reports the layer visible in every mode except map mode; if the check throws, the
            // error is logged and true is returned.
            try {  if (mode!=PlotMode.Map.ordinal())
                       return true;
                       else
                       return false;} catch (Exception e) {
                      ErrorLogger.log(e);
}     return true;
        }
        
        @Override
        public int getSortOrder(int mode) {
            
            // Every mode gets the same sort position.
            return 0;
        }
        
       protected void drawMap(PaintContext paintContext ) {
           
           try {
            // The view converts the data-coordinate endpoints to screen positions when the red
            // line is drawn.
            ViewTransform view=paintContext.viewport;
            Graphics2D g2=paintContext.graphics;
            
            g2.setColor(Color.red);
            g2.setStroke(ColorFactory.mapStroke);
            view.drawSegment(g2,x0,y0,x1,y1);   // draw the line on the map view
       } catch (Exception e) {
                   ErrorLogger.log(e);
                } 
       }
        
       protected void drawDepth(PaintContext paintContext)  {
            try {
            ViewTransform view=paintContext.viewport;
            Graphics2D g2=paintContext.graphics;
            
            g2.setColor(Color.red);
            g2.setStroke(ColorFactory.profileStroke);
            
            // The mapping is linear, screen = scale * value + offset, applied to the distance
            // along the line for x and to the averaged value for y.
            double scaleX=view.scaleX();
            double bias_X=view.offsetX();
            
            double scaleY=view.scaleY();
            double bias_Y=view.offsetY();
            
            g2.setFont(Fonts.labelFont);
            int h=g2.getFontMetrics().getHeight();
            // ascent, leading, descent, etc. may also be available
            g2.getFontMetrics().stringWidth("");
            
             // Profile 0 is drawn in black and the others in per-index display colours. Each label
             // sits beside its curve's first sample: below it for profile 0 and above it for the
             // others, since screen y grows downward.
             for (int p=0;p<=maxIndex;p++) {
               {
                        if (p==0)
                             g2.setColor(Color.black);
                          else
                             g2.setColor(DisplayColors.getColor(p));
                         

                        // draw the label of the profile
                        if (p==0)
                           g2.drawString(depthVelocityStrings[1],10,(int)(scaleY*depthValues[p][0]+bias_Y)+3+h);
                        else
                           g2.drawString(depthVelocityStrings[2]+Integer.toString(p)+depthVelocityStrings[0],10,(int)(scaleY*depthValues[p][0]+bias_Y)-3);
                        
                        
                   // Labels are drawn even for invalid profiles; only the line segments depend on
                   // the flag.
                   if (depthValid[p])
                      {
                         // Joins consecutive samples, 199 segments for 200 samples, with x taken
                         // as distance step*n along the line rather than map position.
                         for (int n=0; n<depthValues[p].length-1;n++) {
                                                        
                         double startX=step*n;
                         double endX=step*(n+1);
                         
                         int screenX0=(int)(scaleX*startX+bias_X);
                         int screenY0=(int)(scaleY*depthValues[p][n]+bias_Y);
                         
                         
                         int screenX1=(int)(scaleX*endX+bias_X);
                         int screenY1=(int)(scaleY*depthValues[p][n+1]+bias_Y);
                         
                         
                         g2.drawLine(screenX0, screenY0,screenX1,screenY1);
                       }
                   }
               }
             } // for each profile
            // Also draws the segment between the endpoint coordinates through this plot's view.
            view.drawSegment(g2,x0,y0,x1,y1);
      } catch (Exception e) {
                   ErrorLogger.log(e);
                }
} // end draw depth
        
        protected void drawVelocity(PaintContext paintContext) {
       
            try {                
            ViewTransform view=paintContext.viewport;
            Graphics2D g2=paintContext.graphics;
            
            g2.setColor(Color.red);
            g2.setStroke(ColorFactory.profileStroke);
            
            double scaleX=view.scaleX();
            double bias_X=view.offsetX();
            
            double scaleY=view.scaleY();
            double bias_Y=view.offsetY();
            
            g2.setFont(Fonts.labelFont);
            int h=g2.getFontMetrics().getHeight();
            // ascent, leading, descent, etc. may also be available
            g2.getFontMetrics().stringWidth("");
            
             // Velocity labels mirror the depth ones: profile 0 sits above its curve's first
             // sample and the others below.
             for (int p=0;p<=maxIndex;p++) {
               {
                   if (p==0)
                      g2.setColor(Color.black);
                    else
                      g2.setColor(DisplayColors.getColor(p));   
                    
                
                    // draw the label of the profile
                  if (p==0)
                     g2.drawString(depthVelocityStrings[7],10,(int)(scaleY*velocityValues[p][0]+bias_Y)-6);
                  else
                     g2.drawString(depthVelocityStrings[2]+Integer.toString(p)+depthVelocityStrings[8],10,(int)(scaleY*velocityValues[p][0]+bias_Y)+3+h);
                       
                     
                  // As in drawDepth, only the segments depend on the validity flag, not the label.
                  if (velocityValid[p])
                      {
                        for (int n=0; n<velocityValues[p].length-1;n++) {
                                                        
                         double startX=step*n;
                         double endX=step*(n+1);
                         
                         int screenX0=(int)(scaleX*startX+bias_X);
                         int screenY0=(int)(scaleY*velocityValues[p][n]+bias_Y);
                         
                         
                         int screenX1=(int)(scaleX*endX+bias_X);
                         int screenY1=(int)(scaleY*velocityValues[p][n+1]+bias_Y);
                         
                         
                         g2.drawLine(screenX0, screenY0,screenX1,screenY1);
                      }              
               } 
                 }
              } // p for velocity profiles
            // The endpoint segment is drawn through this plot's view here as well.
            view.drawSegment(g2,x0,y0,x1,y1);
        } catch (Exception e) {
                   ErrorLogger.log(e);
                }                       
        } // end draw velocity
        
        @Override
        public void paint(PaintContext paintContext,int i_mode) {
                   
            try {
            // Nothing is painted before an extent is set, and only the first panel is painted.
            if (!ready) return;
           
            if (paintContext.panelIndex!=0) return;
             
           
            // Each mode selects at most one drawing routine; other modes draw nothing.
            if (i_mode==PlotMode.Map.ordinal())
                drawMap(paintContext);
            
            try 
            {
            if (i_mode==PlotMode.Depth.ordinal())
               drawDepth(paintContext);
             } catch  (Exception e) {
                   throw e;
                }
           
            try {
            if (i_mode==PlotMode.Velocity.ordinal())
               drawVelocity(paintContext);
             } catch  (Exception e) {
                     throw e;
                   }
                
         } catch (Exception e) {
                   ErrorLogger.log(e);
                }  
     }
        
        @Override
        public void exportData(DataRange xAccumulator, DataRange yAccumulator, int i_mode) {
            
          try {               
           if (computed) ;
                  {  
           // In depth or velocity mode, adds 0 and the line's length as x bounds and every sample
           // of each valid profile as y values, then passes 5 to yAccumulator.expand.
           if (computed && i_mode==PlotMode.Depth.ordinal())
               {
                xAccumulator.add(0.0);
                // length here is the field, the distance between the endpoints, so the x bounds
                // match the extent used when drawing curves.
                xAccumulator.add(length);
                
                for (int i=0;i<=maxIndex;++i)
                  {
                  try {  
                      if (depthValid[i]) 
                          yAccumulator.addAll(depthValues[i]);
                            } catch (Exception e) {
                              throw e;
                            }
                  }  // for i
           yAccumulator.expand(5.0);
          }  // depth
        try {
            // Same pattern as depth, using the velocity rows and their validity flags.
            if (computed && i_mode==PlotMode.Velocity.ordinal())
             {
                  
                xAccumulator.add(0.0);
                xAccumulator.add(length);
                
                for (int i=0;i<=maxIndex;++i)
                  {        
                 try {  
                      if (velocityValid[i])
                          yAccumulator.addAll(velocityValues[i]);
                            } catch (Exception e) {
                              throw e;
                            }
                    }
                  yAccumulator.expand(5);
             } // velocity
              } catch (Exception e) {
                              throw e;
                            } 
          

           
          
       }
       } catch (Exception e) {
                   ErrorLogger.log(e);
                }          
    }
        
        @Override
        public void exportHeader(DataRange accumulator, int i_mode) {
            // header not needed
        }          
} // end class
