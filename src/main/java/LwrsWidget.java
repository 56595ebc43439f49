import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

///
/// The LwrsWidget class provides the user interface for the semblance engine.
///
/// @brief Provides the user interface for the semblance engine.
///
// -------------------------------------------------------------------

public class LwrsWidget extends JSplitPane implements ItemListener,Refreshable,ControlListener,ActionListener,ChangeListener,OptionItem
{
	/** @brief Contains the users settings for the Semblance Engine */
	protected SemblanceDisplaySettings settings = new SemblanceDisplaySettings();
	
	/** @brief Provides the drawing area for the profile sub-window */
	protected TransectCanvas chartCanvas;
	
	/** @brief Provides the card display for the profile sub-window */
	protected TabbedCardPanel tabPanel = new TabbedCardPanel();
	
	/** @brief Provides the configuration panel for the seismic sequence in the profile sub-window */
	protected FlowEditor config;
	
	/** @brief Contains a model of the different velocity results for the given acoustic profile */ 
	protected DiagramModel diagramModel;
	
	/** @brief Provides the tabbed panel for the configuration controls */
	protected JTabbedPane tabbedPane = new JTabbedPane();
	
	/** @brief Provides a control for selecting individual peaks in the plot */ 
	protected PickControl pickControl;
	
	/** @brief Provides a generic grid input form builder */
	protected GridPanel gridBuilder;

	/** @brief Provides the starting velocity field */
	protected JTextField startVelocityField = new JTextField(strings[12]);
	
	/** @brief Provides the ending velocity field */
	protected JTextField endVelocityField = new JTextField(strings[10]);
	
	/** @brief Provides the number of divisions entry control */
	protected JTextField countField = new JTextField(strings[13]);

	/** @brief Provides the smallest spacing between sources and receivers entry control */
	protected JTextField minOffsetField = new JTextField("");

	/** @brief Provides the largest spacing between sources and receivers entry control */	
	protected JTextField maxOffsetField = new JTextField(strings[9]);

	/** @brief Provides the offset step entry control */	
	protected JTextField stepField = new JTextField("");

	/** @brief Provides the start of the depth range */	
	protected JTextField rangeStartField = new JTextField(strings[11]);

	/** @brief Provides the end of the depth range */	
	protected JTextField rangeEndField = new JTextField(strings[12]);
	
	/** @brief Provides the smoothing entry control */	
	protected JTextField smoothingField = new JTextField(strings[8]);
	
	/** @brief Provides the button that initiates the calculation */
	protected JButton diagramButton;

	/** @brief Provides information on the traces in the seismic sequence */
	protected SequenceTab sequenceTab;

	/** @brief Provides information on the acoustic impedance profile */
	protected ProfileTab profileTab;
	
	/** @brief Contains an array list of semblance cards, as many as three max */
	protected ArrayList<SemblanceTab> semblanceTabs = new ArrayList<SemblanceTab>();

	/** @brief Provides the button to refresh the Map tab in the tabbed pane */
	protected JButton refreshButton;
	
	/** @brief Represents the Map tab in the tabbed pane */
	protected MapView mapView;
	
	/** @brief Displays a status message to the user */
	protected JLabel statusLabel = new JLabel("",JLabel.LEFT);
	
	/** @brief Provides the pick position shown on the map view */
	protected Counter counter;
	
	/** @brief Returns the label for the LWRS widget */
	@Override
	public String getLabel(){ return strings[23]; }
	
	/** @brief Returns the tooltip for the LWRS widget */
	@Override
	public String getTooltip(){ return strings[14]; }
	
	/** @brief Returns something meaningful to identify the widget */
	@Override
	public String getUnit(){ return strings[14]; }
	
