/*
 * Plays a list of audio files, kept in Settings, as a chart data source that hands out one block
 * of samples per call. reset() opens each listed file, keeps those that are valid and have a
 * positive length, adds up their lengths and rewinds the read cursor. Each hasNextTable() call
 * then reads the next 1000 sample indices of the current track into readBuffer, moving on to the
 * next track when one runs out, and nextTable() returns that same buffer. getProgress() compares
 * samples read with the summed length, and the settings panel writes its path and file list back
 * to Settings on any action or item event.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JComponent;

public class AudioFileSource extends OptionsBase implements ChartPlugin, ActionListener, ItemListener, Refreshable
{
    private static final String strings[];

    static 
    {
        // Encoded string table, decoded with a rotating XOR key
        String enc[] = { "", "", "", "", "", "", "", "", "", "", "" };
        // Each decoded entry is interned, so a text used several times as a Settings key is one
        // shared String instance.
        String v[] = new String[enc.length];
        for (int i=0;i<v.length;i++)
        {
            char q[] = enc[i].toCharArray();
            for (int n=0;n<q.length;n++)
            {
                int p=0;
                switch (n % 5)
                {
                     case 0: p = 57; break;
                     case 1: p = 59; break;
                     case 2: p = 44; break;
                     case 3: p = 67; break;
                     default: p = 118; break;
                }
                q[n] = (char) ( p ^ q[n] );
            }
            v[i] = (new String(q)).intern();
        }
        strings = v;
    }
    
   /**
    * Holds whatever Settings.getList returned for the file-list key at the last reset.
    */
   protected ArrayList<String> fileNames;
   /**
    * Only files that opened as valid with a positive length, in the stored order; trackIndex
    * indexes this list.
    */
   protected ArrayList<AudioFile> tracks = new ArrayList<>();    
   /**
    * Sum of getLength over tracks; zero means nothing to play, which both hasNextTable and
    * getProgress test for.
    */
   protected long totalLength=0;
   /**
    * Folders handed to every kept track as search paths; reset appends the saved folder each time
    * it exists and does not clear this list.
    */
   protected ArrayList<String> savedPaths = new ArrayList<>();
   public boolean active = false;

   public AudioFileSource()
   {
       try
       {
           name = strings[5];
           description = strings[7];
           category = strings[6];
           resizable = false;
           enabled = false;
           visible = true;
           requiresInput = false;
       }
       catch (Exception E)
       {
           ErrorLogger.log(E);
       }
   }
   
    @Override
   public String getTitle()
   {
       return strings[0];
   }
    
   public void addFileName(String fn)
   {
        try
        { 
           Settings.getList(strings[1]).add(fn);
        }
        catch (Exception E)
        {
           ErrorLogger.log(E);
        }
   }   
    
   public void savePath(String pth)
   {
        try
        { 
           Settings.setString(strings[2], pth);
        }
        catch (Exception E)
        {
           ErrorLogger.log(E);
        }
   }     
   
    @Override
   public boolean reset()
   {
       try
       {
         // Cleared first so that a repeated reset does not add the same tracks or lengths twice.
         tracks.clear(); totalLength = 0;
         // The saved folder becomes a search path only when it exists on disk.
         if (Settings.has(strings[2]))
        {
            String folder = Settings.getString(strings[2], "");
            try
            {
                if (FileUtils.directoryExists(folder))
                 {
                     savedPaths.add(folder);
                 }
            }
            finally 
             { 
               
             }
            
        }
        
        fileNames = Settings.getList(strings[1]); 
        for (String fn: fileNames)
         {
               AudioFile tr = new AudioFile();
               try
               {
                  tr.open(fn);
                 try
                 {
                    if (tr.isValid()) 
                    {  
                       try
                       {
                          // Zero-length files are left out, so totalLength counts only readable
                          // samples; tracks of 48000 and 96000 give 144000.
                          if (tr.getLength() > 0)
                            {
                               totalLength+=tr.getLength();
                               tracks.add(tr);
                               // Every kept track gets the same savedPaths list object, not its
                               // own copy.
                               tr.setSearchPaths(savedPaths);
                            }
                        }
                     finally 
                      { 

                      }
                    }
                 }
                finally 
                 { 

                 }
               }
            finally 
             { 

             }
             
            if (TraceSourceFlags.loopFlag!=0) break;
         }
         
        try
        {
           // Rewinds the cursor to sample 0 of the first track; the result is true only when at
           // least one track has samples.
           trackOffset = 0;
           trackIndex = 0;
           samplesRead = 0;
           return totalLength > 0;
        }
        finally 
        { 
      
        }
      }
      catch (Exception E)
      {
          ErrorLogger.log(E);
      }
      // Reached only after an exception has been logged.
      return false;  
  }

  /**
   * Read cursor: trackIndex picks the track, trackOffset is the first index of the next block
   * within it, and samplesRead counts the rows actually returned, for progress.
   */
  protected int trackOffset=0;
  protected int trackIndex=0;
  protected long samplesRead=0;
  /**
   * Block size: each hasNextTable call asks for this many consecutive indices.
   */
  protected int[] indexBuffer = new int[1000];
  /**
   * One buffer reused for every block; nextTable returns this object, so a caller must use its
   * rows before the next hasNextTable call.
   */
  protected DataSet readBuffer = new DataSet();
  
    @Override
  public boolean hasNextTable()
  {
      try
      {

            // Emptied first so that a false return leaves no rows from the previous block.
            readBuffer.clear(false);

            if (totalLength<1) return false;
            if (trackIndex>=tracks.size()) return false;

            AudioFile tr = tracks.get(trackIndex);

             // Skips tracks that are used up: with a track of length 2500, blocks start at 0, 1000
             // and 2000, then offset 3000 moves to the next track at offset 0.
             while (trackOffset>=tr.getLength())
             {
                  trackIndex++;
                  if (trackIndex>=tracks.size()) return false;
                  tr = tracks.get(trackIndex);
                  trackOffset=0;
                  if (TraceSourceFlags.loopFlag!=0) break;
              }
             
             // The properties are replaced on every block, so they always name the track this
             // block came from.
             executionContext.properties.clear();
             executionContext.properties.put(strings[8], tr.getLabel()); 
             
             for (int i=0;i<indexBuffer.length;i++)
             {
                indexBuffer[i] = trackOffset+i;
                if (TraceSourceFlags.loopFlag!=0) break;
             }

             tr.read(readBuffer,indexBuffer,indexBuffer.length,true,true);

              try
              {
                   // Progress counts the rows read returned, not the 1000 indices requested.
                   samplesRead+=readBuffer.getRowCount();

                   // The offset advances by the full block size whatever number of rows came back.
                   trackOffset+=indexBuffer.length;

               
                 return true;

              }
              finally 
              { 

              }
             
           }
           catch (Exception E)
           {
              ErrorLogger.log(E);
           }
           return false;
  }
  
    @Override
  public double getProgress()
  {
    // Multiplying by 100.0 first keeps the division in double: 36000 of 144000 gives 25.0.
    if (totalLength>0) return 100.0 * samplesRead/totalLength;
    return 0;
  }
  
    @Override
  public DataSet nextTable()
  {
      return readBuffer;
  }
  
  protected PanelBuilder panel;
  protected ActionButtonPanel pathField;
  protected FileSelector listView;
 
  
   public void refresh(Object who)
   {
   }
   
   public void onSelectionChanged(Object who,Object what)
   {
   
   }

    @Override
   public void saveSettings()
   {
       try
       {
           // Without a panel the list and path fields do not exist yet, so there is nothing to
           // save.
           if (panel==null) return;
           Settings.setList(strings[1], listView.getFiles());
           Settings.setString(strings[2], pathField.getText());
       }
       catch (Exception E)
       {
           ErrorLogger.log(E);
       }
   }
   
    @Override
   public boolean isConfigurable()
   {
       return true;
   }  

    @Override
   public JComponent createPanel() throws Exception
   {
       try
       {
          // The panel is built once; later calls return the same instance.
          if (panel==null)
          {

              panel = PanelBuilder.create(3, null);

              // This object is the listener, so actions in the path field lead to saveSettings
              // through actionPerformed.
              pathField = new ActionButtonPanel(false, 3, strings[3], this);
              panel.addComponent(pathField, 0);

              listView = new FileSelector(strings[4]);
              panel.addComponent(listView, 10);


              // The widgets start from the stored list and path, so the panel shows what reset
              // will use.
              ArrayList<String> names = Settings.getList(strings[1]);

              listView.setFiles(names, false);

              String path = Settings.getString(strings[2], "");

              pathField.setText(path);
        

          }
          return panel;
       }
       catch (Exception E)
       {
           ErrorLogger.log(E);
           // Rethrown after logging so that the caller sees the failure.
           throw(E);
       }
   }
   
    @Override
   public void itemStateChanged(ItemEvent e)
   {
      try
      {
       saveSettings();
      }
      catch (Exception E)
      {
        ErrorLogger.log(E);
      }
   }

    @Override
   public void actionPerformed(ActionEvent ae)
   {
      try
      {
       saveSettings();
      }
      catch (Exception E)
      {
        ErrorLogger.log(E);
      
      }
   }

   protected DataSet output = null;
   protected float []scratch = null;
   

   /**
    * Stores the table that hasOutput and getTableAt report; a failure sets ok to false and keeps
    * its message.
    */
   protected void setOutput(DataSet output) throws Exception
   {
       try
       {
           this.output=output;           
       }
       catch (Exception E)
       {
           ErrorLogger.log(E);
           ok = false;
           errorMessage = E.getMessage();
       }
   }
   
   public int getOutputCount()
   {
      return 1;
   }

   public boolean hasOutput(int n) throws Exception
   {
      try
      {
         switch (n)
         {
            case 0: return (output!=null);
            default: return false;
         }
      }
      finally 
      { 
       
      }
   }

       public String getOutputName(int n) throws Exception
       {
          // Output 0 has one name; every other index gets the second name.
          if (n==0) return strings[10];
          return strings[9];
       }


   
    @Override
       public DataSet getTableAt(int n) throws Exception
       {
          if (n==0) return output;
          return null;
       }
    
    
}
