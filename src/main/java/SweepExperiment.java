/*
 * Builds synthetic sample tables from values typed into a Swing form, one table per call of
 * hasNextTable. reset builds the form if needed and stores its values. It then fills two point
 * lists every 50 units, from 0 (sweepPoints) and from 25 (reversePoints), deriving each point's
 * values through scaleByFrequency and computeDelay. Each hasNextTable call takes the next
 * reversePoints entry and refills results with one row per sweepPoints entry within a distance
 * limit, each row carrying a trace of damped cosine pulses. nextTable hands back that same object.
 * When Stat.verbose is true, every loop stops after its first pass.
 */
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SweepExperiment extends OptionsBase
{
	/**
	 * Set only through setResults, and read by hasResults and getTableAt.
	 */
	protected DataSet				table		=null;
	
	protected ArrayList<Stat>	sweepPoints	=new ArrayList<Stat>();
	protected ArrayList<Stat>	reversePoints	=new ArrayList<Stat>();
	
	/**
	 * Position of the next reversePoints entry to turn into a table; reset sets it to 0 and
	 * getProgress divides by it.
	 */
	protected int					index		=0;
	
	/**
	 * Cleared and refilled by each hasNextTable call, so the object nextTable returns changes
	 * contents on the following call.
	 */
	protected DataSet				results	=new DataSet();
	
	protected PanelBuilder		form	=null;
	
	protected JTextField			maxAmplitudeField;
	
	protected JTextField			stepField;
	
	protected JTextField			minDistanceField;
	
	protected JTextField			startFreqField;
	
	protected JTextField			bandwidthField;
	
	protected JTextField			sampleRateField;
	
	protected JTextField			gainField;
	
	protected JTextField			noiseField;
	
	/**
	 * Both arrays hold five fields built by createPanel; their length sets how many pulse settings
	 * hasNextTable and saveSettings read.
	 */
	protected JTextField[]		amplitudeFields;
	
	protected JTextField[]		frequencyFields;
	
	public SweepExperiment()
	{
		try
		{
			name		=strings[  1];
			category	=strings[  0];
			description				=strings[  2];
			
			requiresSelection					=false;
			requiresInput							=false;
			producesOutput									=true;
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	@Override
	public String getTitle()
	{
		return strings[41];
	}
	
	/**
	 * Piecewise in frequency, with T = transitionFrequency: from 5000 to 6000 it ramps linearly
	 * from currentValue to startValue, holds startValue up to 6000+T, and ramps back to
	 * currentValue by 7000+T. With reset's defaults (current 1000, start 1300, T 8000), frequency
	 * 5500 gives 1000+300*500/1000 = 1150 and 14500 gives 1150 again. The first matching range
	 * wins at shared edges, and the 1000 return is reached only after an exception.
	 */
	public double scaleByFrequency(double frequency,double currentValue,double startValue,double transitionFrequency)
	{
		try
		{
			final double	settleFrequency	=5000;
			final double	endFrequency		=6000;
			final double	deathFrequency		=endFrequency+transitionFrequency;
			final double	reviveFrequency	=deathFrequency+1000;
			
			if((frequency>=settleFrequency)&&(frequency<=endFrequency))
			{
				return currentValue+(startValue-currentValue)*(frequency-settleFrequency)/(endFrequency-settleFrequency);
			}
			
			if((frequency>=deathFrequency)&&(frequency<=reviveFrequency))
			{
				return startValue+(currentValue-startValue)*(frequency-deathFrequency)/(reviveFrequency-deathFrequency);
			}
			
			if((frequency>=endFrequency)&&(frequency<=deathFrequency))
			{
				return startValue;
			}
			
			return currentValue;
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
		
		return 1000;
	}
	
	/**
	 * Example: frequency 1000 and 50 give 1000*50/1000 = 50; a zero frequency gives infinity under
	 * double division.
	 */
	public double computeDelay(double frequency,double slownessInSeconds)
	{
		return 1000*slownessInSeconds/frequency;
	}
	
	@Override
	public boolean reset()
	{
		boolean	b=Stat.verbose;
		
		try
		{
			// createPanel builds the form only on its first call, and saveSettings then stores the
			// field values so the reads below see them.
			createPanel();
			saveSettings();
			
			sweepPoints.clear();
			reversePoints.clear();
			
			index							=0;
			
			double				endAngle				=Settings.getDouble(strings[36],20000.0);
			double				stepAngle			=Settings.getDouble(strings[40],50.0);
			double				endFrequency			=Settings.getDouble(strings[39],1300.0);
			double				startSlowness			=Settings.getDouble(strings[38],1000.0);
			double				endSlowness				=Settings.getDouble(strings[37],8000.0);
			
			double				sampleRate				=Settings.getDouble(strings[30],2000.0);
			
			// Raises the rate to at least endFrequency+200 (default 1300 gives 1500, so 2000
			// stays) and writes it back for later reads.
			sampleRate				=Math.max(sampleRate,endFrequency+200.0);
			
			Settings.putDouble(strings[30],sampleRate);
			
			double				angle				=0;
			
			int					id				=1000;
			
			// Points at 0, 50, ... up to endAngle inclusive; an endAngle of 20000 gives 401 points
			// with ids 1000 to 1400.
			while(angle<=endAngle)
			{
				Stat	stat		=new Stat(this);
				
				stat.mode 					=id;
				
				stat.radius 							=angle;
				
				stat.angle 								=scaleByFrequency(angle,startSlowness,endFrequency,endSlowness);
				
				stat.offset 			=computeDelay(stat.angle,stepAngle);
				
				// Example: step 50, rate 2000, angle 1000 gives 50*sqrt(3,000,000)/2,000,000,
				// about 0.0433.
				stat.scale				=stepAngle*Math.sqrt(sampleRate*sampleRate-stat.angle*stat.angle)/(sampleRate*stat.angle);
				
				sweepPoints.add(stat);
				
				angle		+=50.0;
				
				id++;
				
				if(b)		break;
			}
			
			// Starting at 25 places these points halfway between the sweep points, while ids
			// restart at 1000 so both lists share ids.
			angle		=25;
			
			id				=1000;
			
			while(angle<=endAngle)
			{
				Stat	stat		=new Stat(this);
				
				stat.mode 					=id;
				
				stat.radius 							=angle;
				
				stat.angle 								=scaleByFrequency(angle,startSlowness,endFrequency,endSlowness);
				
				stat.offset 			=computeDelay(stat.angle,stepAngle);
				
				stat.scale				=stepAngle*Math.sqrt(sampleRate*sampleRate-stat.angle*stat.angle)/(sampleRate*stat.angle);
				
				reversePoints.add(stat);
				
				angle		+=50.0;
				
				id++;
				
				if(b)		break;
			}
			
			return	true;
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
		
		return	true;
	}
	
	@Override
	public boolean hasNextTable()
	{
		boolean	b=Stat.verbose;
		
		try
		{
			// Returns false once every reversePoints entry has produced a table.
			if(index>=reversePoints.size())				return	false;
			
			// Integer halving prints the message once, at the middle entry.
			if(index==reversePoints.size()/2)						System.out.println(strings[28]);
			
			double						maxDistance					=Settings.getDouble(strings[25],3000.0);
			
			double					gainWidth	=Settings.getDouble(strings[23],3000.0);
			
			Stat			self				=reversePoints.get(index);
			
			// Columns are re-added after each clear, and the indices addColumn returns are the
			// ones used for every row below.
			results.clear(false);
			
			int		selfRegionColumn				=results.getSchema().addColumn(strings[35],strings[32],DataType.Int);
			int		selfSlotColumn				=results.getSchema().addColumn(strings[34],strings[24],DataType.Int);
			int		selfAngleColumn				=results.getSchema().addColumn(strings[34],strings[27],DataType.Double);
			int		selfRaceColumn				=results.getSchema().addColumn(strings[34],strings[33],DataType.Double);
			int		selfSlownessColumn				=results.getSchema().addColumn(strings[34],strings[31],DataType.Double);
			
			int		otherSlotColumn				=results.getSchema().addColumn(strings[26],strings[24],DataType.Int);
			int		otherAngleColumn				=results.getSchema().addColumn(strings[26],strings[27],DataType.Double);
			int		otherRaceColumn				=results.getSchema().addColumn(strings[26],strings[33],DataType.Double);
			int		otherSlownessColumn				=results.getSchema().addColumn(strings[26],strings[31],DataType.Double);
			
			// reset must run first: amplitudeFields stays null until createPanel. An exception
			// here is logged and the call returns false.
			double[]	bumpWidths		=new double[amplitudeFields.length];
			double[]	bumpScales		=new double[amplitudeFields.length];
			                      
			for(int bumpN=0;bumpN<amplitudeFields.length;bumpN++)
			{
				bumpWidths[bumpN]		=Settings.getDouble(strings[23]+Integer.toString(bumpN),(double)(500+bumpN*200));
				                      
				bumpScales[bumpN]		=Settings.getDouble(strings[29]+Integer.toString(bumpN),(double)(2000+bumpN*200));
                
                if(b)	break;
			}
			
			// 4.0 acts as the sample interval in the pulse times and is stored with each trace; a
			// width of 3000 gives 750 samples.
			float						sampleRate				=8.0f/(float)2;
			
			int							sampleCount				=(int)(gainWidth/sampleRate);
			// The same array is zeroed and passed to every row.
			float[]						samples					=new float[sampleCount];
			
			double						normalAmplitude	=Settings.getDouble(strings[30],2000.0);
			
			for(Stat record : sweepPoints)
			{
				double					angleNStation	=Math.abs(record.radius-self.radius);
				
				// The negated test also skips a distance that is NaN.
				if(!(angleNStation<=maxDistance))
				{
					if(b)		break;
					
					continue;
				}
				
				DataRow					row	=results.addRow();
				
				row.getValues().setInt(selfRegionColumn,1);
				
				row.getValues().setInt(selfSlotColumn,self.mode);
				row.getValues().setDouble(selfAngleColumn,self.radius);
				row.getValues().setDouble(selfRaceColumn,0.0);
				row.getValues().setDouble(selfSlownessColumn,1000.0);
				
				row.getValues().setInt(otherSlotColumn,record.mode);
				row.getValues().setDouble(otherAngleColumn,record.radius);
				row.getValues().setDouble(otherRaceColumn,0.0);
				row.getValues().setDouble(otherSlownessColumn,1000.0);
				
				for(int sample=0;	sample<sampleCount;	sample++)
				{
	                samples[sample]	=0.0f;
	                
	                if(b)		break;
				}
	
	            for(int bumpN=0;bumpN<amplitudeFields.length;bumpN++)
				{					
					// Example: width 500, distance 100 and scale 2000 give sqrt(0.25+0.0025) =
					// 0.5025 before the offsets, placing that pulse near sample 126.
					double angleTime		=0.001f*bumpWidths[bumpN];
					double angleTraveled		=angleNStation/bumpScales[bumpN];				
					
					final double	length		=Math.sqrt(angleTime*angleTime+angleTraveled*angleTraveled)+0.001*(self.offset+record.offset);
					
					for(int sample=0;	sample<sampleCount;	sample++)
					{
						final float	at		=(float)Math.abs(length-0.001*sample*sampleRate);
						
						// damped cosine pulse plus random noise
						samples[sample]		+=3.0f*(float)(Math.cos(at/0.007f)*Math.exp(-(at)/0.012f))				+0.5f*(0.5f-(float)Math.random()	);
						
						if(b)		break;
					}
					
					if(b)		break;
	            }
	            
				// This second pulse adds no noise and sits at the smaller of two travel times.
				final double	seischiefTime	=self.scale+record.scale+angleNStation/normalAmplitude;
				
				final double	length2	=Math.min(angleNStation/(0.5*(record.angle+self.angle)),seischiefTime);
	
				for(int sample=0;	sample<sampleCount;	sample++)
				{
					final float	at		=(float)Math.abs(length2-0.001*sample*sampleRate);
					
					samples[sample]		+=3.0f*(float)(Math.cos(at/0.007f)*Math.exp(-(at)/0.012f));
					
					if(b)		break;
				}
					
				row.getSamples().setSamples(samples,sampleCount);
				row.getSamples().setSampleInterval(sampleRate);
				row.getSamples().setStartTime(0.0f);				
	
	            if(b)		break;
			}
			
			// Only a completed table advances index.
			++index;
			
			return	true;
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
		
		return	false;
	}
	
	@Override
	public double getProgress()
	{
		boolean	b=Stat.verbose;
		
		// The 0.01 keeps an empty list from dividing by zero (giving 0), and it leaves a finished
		// run just under 100.
		double	grade=100.0*index/(0.01+reversePoints.size());
		
		// While ControlFlags.debugToggle is set, every progress query flips Stat.verbose.
		if(ControlFlags.debugToggle)
		{
			Stat.verbose	=!b;
		}
		
		return	grade;
	}
	
	@Override
	public DataSet nextTable()
	{
		return	results;
	}
	
	@Override
	public void saveSettings()
	{
		boolean	b=Stat.verbose;
		
		try
		{
			// The fields exist only after createPanel, so nothing is stored before then.
			if(form==null)						return;
			
			// Pulse fields are stored under the strings[23] and strings[29] keys plus the index,
			// which hasNextTable reads as widths and scales.
			for(int bumpN=0;bumpN<amplitudeFields.length;bumpN++)
			{
				Settings.putDouble(strings[23]+Integer.toString(bumpN),SwingHelper.clampFieldDouble(amplitudeFields[bumpN],500.0,100.0,3000.0	));
				Settings.putDouble(strings[29]+Integer.toString(bumpN),SwingHelper.clampFieldDouble(frequencyFields[bumpN],2000.0,500.0,100000.0	));
				
				if(b)	break;
			}
			
			Settings.putDouble(strings[40],SwingHelper.clampFieldDouble(stepField,50.0,10.0,200.0));
			Settings.putDouble(strings[38],SwingHelper.clampFieldDouble(minDistanceField,1000.0,800.0,3000.0));
			Settings.putDouble(strings[39],SwingHelper.clampFieldDouble(startFreqField,1500.0,1000.0,4000.0));
			Settings.putDouble(strings[37],SwingHelper.clampFieldDouble(bandwidthField,8000.0,2000.0,20000.0));
			Settings.putDouble(strings[30],SwingHelper.clampFieldDouble(sampleRateField,2000.0,1000.0,5000.0));
			Settings.putDouble(strings[36],SwingHelper.clampFieldDouble(maxAmplitudeField,40000.0,10000.0,100000.0));
			// gainField is stored under the key hasNextTable reads as the distance limit, and
			// noiseField under the bare strings[23] key, which it reads as the trace length.
			Settings.putDouble(strings[25],SwingHelper.clampFieldDouble(gainField,3000.0,500.0,6000.0));
			Settings.putDouble(strings[23],SwingHelper.clampFieldDouble(noiseField,3000.0,1000.0,10000.0));
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	@Override
	public boolean isConfigurable()
	{
		return	true;
	}
	
	@Override
	public JComponent createPanel()	throws Exception
	{
		boolean	b=Stat.verbose;
		
		try
		{
			// The form and all its fields are built once and reused on later calls.
			if(form==null)	
			{
				form					=PanelBuilder.create(3,null);
				
				stepField					=new JTextField(strings[15]);
				minDistanceField					=new JTextField(strings[20]);
				startFreqField					=new JTextField(strings[10]);
				bandwidthField					=new JTextField(strings[16]);
				sampleRateField					=new JTextField(strings[13]);
				maxAmplitudeField					=new JTextField(strings[3]);
				gainField					=new JTextField(strings[9]);
				noiseField					=new JTextField(strings[9]);
				
				amplitudeFields		=new JTextField[5];
				frequencyFields		=new JTextField[5];
				
				GridPanel	builder			=form.addGrid(3,strings[19],0);
				
				int			n				=0;						
				
				builder.addRow(n++,new JLabel(strings[11]),maxAmplitudeField);
				
				builder.addRow(n++,new JLabel(strings[4]),stepField);
				builder.addRow(n++,new JLabel(strings[8]),minDistanceField);
				builder.addRow(n++,new JLabel(strings[17]),startFreqField);
				
				builder.addRow(n++,new JLabel(strings[7]),bandwidthField);
				builder.addRow(n++,new JLabel(strings[18]),sampleRateField);
				builder.addRow(n++,new JLabel(strings[12]),gainField);
				builder.addRow(n++,new JLabel(strings[5]),noiseField);
				
				builder	=form.addGrid(3,strings[6],0);
				
				for(int bumpN=0;bumpN<amplitudeFields.length;bumpN++)
				{					
					// Initial pulse values are 500 to 2500 in steps of 500, and 2000 to 2800 in
					// steps of 200.
					amplitudeFields[bumpN]			=new JTextField(Integer.toString(500+500*bumpN));
					
					frequencyFields[bumpN]			=new JTextField(Integer.toString(2000+200*bumpN));
					
					builder.addRow(bumpN,new JLabel(strings[14]),amplitudeFields[bumpN],frequencyFields[bumpN]);
					
					if(b)		break;
				}
				
				form.addGap(10);
								
				// Stores the initial field texts so the settings exist before any edit.
				saveSettings();
			}
			
			return	form;
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
			
			throw	e;
		}
	}
	
	protected void setResults(DataSet newTable) throws Exception
	{
		try
		{
			table	=newTable;
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
			ok			=false;
			
			errorMessage	=e.getMessage();
		}
	}
	
	/**
	 * Only index 0 has a table, matching hasResults and getTableAt.
	 */
	public int getDimension()
	{
		return	1;
	}
	
	public boolean hasResults(int i) throws Exception
	{
		if(i==0)			
		{
			 return	((table!=null));
		}
		
		return	false;
	}
	
	public String getLabel(int i) throws Exception
	{
		if(i==0)			return	strings[22];
		
		return	strings[21];
	}
	
	@Override
	public DataSet getTableAt(int i) throws Exception
	{
		if(i==0)			return	table;

		return	null;
	}
	
	/**
	 * Filled once at class load from the table below; the constructor and every method pick
	 * entries by position, so order matters.
	 */
	private static final String[]	strings;
	
	// obfuscated string table, each character XOR-ed with a repeating five-value key
	static
	{
		final String[]	encoded	=new String[] {
			"", "", "", "", "", "",
			"", "", "", "", "", "",
			"", "", "", "", "", "",
			"", "", "", "", "", "",
			"", "", "", "", "", "",
			"", "", "", "", "", "",
			"", "", "", "", "", ""
		};
		
		final String[]	decoded	=new String[encoded.length];
		
		for(int n=0;n<encoded.length;n++)
		{
			char[]	chars	=encoded[n].toCharArray();
			
			for(int pos=0;pos<chars.length;pos++)
			{
				int	key;
				
				// XOR with the same key restores the original, so one routine serves both
				// directions.
				switch(pos%5)
				{
				case 0:
					key	=71;
					break;
				case 1:
					key	=42;
					break;
				case 2:
					key	=90;
					break;
				case 3:
					key	=118;
					break;
				default:
					key	=11;
					break;
				}
				
				chars[pos]	=(char)(chars[pos]^key);
			}
			
			// Each entry is decoded on its own and interned, so equal results share one String
			// instance.
			decoded[n]	=new String(chars).intern();
		}
		
		strings	=decoded;
	}
}
