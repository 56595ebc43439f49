/*
 * Bins imported samples onto a square grid of tiles stored as files in one directory.
 * importSamples assigns each DataSet row to the nearest grid point, keeps rows within radius and
 * within minHeight..maxHeight, and buffers them in tiles. flushCells writes buffers once enough
 * are pending, and save flushes everything, rewrites headers and reloads the tile list.
 * selectNearest, selectNext and selectPrevious reload one tile's samples into a DataSet and track
 * it in current and currentIndex. reset clears the directory and sets cellSize and radius, which
 * importing relies on.
 */
import java.io.File;
import java.util.ArrayList;

public class TileStore {

	protected String path;
	/**
	 * Both are set only by reset; before that they are 0.
	 */
	protected double cellSize, radius;
	public double minHeight = 0, maxHeight = 20000;
	/**
	 * Passed into each Sample. While firstPass is true, pointCount and groupCount are recomputed
	 * from the first imported row that has samples.
	 */
	protected int groupCount = 10, groupSize = 10, pointCount = 200;
	protected boolean firstPass = true;

	/**
	 * After loadCells these tiles hold header data only; during import they also buffer unwritten
	 * samples.
	 */
	protected ArrayList<Tile> cells = new ArrayList<Tile>();
	public Tile current = null;
	public double currentX, currentY;
	public int currentIndex = 0;

	public static boolean stopFlag = false;

	public TileStore(String _path) {
		try {
			path = _path;
			loadCells();
		} catch (Exception ex) {ErrorLogger.log(ex);}
	}

	public int cellCount() {
		try {
			return cells.size();
		} catch (Exception ex) {ErrorLogger.log(ex);}
		return 0;
	}

	public double cellX(int i) {
		try {
			return cells.get(i).x;
		} catch (Exception ex) {ErrorLogger.log(ex);}
		return 0;
	}

	public double cellY(int i) {
		try {
			return cells.get(i).y;
		} catch (Exception ex) {ErrorLogger.log(ex);}
		return 0;
	}

	public boolean hasCells() {
		return (cells.size() >= 1);
	}

	/**
	 * Compares squared distances, so no square root is needed; on a tie the earlier tile wins. The
	 * winner is reopened from its file with all samples rather than taken from cells.
	 */
	public boolean selectNearest(double x, double y, DataSet doc) {
		boolean stop = stopFlag;
		try {
			doc.clear(false);
			current = null;

			if (cells.size() < 1) return false;

			double nBest = 1e+40, tx, ty, d;
			Tile pBest = null;
			currentIndex = 0;
			for (int i=0; i<cells.size(); i++) {
				Tile c = cells.get(i);
				tx = c.x - x;
				ty = c.y - y;
				d = (tx * tx + ty * ty);
				if (d < nBest) {
					nBest = d;
					pBest = c;
					currentIndex = i;
				}

				if (stop) {
					break;
				}
			}

			String file = cellPath(pBest.column, pBest.row);
			current = new Tile(this, file, true);
			current.pushSamples(doc);
			currentX = current.x;
			currentY = current.y;
			return true;

		} catch (Exception ex) {ErrorLogger.log(ex);}
		current = null;
		return false;
	}

	public void selectNext(DataSet doc) {
		try {
			doc.clear(false);

			current = null;
			if (cells.size() < 1) return;

			// Past the last tile the index wraps to 0, so repeated calls cycle through cells in
			// list order.
			currentIndex += 1;
			if (currentIndex >= cells.size())
			currentIndex = 0;

			Tile c = cells.get(currentIndex);
			String file = cellPath(c.column, c.row);
			current = new Tile(this, file, true);
			current.pushSamples(doc);
			currentX = current.x;
			currentY = current.y;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			current = null;
		}
	}

	public void selectPrevious(DataSet doc) {
		try {
			doc.clear(false);

			current = null;
			if (cells.size() < 1) return;

			currentIndex -= 1;
			if (currentIndex < 0)
			currentIndex = cells.size() - 1;

			Tile c = cells.get(currentIndex);
			String file = cellPath(c.column, c.row);
			current = new Tile(this, file, true);
			current.pushSamples(doc);
			currentX = current.x;
			currentY = current.y;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			current = null;
		}
	}

	/**
	 * Only headers are read. A non-directory path makes listFiles return null, and the resulting
	 * exception is logged with cells left empty.
	 */
	public void loadCells() {
		boolean stop = stopFlag;
		try {
			cells.clear();

			File dir = new File(path);
			File[] children = dir.listFiles();

			for (int i=0; i<children.length; i++) {

				String childName = children[i].getAbsolutePath();
				if (children[i].isFile() && childName.endsWith(strings[1])) {
					Tile c = new Tile(this, childName, false);
					if (c.loaded) {
						cells.add(c);
					} else {
						children[i].delete();
					}
				}

				if (stop) {
					break;
				}
			}
		} catch (Exception ex) {ErrorLogger.log(ex);}
	}

	protected String cellPath(int _column, int _row) {
		try {
			return String.format(strings[0], path, _column, _row);
		} catch (Exception ex) {ErrorLogger.log(ex);}
		return null;
	}

	/**
	 * Deletes every plain file in path, not only tile files. firstPass is set so the next import
	 * recomputes pointCount.
	 */
	public void reset(double _cellSize, double _radius) {
		boolean stop = stopFlag;
		try {
			cells.clear();
			current = null;
			firstPass = true;

			File dir = new File(path);
			File[] fileChildren = dir.listFiles();
			for (int i=0; i<fileChildren.length; i++) {
				if (fileChildren[i].isFile()) {
					fileChildren[i].delete();
				}

				if (stop) {
					break;
				}
			}

			cellSize = _cellSize;
			radius = _radius;
		} catch (Exception ex) {ErrorLogger.log(ex);}
	}

