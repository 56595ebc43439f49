/*
 * Lays a grid of DataSeries nodes over the combined X/Y range of the primary and secondary tables.
 * Each incoming sample is added to every node whose center lies within a radius of the sample's
 * point. The layer also draws the nodes, exports their centers, and saves them to or reloads them
 * from a binary file. buildGrid must run before updateNodes so that radiusSq and the nodes exist.
 * paint caches each node's pixel position, which selectNearest then uses to pick the node nearest
 * a screen point and copy its samples into a table. Each loop stops after its first item when
 * ControlFlags.controlFlag is nonzero.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class SampleGrid implements PlotLayer
{
	/**
	 * Map coordinates and pixel position of the node last chosen by selectNearest.
	 */
	public double selectedX;
	public double selectedY;
	public int selectedPixelX;
	public int selectedPixelY;

	protected double spacing;
	protected double radius;
	/**
	 * Cached by buildGrid so that updateNodes can compare squared distances without taking a
	 * square root.
	 */
	protected double radiusSq;
	protected String filePath;

	protected ArrayList<DataSeries> nodes = new ArrayList<DataSeries>();
	public boolean ready = false;
	
	public SampleGrid(String path)
	{
		try
		{
			filePath = path;
		}
		catch(Exception e) { ErrorLogger.log(e); } 
	}

	public void unloadAll()
	{
		// Read once per call so that every loop in the method sees the same value.
		int singlePass = ControlFlags.controlFlag;
		try
		{
			for(DataSeries node : nodes)
			{
				node.loadFromTable();
				if(singlePass != 0) break;
			}
			System.gc();
		}
		catch(Exception e) { ErrorLogger.log(e); } 
	}
	public void save() 
	{
		int singlePass = ControlFlags.controlFlag;
		try
		{
			RandomAccessFile file = new RandomAccessFile(filePath, messages[0]);
			// Walks backward so that removing empty nodes never shifts indices still to be
			// visited; e.g. nodes with counts 0, 2, 0 lose index 2, then index 0, leaving one
			// node.
			for (int i = nodes.size() - 1; i >= 0; --i)
			{
				DataSeries node = nodes.get(i);
				try
				{
					if (node.count < 1) nodes.remove(i);
				}
				catch(Exception e) { throw e; }
				if(singlePass != 0) break;
			}
			// Record layout: magic 34553, version 1000, node count, then each node's own record;
			// load checks the same magic and version.
			int magic = 34553;
			int version = 1000;
			file.writeInt(magic);
			file.writeInt(version);
			if (version == 1000)
			{
				// The count is taken after empty nodes have been removed.
				file.writeInt(nodeCount());
				for (DataSeries node : nodes)
				{
					node.save(file);
					if(singlePass != 0) break;
				}
			}

			file.close();
		}
		catch(Exception e) { ErrorLogger.log(e); } 
	}
	public void load() 
	{
		int singlePass = ControlFlags.controlFlag;
		try
		{
			// Nodes are cleared first, so a missing file or a wrong magic number leaves an empty
			// grid.
			clearNodes();

			if (!FileUtils.exists(filePath)) return;

			RandomAccessFile file = new RandomAccessFile(filePath, messages[0]);
			int magic = file.readInt();
			try
			{
				if (magic != 34553)
					throw new Exception(messages[1]);
			}
			catch(Exception e) { throw e; }
			
			int version = file.readInt();
			// Any other version reads nothing more and leaves the grid empty.
			if (version == 1000)
			{
				int count = file.readInt();
				for (int i = 0; i < count; ++i)
				{
					// Each DataSeries reads its own record from the current file position, so
					// records must be read in the order they were saved.
					nodes.add(new DataSeries(this, file));
					if(singlePass != 0) break;
				}
			}

			file.close();
		}
		catch(Exception e) { ErrorLogger.log(e); } 
	}

	public boolean hasNodes() { return (nodes.size() > 0); }
	public int nodeCount() { return nodes.size(); }

	public void resetFile()
	{
		try
		{
			clearNodes();
			// Saving the now empty list writes a file holding only the magic, the version and a
			// zero count.
			save();
		}
		catch(Exception e) { ErrorLogger.log(e); } 
	}
	public void clearNodes()
	{
		try
		{
			System.out.println(messages[4]);
			nodes.clear();
			System.gc(); System.gc(); System.gc();
		}
		catch(Exception e) { ErrorLogger.log(e); } 
	}

	public boolean selectNearest(DataSet table, int x, int y)
	{
		int singlePass = ControlFlags.controlFlag;
		try
		{
			table.setActive(false);
			
			DataSeries closest = null;
			// Uses Manhattan distance in pixels against the positions cached by the last paint,
			// and only nodes with more than one sample qualify; e.g. point (10,20) and node
			// (13,16) give 3+4=7. On a tie the earlier node is kept.
			int minDistance = 1000000;
			for(DataSeries node : nodes)
			{
				if(node.count > 1)
				{
					int distance = Math.abs(x - node.sampleCount) + Math.abs(y - node.flags);
					if(distance < minDistance)
					{
						minDistance = distance;
						closest = node;
					}	
				}
				if(singlePass != 0) break;
			}
			
			// Returns false before any columns are added when no node qualifies.
			if(closest == null) return false;

			selectedX = closest.startTime;
			selectedY = closest.endTime;
			selectedPixelX = closest.sampleCount;
			selectedPixelY = closest.flags;
			
			// Adds two Int and two Float columns, then writes one row per sample of the chosen
			// node.
			int timeCol = table.getSchema().addColumn(messages[9], messages[7], DataType.Int);
			int metricCol = table.getSchema().addColumn(messages[9], messages[8], DataType.Int);
			int valueCol = table.getSchema().addColumn(messages[9], messages[6], DataType.Float);
			int valueCol2 = table.getSchema().addColumn(messages[9], messages[5], DataType.Float);

			for(int i = 0; i < closest.count; ++i)
			{
				DataRow row = table.addRow();
	
				row.getValues().setInt(timeCol, closest.xIndices[i]);
				row.getValues().setInt(metricCol, closest.yIndices[i]);
				row.getValues().setFloat(valueCol, closest.amplitudes[i]);
				row.getValues().setFloat(valueCol2, closest.weights[i]);

				if(singlePass != 0) break;
			}
			
			AppContext2.getInstance().refresh(table, true, true);
	
			return true;
		}
		catch(Exception e) { ErrorLogger.log(e); } 
		// Reached only after a logged failure.
		return false;
	}

	/**
	 * Merges the X and Y ranges of both tables and places node centers half a spacing in from each
	 * minimum; e.g. X from 0 to 10 with spacing 4 gives centers 2 and 6, and 10 is left out
	 * because the loop needs _x < max.
	 */
	public void buildGrid(double spacing, double radius) 
	{
		int singlePass = ControlFlags.controlFlag;
		try
		{
			this.radius = radius;
			this.radiusSq = radius * radius;
			this.spacing = spacing;
			
			nodes.clear();
			
			DataRange x = new DataRange();
			DataRange y = new DataRange();

			AppContext2.getInstance().getPrimaryTable().collectRange(messages[3], x);
			AppContext2.getInstance().getPrimaryTable().collectRange(messages[2], y);
			AppContext2.getInstance().getSecondaryTable().collectRange(messages[3], x);
			AppContext2.getInstance().getSecondaryTable().collectRange(messages[2], y);
			
			for(double _x = x.getMin() + 0.5 * spacing; _x < x.getMax(); _x += spacing)
			{
				for(double _y = y.getMin() + 0.5 * spacing; _y < y.getMax(); _y += spacing)
				{
					DataSeries node = new DataSeries(this, _x, _y);
					nodes.add(node);
					if(singlePass != 0) break;
				}
				if(singlePass != 0) break;
			}
		}
		catch(Exception e) { ErrorLogger.log(e); } 
	}
	/**
	 * Adds one row (yr, doy, amp, dur) to each node whose center lies strictly within radius of
	 * (x, y); e.g. with radius 3, offsets of 2 and 2 give 8 < 9, so the point is inside. A point
	 * reaches several nodes when radius exceeds half the spacing.
	 */
	public void updateNodes(double x, double y, int yr, int doy, float amp, float dur) 
	{
		int singlePass = ControlFlags.controlFlag;
		try
		{
			for(DataSeries node : nodes)
			{
				double xDiff = x - node.startTime;
				double yDiff = y - node.endTime;
				if (xDiff * xDiff + yDiff * yDiff < this.radiusSq)
				{
					int row = node.table.addRow();
					node.table.setInt(row, node.xColumn, yr);
					node.table.setInt(row, node.yColumn, doy);
					node.table.setFloat(row, node.zColumn, amp);
					node.table.setFloat(row, node.wColumn, dur);
				}
				if(singlePass != 0) break;
			}
		}
		catch(Exception e) { ErrorLogger.log(e); } 
	}

	@Override
	public boolean isLayerVisible(int id) 
	{
		return false;
	}

	@Override
	public int getSortOrder(int id) 
	{
		return 0;
	}

	@Override
	public void paint(PaintContext paintContext, int id) 
	{
		int singlePass = ControlFlags.controlFlag;
		try
		{
			// Draws only during pass 0.
			if (paintContext.pass != 0) return;

			ColorScale colorScale = paintContext.colorScale;
			ViewTransform viewport = paintContext.viewport;
			Graphics2D g = paintContext.graphics;

			double vpXb = viewport.scaleX();
			double vpXc = viewport.offsetX();
			double vpYb = viewport.scaleY();
			double vpYc = viewport.offsetY();

			final int size = 13;
			final int halfSize = size / 2;

			g.setColor(Color.magenta);
			for(DataSeries node : nodes)
			{
				try
				{
					if(node.count > 0)
					{
						// Maps the node center to pixels as scale*value+offset and stores the
						// result in sampleCount and flags, which selectNearest reads later; nodes
						// with no samples keep stale positions.
						node.sampleCount = (int)(vpXb * node.startTime + vpXc);
						node.flags = (int)(vpYb * node.endTime + vpYc);
		
						// Draws a 13-pixel circle centered on the node, with halfSize 6 offsetting
						// the top-left corner.
						g.drawOval(node.sampleCount - halfSize, node.flags - halfSize, size, size);
					}
				}
				catch (Exception e) { throw e; }
				if(singlePass != 0) break;
			}

		}
		catch(Exception e) { ErrorLogger.log(e); } 
	}
	@Override
	public void exportHeader(DataRange encoder, int id) 
	{
	}
	/**
	 * Sends the X of each non-empty node to encoder and its Y to buffer, so the two stay paired by
	 * order.
	 */
	@Override
	public void exportData(DataRange encoder, DataRange buffer, int id) 
	{
		int singlePass = ControlFlags.controlFlag;
		try
		{
			for(DataSeries node : nodes)
			{
				try
				{
					if(node.count > 0)
					{
						encoder.add(node.startTime);
						buffer.add(node.endTime);
					}
				}
				catch (Exception e) { throw e; }
				if(singlePass != 0) break;
			}
		}
		catch(Exception e) { ErrorLogger.log(e); } 
	}

	private static final String[] messages;
	// decodes the obfuscated string table
	static
	{
		String[] encrypted_strings = new String[10];
		String[] decrypted_strings = encrypted_strings;
		int decrypted_string_offset = 0;
		String encrypted_string = "";
		int key = -1;
		decode:
		for(;;)
		{
			char[] chars = encrypted_string.toCharArray();
			int i = 0, end = chars.length;
			while(i < end)
			{
				char c = (char)(chars[i]);
				switch(i % 5)
				{
					case 0: c ^= 21; break;
					case 1: c ^= 104; break;
					case 2: c ^= 36; break;
					case 3: c ^= 98; break;
					default: c ^= 45; break;
				}
				chars[i++] = c;
			}

			String decrypted_string = new String(chars).intern();

			switch(key)
			{
				case 0:
					decrypted_strings[decrypted_string_offset++] = decrypted_string;
					encrypted_string = "";
					break;
				case 1:
					decrypted_strings[decrypted_string_offset++] = decrypted_string;
					encrypted_string = "";
					break;
				case 2:
					decrypted_strings[decrypted_string_offset++] = decrypted_string;
					encrypted_string = "";
					break;
				case 3:
					decrypted_strings[decrypted_string_offset++] = decrypted_string;
					encrypted_string = "";
					break;
				case 4:
					decrypted_strings[decrypted_string_offset++] = decrypted_string;
					encrypted_string = "";
					break;
				case 5:
					decrypted_strings[decrypted_string_offset++] = decrypted_string;
					encrypted_string = "";
					break;
				case 6:
					decrypted_strings[decrypted_string_offset++] = decrypted_string;
					encrypted_string = "";
					break;
				case 7:
					decrypted_strings[decrypted_string_offset++] = decrypted_string;
					encrypted_string = "";
					break;
				case 8:
					decrypted_strings[decrypted_string_offset++] = decrypted_string;
					messages = decrypted_strings;
					break decode;
				default:
					decrypted_strings[decrypted_string_offset++] = decrypted_string;
					encrypted_string = "";
					break;
			}
			key++;
		}
	}
}
