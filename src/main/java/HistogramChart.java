/*
 * Draws a PageRecord's values as a bar chart on a log10 vertical axis and records each bar's
 * centre x in barX. Mouse movement picks the bar nearest the pointer into hoverIndex and fires
 * notifier, so the owning widget can read it. ready turns true only at the end of a complete
 * paint, so hover is ignored until barX matches the drawn data. LoopControl.singlePass is read at
 * each entry, and when it is true every loop stops after its first pass.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

/** it makes plot of {@link PageRecord} shows it in {@link PickHistogramWidget}
 */

public class HistogramChart extends JPanel implements MouseMotionListener{
    public PageRecord data=null;    
    public boolean ready=false;
    /**
     * Holds one centre x per value; paint resizes it to the data length, and it has 100 slots
     * until then.
     */
    public int[] barX=new int[100];
    public Color barColor;
    public EventDispatcher notifier=new EventDispatcher();
    /**
     * Index into data.values of the bar nearest the pointer.
     */
    public int hoverIndex=0;
    final PickHistogramWidget owner;
    
    public HistogramChart(PickHistogramWidget o){
        super();
        boolean flag=LoopControl.singlePass;
        owner=o;
        
        super.addMouseMotionListener(this);
        if(AppContext2.flipSinglePass)LoopControl.singlePass=!flag;
        }    
        
    public void mouseDragged(MouseEvent e){}    
    
    public void mouseMoved(MouseEvent e){
        boolean flag=LoopControl.singlePass;
        try{
            if(!ready)return;                        
            int m1,m2;                  
            
            hoverIndex=0;
            // The starting distance is larger than any panel width. Because the comparison is
            // strict, a tie keeps the earlier bar.
            m2=100000;
            for(int i=0;i<barX.length;i++){
                m1=Math.abs(e.getX()-barX[i]);
                if(m1<m2){
                   m2=m1;
                   hoverIndex=i;
                   }                
                if(flag)break;
                }        
            notifier.fire(this,null);
            }
        catch(Exception b){ErrorLogger.log(b);}      
        }   
     
    public void paintComponent(Graphics g1){    
        boolean flag=LoopControl.singlePass;
        try{
            // Cleared first, so a paint that ends early on null data or an exception leaves hover
            // off.
            ready=false;
                       
            Dimension d=getSize();
            int x1,x2,y1,y2;
            
            Graphics2D g=(Graphics2D)g1;
            g.setColor(barColor);
            g.fillRect(0,0,d.width,d.height);  
            
            if(data==null)return;    
            
            int leftGap=90;
            
            int barGap=40;
            // Example: width 590 with 50 values gives (590−90)/50 = 10 px per bar, a bar width of
            // 7, addW 3 and a gap of 3. The space is never below 5 px.
            int barSpace=Math.max((d.width-leftGap)/data.values.length,5);
            int barWidth=barSpace-3;
               // The width is made odd so that the bar is centred on barDX with addW columns on
               // each side.
               if(barWidth%2==0)barWidth++;
               int addW=barWidth/2;
            int deltaW=barSpace-barWidth;                
            
            int T=data.maxValue();
            int rT=10;
            // rT becomes the smallest power of ten that is at least 10 and at least the maximum: a
            // maximum of 250 gives 1000, and 7 gives 10.
            while(T>rT){rT*=10;if(flag)break;}            
           
            y1=d.height-barGap;
            y2=y1-7;
            // K is negative, mapping log10 = 0 to y2 and log10(rT) to y = 7. With height 300, y2
            // is 253; for rT 1000, K = −82, so value 100 lands at 253−164 = 89.
            double K=(double)(7-y2)/Math.log10(rT);
            double logPos=(double)y2;          
            
            int fontHeight=g.getFontMetrics().getHeight();
            
            int mY,logicT;
            // Draws one gridline and label per decade, from 1 up to rT.
            for(logicT=1;logicT<=rT;logicT*=10){               
                mY=(int)(Math.log10(logicT)*K+logPos);
                g.setColor(Color.LIGHT_GRAY);
                g.drawLine(leftGap,mY,d.width,mY);
                String cSS=Integer.toString(logicT);
                int wSS=g.getFontMetrics().stringWidth(cSS);
                g.setColor(Color.black);
                g.drawString(cSS,leftGap-wSS-3,mY+4);
                if(flag)break;
                }
                              
           try{                         
                g.setColor(Color.LIGHT_GRAY);
                //vertical axis line      
                g.drawLine(leftGap,0,leftGap,y1);
                //horizontal axis line
                g.drawLine(leftGap,y1,d.width,y1); 
                              
                // barX is replaced only when the value count changes.
                if(barX.length!=data.values.length)barX=new int[data.values.length];
                }           
            catch(Exception b){throw b;}   
                
            // The first bar centre sits half a bar space right of the axis at leftGap.
            int barDX=leftGap+1+barSpace/2;      
            String cSS;
            int wSS,x1Text,nextTextX=-9999;
            for(int i=0;i<data.values.length;i++,barDX+=barSpace){
           
                barX[i]=barDX;
                // Values below 1 get no bar, but their position and label are still recorded.
                if(data.values[i]>=1){
                    mY=(int)(Math.log10(data.values[i])*K+logPos);
                    
                    g.setColor(Color.BLUE);
                    for(int i1=-addW;i1<=addW;i1++){
                        x1=barDX+i1;
                        g.drawLine(x1,y1,x1,mY);
                        if(flag)break;
                        }                
                    }
                
                cSS=Integer.toString(i+1);
                wSS=g.getFontMetrics().stringWidth(cSS);
                x1Text=barDX-wSS/2;
                // Labels are 1-based. A label is skipped when it would start within 12 px of the
                // previous label's end.
                if(x1Text>nextTextX){
                    g.setColor(Color.black);
                    g.drawString(cSS,x1Text,y1+2+fontHeight);                
                    nextTextX=x1Text+wSS+12;
                    }
                if(flag)break;
                }//after i loop  
                
            g.setColor(Color.black);
            // The title starts at the horizontal centre rather than being centred on it.
            g.drawString(title,d.width/2,d.height-3);                
                
            ready=true;  
            }
        catch(Exception e){ErrorLogger.log(e);}
        }
    
   private final static String title;
   static{
       // Fills title once at class load by XORing each character with a key that cycles over five
       // values by position.
       char[] sr="".toCharArray();
       // cyclic XOR key over the character position
       for(int z=0;z<sr.length;z++){
           int cr;
           switch(z%5){
               case(0):cr=24; break;
               case(1):cr=122; break;
               case(2):cr=53; break;
               case(3):cr=86; break;
               default:cr=108;
               }
           sr[z]^=cr;
           }
       title=new String(sr).intern();               
       }
}
