/*
 * A plot layer of Polyline objects loaded from LabelDatabase under the layer's name; it lists,
 * searches and draws them, and checks or proposes labels for new entries. Database labels carry
 * the layer name as a prefix, so findByName, isValidName and both next-free methods build name
 * plus the given text before querying. reload runs from the constructor and rebuilds the list, and
 * paint draws each polyline as one straight line between its end points. On an exception most
 * methods log it and return null, false or a fixed default.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

import javax.swing.JOptionPane;

public class PolylineLayer implements PlotLayer {
	protected String name;
	/**
	 * Filled only by reload; every other method just reads it.
	 */
	protected ArrayList<Polyline> polylines = new ArrayList<Polyline>();
	protected boolean visible = true;

	private static final String[] strings = {"", "", "", "", ""};

	public PolylineLayer(String name) {
		try {
			this.name = name;
			reload();
		}
		catch(Exception ex) {ErrorLogger.log(ex);}
	}

	public ArrayList<String> listNames() {
		try {
			ArrayList<String> aa = new ArrayList<String>();
			for(Polyline cc : polylines) {
				aa.add(cc.getName());
				// When DebugSettings.debugMode is set, only the first entry is listed; listLabels
				// does the same.
				if (DebugSettings.debugMode) break;
			}
			return aa;	 
		}
		catch(Exception ex) {ErrorLogger.log(ex);}
		return null;
	}

	public ArrayList<String> listLabels() {
		try {
			ArrayList<String> aa = new ArrayList<String>();
			for(Polyline cc : polylines) {
				aa.add(cc.getLabel());
				if (DebugSettings.debugMode) break;
			}
			return aa;	 
		}
		catch(Exception ex) {ErrorLogger.log(ex);}
		return null;
	}

	/**
	 * Probes counts 10000, 20000, 30000 and so on until name plus strings[4] plus the count is
	 * absent from LabelDatabase, then returns that count; an exception gives 10000.
	 */
	public int nextFreeIndex() {
		try {
			int ctr = 10000;
			String Label = strings[4]+Integer.toString(ctr);
			String lname = name + "" + Label;
			while(true) {
				if (LabelDatabase.exists(lname) == false) return ctr; else ctr+=10000;
				Label = strings[4]+ Integer.toString(ctr);
				lname = name + "" + Label;
				if (DebugSettings.debugMode) return ctr;
			} 
		}
		catch(Exception ex) {ErrorLogger.log(ex);}
		return 10000;
	}

	/**
	 * Like nextFreeIndex, but steps by one from 1000 and returns the label text rather than the
	 * number; an exception gives null.
	 */
	public String nextFreeLabel() {
		try {
			int ctr = 1000;
			String Label=strings[4]+Integer.toString(ctr);
			String lname = name + "" + Label;
			while(true) {
				if (LabelDatabase.exists(lname) == false) return Label; else ctr++;
				Label=strings[4]+ Integer.toString(ctr);
				lname = name + "" + Label;
				if (DebugSettings.debugMode) return Label;
			} 
		}
		catch(Exception ex) {ErrorLogger.log(ex);}
		return null;
	}

	/**
	 * Checks in order for null, fewer than three characters, disallowed characters, a reserved
	 * word, and a label already in the database under this layer's prefix; the first failure shows
	 * an error dialog and returns false.
	 */
	public boolean isValidName(String Name) {
		try {
			if (Name == null) {
				JOptionPane.showMessageDialog(null, strings[2], "", JOptionPane.ERROR_MESSAGE);
				return false;  	
			}

			if (Name.length() < 3) {
				JOptionPane.showMessageDialog(null, strings[2], "", JOptionPane.ERROR_MESSAGE);
				return false;  	
			}

			if (TextUtils.hasValidCharacters(Name, true, false, false) == false) {
				JOptionPane.showMessageDialog(null, strings[3], "", JOptionPane.ERROR_MESSAGE);
				return false;  	
			}

			if (TextUtils.isReserved(Name)) {
				JOptionPane.showMessageDialog(null, strings[0], "", JOptionPane.ERROR_MESSAGE);
				return false;  	
			}

			String lname = this.name + "" + Name;
			if (LabelDatabase.exists(lname) == true) {
				JOptionPane.showMessageDialog(null, strings[1], "", JOptionPane.ERROR_MESSAGE);
				return false;  	
			}

			return true; 
		}
		catch(Exception ex) {ErrorLogger.log(ex);}
		return false;    
	}

	public String getName() {
		return name;
	}

	/**
	 * Linear scan keeping the polyline with the strictly smallest distanceToNearest, so a tie
	 * keeps the earlier one and an empty layer gives null.
	 */
	public Polyline findNearest(double lx, double ly) {
		try {
			// Starts far above any plotted distance so the first polyline scanned always replaces
			// it.
			double dist = 1.0e50;
			Polyline foundPolyline = null;
			for(Polyline cc : polylines) {
				double d = cc.distanceToNearest(lx, ly);
				if (d < dist) {
					foundPolyline = cc;
					dist = d;
				}
				if (DebugSettings.debugMode) return foundPolyline;
			} 	
			return foundPolyline;
		}
		catch(Exception ex) {ErrorLogger.log(ex);}
		return null;
	}

	public Polyline findByName(String Name) {
		try {
			String label = name+""+Name;
			return findByLabel(label);		
		}
		catch(Exception ex) {ErrorLogger.log(ex);}
		return null;
	}

	/**
	 * Compares full labels case-insensitively and also sets visible to true on every call.
	 */
	public Polyline findByLabel(String Label) {
		try {
			visible = true;
			for(Polyline cal : polylines) {
				if (cal.getLabel().equalsIgnoreCase(Label)) return cal;
				if (DebugSettings.debugMode) return null;
			}
			return null;
		}
		catch(Exception ex) {ErrorLogger.log(ex);}
		return null;
	}

	public void reload() {
		try {
			visible = true;
			polylines.clear();
			// The second argument is passed as true to LabelDatabase.listLabels together with the
			// layer name.
			ArrayList<String> labels = LabelDatabase.listLabels(name, true);
			for(String label : labels) {

				try    {
					// A label whose Polyline constructor throws is skipped without logging, so one
					// bad entry does not stop the rest loading.
					polylines.add(new Polyline(label));
				}
				catch(Exception ex) {}

				if (DebugSettings.debugMode) return;
			}
		}
		catch(Exception ex) {ErrorLogger.log(ex);}
	}

	@Override
	public void exportHeader(DataRange aHeader, int axesMask) {}

	@Override
	public void exportData(DataRange aData, DataRange aRows, int axesMask) {}

	@Override
	public boolean isLayerVisible(int aMode) {return visible;}

	@Override
	public int getSortOrder(int aMode) {return 0;}

	@Override
	public void paint(PaintContext context, int bgOrFg) {
		// Only pass 0 draws; every other pass returns at once.
		try {	   if (context.pass != 0) return;

		ViewTransform xform = context.viewport;
		Graphics2D g = context.graphics;

		double xscale = xform.scaleX();
		double xoffset = xform.offsetX();
		double yscale = xform.scaleY();
		double yoffset = xform.offsetY();

		for(Polyline cc : polylines) {
			g.setColor(Color.BLACK);
			g.setStroke(ColorFactory.lineStroke);

			// World coordinates map to pixels as value times scale plus offset, truncated to int;
			// for example x 2.5 with scale 100 and offset 10 gives pixel 260.
			int x1 = (int)(cc.getX1()*xscale+xoffset);
			int y1 = (int)(cc.getY1()*yscale+yoffset);
			int x2 = (int)(cc.getX2()*xscale+xoffset);
			int y2 = (int)(cc.getY2()*yscale+yoffset);
			g.drawLine(x1, y1, x2, y2);
			if (DebugSettings.debugMode) break;
		}
		}
		catch(Exception ex) {ErrorLogger.log(ex);}
	}
}
