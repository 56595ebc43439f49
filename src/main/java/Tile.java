/*
 * A Tile holds one grid cell's position, column, row and stored sample count, plus a list of
 * samples, and it reads or writes them in a per-cell binary file named through its owning
 * TileStore. The file is a fixed header (marker 838383, version 1000, sample count, x and y as
 * doubles, column, row) followed by samples written by Sample.write. The file constructor reads
 * the header and optionally every sample, and pushSamples copies the loaded samples into a
 * DataSet. appendSamples adds pending samples to the file's end and raises sampleCount, and
 * writeHeader then stores that count.
 */
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class Tile {

	final TileStore owner;
	public ArrayList<Sample> samples;
	/**
	 * True for a new empty tile or after a complete read. False when the marker or version differs
	 * or reading fails; TileStore.loadCells deletes such files.
	 */
	public boolean loaded;
	public double x, y;
	/**
	 * sampleCount counts samples already in the file, not samples.size(). The list holds either
	 * loaded samples or samples not yet appended.
	 */
	public int column, row, sampleCount;

	public Tile(TileStore s) {
		owner = s;
		sampleCount = 0;
		samples = new ArrayList<Sample>();
		loaded = true;
	}

	public Tile(TileStore s, String file, boolean loadAllSamples) {
		boolean stop = TileStore.stopFlag;

		owner = s;
		sampleCount = 0;
		samples = new ArrayList<Sample>();
		loaded = true;

		try {
			// loaded stays false until the whole read succeeds, so an early return or an exception
			// marks the tile unreadable.
			loaded = false;

			RandomAccessFile f = new RandomAccessFile(file, strings[1]);
			int m = f.readInt();
			if (m != 838383) {
				f.close();
				return;
			}
			int version = f.readInt();
			if (version != 1000) {
				f.close();
				return;
			}

			sampleCount = f.readInt();
			x = f.readDouble();
			y = f.readDouble();
			column = f.readInt();
			row = f.readInt();

			if (loadAllSamples) {
				System.out.println(String.format(strings[3], column, row, sampleCount));
				// If the file holds fewer samples than the header states, the remaining iterations
				// only print a message and read nothing.
				for (int i=0; i<sampleCount; i++) {
					if (f.getFilePointer() < f.length()) {
						Sample sample = new Sample(f);
						samples.add(sample);
					} else {
						System.out.println(String.format(strings[2], i, sampleCount));
					}

					if (stop) {
						break;
					}
				}
			}

			f.close();
			loaded = true;

		} catch (Exception ex) {ErrorLogger.log(ex);loaded = false;}
	}

	/**
	 * Clears the DataSet, adds three int columns, then adds one row per sample with its values and
	 * data. The float buffer is reallocated only when a sample's length differs from the previous
	 * one, so equal-length samples refill the same array.
	 */
	public void pushSamples(DataSet doc) {
		boolean stop = TileStore.stopFlag;
		try {
			doc.clear(false);

			int colN = doc.getSchema().addColumn(strings[7], strings[6], DataType.Int);
			int colM = doc.getSchema().addColumn(strings[7], strings[8], DataType.Int);
			int colS = doc.getSchema().addColumn(strings[7], strings[5], DataType.Int);

			float[] pnt = new float[10];

			for (Sample sample : samples) {
				DataRow s = doc.addRow();

				s.getValues().setInt(colN, sample.valueB);
				s.getValues().setInt(colM, sample.valueA);
				s.getValues().setInt(colS, sample.valueC);

				if (sample.data.length != pnt.length)
				pnt = new float[sample.data.length];

				sample.copyData(pnt);

				s.getSamples().setSamples(pnt, pnt.length);
				s.getSamples().setStartTime(sample.start);
				s.getSamples().setSampleInterval(sample.interval);

				if (stop) {
					break;
				}
			}

		} catch (Exception ex) {ErrorLogger.log(ex);}
	}

	/**
	 * A count below 1 removes the cell file instead of writing it. Otherwise the fixed 36-byte
	 * header (4+4+4+8+8+4+4) is overwritten in place. RandomAccessFile does not truncate, so the
	 * sample bytes after the header stay intact.
	 */
	public void writeHeader() {
		try {
			String file = owner.cellPath(column, row);

			if (sampleCount < 1) {
				if (FileUtils.exists(file)) {
					FileUtils.delete(file);
				}
				return;
			}

			RandomAccessFile f = new RandomAccessFile(file, strings[1]);

			int m = 838383;
			int version = 1000;
			f.writeInt(m);
			f.writeInt(version);

			f.writeInt(sampleCount);
			f.writeDouble(x);
			f.writeDouble(y);
			f.writeInt(column);
			f.writeInt(row);

			f.close();

			System.out.println(String.format(strings[0], column, row, sampleCount, samples.size()));

		} catch (Exception ex) {ErrorLogger.log(ex);}
	}

	/**
	 * If the file is missing, a header holding the current count is created first. Samples are
	 * then written at the end, the count grows and the list is cleared, so 5 stored plus 3 pending
	 * gives 8 for the next writeHeader.
	 */
	public void appendSamples() {
		boolean stop = TileStore.stopFlag;
		try {
			int version = 1000;

			if (samples.size() < 1) return;

			String file = owner.cellPath(column, row);
			int m = 838383;
			if (! FileUtils.exists(file)) {
				// create file
				RandomAccessFile f = new RandomAccessFile(file, strings[1]);
				f.writeInt(m);
				f.writeInt(version);

				f.writeInt(sampleCount);
				f.writeDouble(x);
				f.writeDouble(y);
				f.writeInt(column);
				f.writeInt(row);

				f.close();
			}

			File ff = new File(file);
			RandomAccessFile f = new RandomAccessFile(file, strings[1]);
			// Seeking to the file length puts new samples after the header and all earlier
			// samples.
			f.seek(ff.length());

			for (Sample s : samples) {
				s.write(f);

				if (stop) {
					break;
				}
			}

			f.close();

			sampleCount += samples.size();
			System.out.println(String.format(strings[4], column, row, sampleCount, samples.size()));
			samples.clear();

		} catch (Exception ex) {ErrorLogger.log(ex);}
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
				case 0: c = (char)(c ^ 0x14);
				break;
				case 1: c = (char)(c ^ 0x52);
				break;
				case 2: c = (char)(c ^ 0x7b);
				break;
				case 3: c = (char)(c ^ 0x6d);
				break;
				default: c = (char)(c ^ 0x06);
				break;
			}

			sb.append(c);
		}
		return sb.toString().intern();
	}

} // end class