	/** @brief Returns true to indicate the widget is editable */
	@Override
	public boolean isEditable(){ return true; }

	
	/** @brief Returns a transect snapshot for processing */
	public Transect getSnapshot()
	{
		try
		{
			return chartCanvas.getTransect();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	
	
	
	/// @brief Constructs a LwrsWidget object
	public LwrsWidget()
	{
		super(JSplitPane.HORIZONTAL_SPLIT);
		
		try
		{
			this.setLeftComponent(createProfilePane());
			this.setRightComponent(createTabs());
		}
		catch(Exception e){ ErrorLogger.log(e); }
	}

	
	
	
	/// @brief Creates the component that displays the profile for the left hand panel
	protected JComponent createProfilePane()
	{
		try
		{
			chartCanvas = new TransectCanvas(false,this,0);
			tabPanel.addTab(ButtonType.Profile,chartCanvas,strings[21]);

			config = new FlowEditor(strings[14],Mode.Interactive);
			diagramModel = config.getDiagramModel();
			diagramModel.addListener(this);
			
			tabPanel.addTab(ButtonType.Diagram,createDiagramPane(),strings[20]);
			tabPanel.addTab(ButtonType.Sequence,config,strings[22]);

			pickControl = new PickControl();
			tabPanel.addTab(ButtonType.PickControl,pickControl,strings[19]);

			return tabPanel;
		}
		catch(Exception e){ ErrorLogger.log(e); return null; }
	}

	
	
	
	/// @brief Creates the tabs for the right hand panel
	protected JComponent createTabs()
	{
	    try
	    {
	    	tabbedPane.addChangeListener(this);
	    	sequenceTab = new SequenceTab(null);
	    	tabbedPane.addTab(strings[5],sequenceTab);

			PanelBuilder vbox = PanelBuilder.create(3,null);
	    		PanelBuilder hbox = vbox.addPanel(3,null,0);
	        	refreshButton = hbox.addButton(strings[4],this,0);
	        	hbox.addComponent(statusLabel, 10);
	        mapView = new MapView(false);
	        vbox.addComponent(mapView, 10);
	        tabbedPane.addTab(strings[3],vbox);
	        
	    	profileTab = new ProfileTab(settings,null,diagramModel);
	    	tabbedPane.addTab(strings[2],profileTab);

			semblanceTabs = new ArrayList<SemblanceTab>();
			for(int i=1;i<=3;i++)
			{
				SemblanceTab semblanceTab = new SemblanceTab(settings,null,diagramModel);
				semblanceTabs.add(semblanceTab);
				tabbedPane.addTab(strings[6]+Integer.toString(i),semblanceTab);
			}

	        return tabbedPane;
	    }
	    catch(Exception e){ ErrorLogger.log(e); return null; }
	}
	
	
	
	
	/// @brief Returns the diagram+form pane
	protected JComponent createDiagramPane()
	{
	    try
	    {
	    	PanelBuilder v = PanelBuilder.create(4,null);
				v.addComponent(createInputForm(),0);
		    	JLabel infoLabel = new JLabel(strings[24]);
		    	infoLabel.setBorder(BorderFactory.createRaisedBevelBorder());
		    	infoLabel.setBackground(Color.yellow);
				v.addComponent(infoLabel,0);
				
				diagramButton = v.addButton(strings[25],this,0);
				v.addGap(10);

		    return v;
	    }
	    catch(Exception e){ ErrorLogger.log(e); return null; }
	}
	
	
	
	/// @brief Returns the input form
	protected JComponent createInputForm()
	{
		try
		{
		    GridPanel gridBuilder = new GridPanel(0,strings[29]);
		    
		    	int y = 0;
		    	gridBuilder.addRow(y++,new JLabel(strings[27]),startVelocityField);
		    	gridBuilder.addRow(y++,new JLabel(strings[30]),endVelocityField);
		    	gridBuilder.addRow(y++,new JLabel(strings[28]),countField);
		    	gridBuilder.addRow(y++,new JLabel(strings[26]),minOffsetField);
		    	gridBuilder.addRow(y++,new JLabel(strings[31]),maxOffsetField);
		    	gridBuilder.addRow(y++,new JLabel(strings[35]),stepField);
		    	gridBuilder.addRow(y++,new JLabel(strings[34]), smoothingField);
		    	gridBuilder.addRow(y++,new JLabel(strings[33]), rangeStartField);
		    	gridBuilder.addRow(y++,new JLabel(strings[32]), rangeEndField);
		    
			return gridBuilder;
		}
		catch(Exception e){ ErrorLogger.log(e); return null; }
	}
	
	
	
	///	@brief Fills in an accumulator with data from the user interface
	protected void applySettings(SemblanceCalculator s)
	{
		try
		{
			s.overridden = false; // Clear the override flag before applying the form values
			
			double minDepth = SwingHelper.clampFieldDouble(rangeStartField,0.0,0.0,25000.0);
			double maxDepth = SwingHelper.clampFieldDouble(rangeEndField,0.0,minDepth+100.0, 30000.0);
			s.setDepthRange(minDepth,maxDepth);

			double minVel = SwingHelper.clampFieldDouble(startVelocityField,1000.0,10.0, 25000.0);
	    	double maxVel = SwingHelper.clampFieldDouble(endVelocityField,7000.0,minVel+100.0, 30000.0);
	    	int velCount = SwingHelper.clampFieldInt(countField, 50, 20, 200);
	    	s.setVelocityRange(minVel,maxVel);
	    	s.setVelocityCount(velCount);
	    	
	    	double minOffset = SwingHelper.clampFieldDouble(minOffsetField, 100.0,0.0,3000.0);
	    	double maxOffset = SwingHelper.clampFieldDouble(maxOffsetField, 2000.0,minOffset+100.0,100000.0);
	    	double offsetStep = SwingHelper.clampFieldDouble(stepField, 8.0,1.0,32.0);
	    	s.setOffsetRange(minOffset,maxOffset);
	    	s.setOffsetStep(offsetStep);

	    	double smoothing = SwingHelper.clampFieldDouble(smoothingField, 25.0,5.0,200.0);
	    	s.setSmoothing(smoothing);
		}
		catch(Exception e){ ErrorLogger.log(e); }
	}
	
	
	
	/// @brief Implements the ChangeListener interface and reacts to tab changes in the right hand panel
	@Override
	public void stateChanged(ChangeEvent event)
	{
		try
		{
			System.out.println(strings[7]+tabbedPane.getSelectedIndex());
			if (tabbedPane.getSelectedIndex()==1) updateResults();
		}
		catch(Exception e){ ErrorLogger.log(e); }
	}

	
	
	/// @brief Implements the ActionListener interface and reacts to button presses
	@Override
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			if (event.getSource()==diagramButton)
			{
				publishResult();
			}
			else if (event.getSource()==refreshButton)
			{
				updateResults();
			}
		}
		catch(Exception e){ ErrorLogger.log(e); }
	}

	
	
	
	/// @brief Updates the Map tab
	public void updateResults()
	{
		try
		{
			statusLabel.setText(" ");
			statusLabel.setForeground(Color.red);

			Transect gather = getSnapshot();
			
			mapView.setTitle(strings[17]);
			LayerManager layers = mapView.getLayerManager();
			
			layers.clear();
				layers.clearControls();
				layers.redraw();

			if (counter==null)
			{
				counter = new Counter(1);
				counter.addListener(this);
			}
			
			if (gather==null)
			{
				statusLabel.setText(strings[18]);
			}
			else if (!gather.getStore().isReady())
			{
				statusLabel.setText(strings[16]);
			}
			else if (gather.getSampler().getTotalCount()<1)
			{
				statusLabel.setText(strings[15]);
			}
			else
			{
				layers.addLayer(gather.getSequence(),-9999);
				layers.addLayer(gather.getSampler(),-9999);
				layers.setCounter(counter);
			}

			layers.getSettings().setLayerType(LayerType.Inverted);
			layers.refresh();
		}
		catch(Exception e){ ErrorLogger.log(e); }
	}

	
	
	
	/// @brief Attempts to select the model entry closest to the constant velocity picking location
	protected void selectClosestEntry()
	{
		try
		{
			Profile velocityProfile = getSnapshot().getSampler();
			int velocity = counter.value;
			
			int index = 0;
			int minDist = 100000;
			for(int i=0;i<velocityProfile.getEntryCount();i++)
			{
				Entry entry = velocityProfile.getEntry(i);
				int dist = Math.abs(entry.velocity-velocity);
				
				if (entry.getCount()<1) dist += 10;
				if (dist<minDist)
				{
					minDist = dist;
					index = i;
				}
			}
			
			sequenceTab.selectEntry(index);
			tabbedPane.setSelectedIndex(0);
		}
		catch(Exception e){ ErrorLogger.log(e); }
	}

	
	
	
	/**	@ brief Reads the GUI settings and submits them as a semblance task.
	 */
	public void publishResult()
	{
		try
		{
			SemblanceTask task = new SemblanceTask();
			task.gather = getSnapshot();
			
			if (task.gather==null)
			{
				JOptionPane.showMessageDialog(null,strings[1],"",JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			if (task.gather.getPageCount()<1)
			{
				JOptionPane.showMessageDialog(null,strings[0],"",JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			applySettings(task.semblanceCalculator);
			diagramModel.reset(); // Start fresh
			task.velocityStore = diagramModel;

		    AppContext2.getInstance().submit(task);
		}
		catch(Exception e){ ErrorLogger.log(e); }
	}

	
		
	
	/// @brief Refreshes the result tabs with the current snapshot
	public void refreshTabs()
	{
		try
		{
			sequenceTab.setTransect(getSnapshot());
			profileTab.setTransect(getSnapshot());
			
			for(SemblanceTab tab: semblanceTabs)
			{
				tab.setTransect(getSnapshot());
			}
		}
		catch(Exception e){ ErrorLogger.log(e); }
	}
	
	
	
	/// @brief Implements the Refreshable interface to handle a model refresh
	public void onEvent(Notice notice,Object source,Object data)
	{
		try
		{
			if (notice==Notice.ProfileSemblanceRecomputed)
			{
				refreshTabs();
			}
		}
		catch(Exception e){ ErrorLogger.log(e); }
	}
	
	
	
	/// @brief Implements the ItemListener interface to handle radio/check button state changes
	@Override
	public void itemStateChanged(ItemEvent e){}

	
	/// @brief Implements the ControlListener interface to handle control changes
	public void onSelectionChanged(Object source,Object data) // Implements ControlListener
	{
		try
		{
			if (source==counter)
			{
				selectClosestEntry();
			}
			else if (source==chartCanvas)
			{
				refreshTabs();
			}
		}
		catch(Exception e){ ErrorLogger.log(e); }
	}
	
	
	
	/** @brief Encrypted user interface strings, decoded when the class is loaded */
	private static final String strings[];

	static
	{
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", ""
		};
		String[] decoded = new String[encoded.length];
		for(int n=0;n<encoded.length;n++)
		{
			char[] chars = encoded[n].toCharArray();
			for(int i=0;i<chars.length;i++)
			{
				int mask;
				switch(i%5)
				{
					case 0: mask = 120; break;
					case 1: mask = 12; break;
					case 2: mask = 124; break;
					case 3: mask = 16; break;
					default: mask = 61; break;
				}
				chars[i] = (char)(chars[i]^mask);
			}
			decoded[n] = new String(chars).intern();
		}
		strings = decoded;
	}
	
	
} // End class