	/**
	 * Rounds to the nearest multiple of cellSize. With cellSize 10, x 14.9 gives floor(1.99)=1, x
	 * 15 gives 2, and x -14.9 gives floor(-0.99)=-1. The search is linear, and a new tile starts
	 * with no samples and no file.
	 */
	protected Tile findOrCreateCell(double x, double y) throws Exception {
		boolean stop = stopFlag;
		try {
			int col = (int)Math.floor(0.5 + x / cellSize);
			int row = (int)Math.floor(0.5 + y / cellSize);

			for (Tile tile : cells) {
				if (tile.column == col && tile.row == row) return tile;

				if (stop) {
					break;
				}
			}

			Tile c = new Tile(this);
			c.column = col;
			c.row = row;
			c.x = c.column * cellSize;
			c.y = c.row * cellSize;

			cells.add(c);
			return c;
		} catch (Exception ex) {ErrorLogger.log(ex);throw ex;}
	}

	/**
	 * Headers are written by flushCells and again here, then cells is rebuilt from disk, so
	 * afterwards it holds header-only tiles.
	 */
	public void save() throws Exception {
		boolean stop = stopFlag;
		try {
			current = null;
			flushCells(true);

			for (Tile tile : cells) {
				tile.writeHeader();

				if (stop) {
					break;
				}
			}

			loadCells();
		} catch (Exception ex) {ErrorLogger.log(ex);throw ex;}
	}

	public void importSamples(DataSet doc) throws Exception {
		boolean stop = stopFlag;
		try {
			PageSplitter.split(doc);

			int colA = doc.getSchema().indexOf(strings[8], strings[3]);
			int colB = doc.getSchema().indexOf(strings[7], strings[9]);
			int colH = doc.getSchema().indexOf(strings[6], strings[5]);
			int colX = doc.getSchema().indexOf(strings[6], strings[10]);
			int colY = doc.getSchema().indexOf(strings[6], strings[2]);
			int colZ = doc.getSchema().indexOf(strings[6], strings[4]);
			float[] pnt = new float[10];
			for (int i=0; i<doc.getRowCount(); i++) {
				DataRow slice = doc.getRow(i);

				double h = slice.getValues().getDouble(colH), cx = slice.getValues().getDouble(colX), cy = slice.getValues().getDouble(colY);
				Tile c = findOrCreateCell(cx, cy);
				double dx = c.x - cx, dy = c.y - cy;
				// Rows farther than radius from the cell centre are dropped. With cellSize 10 and
				// radius 3, only rows within 3 units of a multiple of 10 are kept.
				if (Math.sqrt(dx * dx + dy * dy) < radius) {
					// Check Max, Min
					if ((h >= minHeight) && (h <= maxHeight)) {
						Samples buffer = slice.getSamples();
						if (buffer.getSampleCount() > 0) {
							// Check pointCount
							if (firstPass) {
								firstPass = false;
								pointCount = buffer.getSampleCount();
								// Integer division: 200 points with groupSize 10 give 1 + 20 = 21.
								groupCount = 1 + pointCount / groupSize;
							}

							if (pnt.length != buffer.getSampleCount())
							pnt = new float[buffer.getSampleCount()];
							buffer.copyTo(pnt);

							int a = slice.getValues().getInt(colA);
							int b = slice.getValues().getInt(colB);
							int z = slice.getValues().getInt(colZ);

							Sample s = new Sample(a, b, z, buffer.getStartTime(), buffer.getSampleInterval(), groupCount, groupSize, pnt);

							c.samples.add(s);
						}
					}
				}

				if (stop) {
					break;
				}
			}

			flushCells(false);
		} catch (Exception ex) {ErrorLogger.log(ex);throw ex;}
		if (ErrorLogger.flipFlag) {
			stopFlag = !stop;
		}
	}

	/**
	 * When all is false, nothing is written unless at least 20000 samples are pending across all
	 * tiles. Each tile appends its samples before rewriting its header, so the stored count
	 * matches the file.
	 */
	public void flushCells(boolean all) throws Exception {
		boolean stop = stopFlag;
		try {
			if (!all) {
				int count = 0;

				for (Tile c : cells) {
					count += c.samples.size();

					if (stop) {
						break;
					}
				}
				if (count < 20000) return ;
			}

			for (Tile c : cells) {
				c.appendSamples();

				c.writeHeader();

				if (stop) {
					break;
				}
			}

			System.gc();
			System.gc();
			System.gc();
			System.gc();
			System.gc();
			System.gc();
			System.gc();
		} catch (Exception ex) {ErrorLogger.log(ex);throw ex;}
	}

	private static final String[] strings = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};

	// XOR with a five-key cycle
	private static String decode(String input) {
		String sTmp = input;
		char c;
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < sTmp.length(); i++) {
			c = sTmp.charAt(i);

			switch(i % 5) {
				case 0: c = (char)(c ^ 0x65);
				break;
				case 1: c = (char)(c ^ 0x7b);
				break;
				case 2: c = (char)(c ^ 0x11);
				break;
				case 3: c = (char)(c ^ 0x20);
				break;
				default: c = (char)(c ^ 0x2f);
				break;
			}

			sb.append(c);
		}
		return sb.toString().intern();
	}

}
