/*
 * Builds one menu on the given menu bar and sends each item's clicks through actionPerformed,
 * which picks the action by comparing the event source with the stored items. The long actions
 * split trace files into three outputs by a per-trace id, scan a directory for matching files,
 * print a float encoding round trip, and run per-site queries that are exported as CSV. They share
 * the AppContext2 singleton and the static stop flag. Almost every method catches its own
 * exceptions and passes them to ErrorLogger instead of rethrowing.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class MenuActions implements ActionListener{

	/**
	 * Every item created in the constructor is added here, and the constructor puts this menu on
	 * the bar before creating any item.
	 */
	protected JMenu mainMenu = new JMenu(strings[13]);
    
	protected JMenuItem toggleItem;
	protected JMenuItem exitItem;
	protected JMenuItem openItem;
	protected JMenuItem runItem;
	protected JMenuItem aboutItem;
	protected JMenuItem browseItem;
	protected JMenuItem scanItem;
	protected JMenuItem clearItem;
	protected JMenuItem queryItem;
	protected JMenuItem resetItem;
	/**
	 * Stays null until the constructor reaches its createItem call.
	 */
	protected JMenuItem noopItem = null;
	
	protected JMenu toolsMenu = new JMenu(strings[10]);
	
	/**
	 * Shared by all instances; each long loop copies it into a local when the method starts, so a
	 * change made after that point is not seen by a loop already running.
	 */
	public static boolean stop = false;
	
	/**
	 * Items are created in menu order; if one creation throws, the error is logged and every later
	 * item field stays null.
	 */
	public MenuActions(JMenuBar menubar) {
		
		try {
			
			menubar.add(mainMenu);
			
			queryItem = createItem(mainMenu, strings[9]);
			
			toggleItem = createItem(mainMenu, strings[8]);
			
			clearItem = createItem(mainMenu, strings[15]);
			
			exitItem = createItem(mainMenu, strings[12]);
			
			openItem = createItem(mainMenu, strings[18]);
			
			browseItem = createItem(mainMenu, strings[7]);
			
			scanItem = createItem(mainMenu, strings[14]);
			
			runItem = createItem(mainMenu, strings[16]);
			
			noopItem = createItem(mainMenu, strings[11]);
			
			resetItem = createItem(mainMenu, strings[17]);
			
		} catch (Exception e) {
			
			ErrorLogger.log(e);
			
		}
		
	}
	
	/**
	 * Registering this object as listener is what routes the item's clicks to actionPerformed;
	 * returns null if construction or adding fails.
	 */
	protected JMenuItem createItem(JMenu menu, String text) {
		
		try {
			
			JMenuItem item = new JMenuItem(text);
			menu.add(item);
			item.addActionListener(this);
			
			return item;
			
		} catch (Exception e) {
			
			ErrorLogger.log(e);
			
			return null;
		}
		
		
	}
	
	/**
	 * The exception is caught inside this method, so it is only logged and the caller sees a
	 * normal return.
	 */
	protected void throwTestError() throws Exception {
		
		try {
			
			boolean b = true;
			
			if (b) {
				
				throw new Exception(strings[1]);
				
			}
			
		} catch (Exception e) {
			
			ErrorLogger.log(e);
			
		}
		
	}
	
	/**
	 * Only builds the window; any exception from its construction is logged.
	 */
	public void openBrowser() {
		
		try {
			
			BrowserWindow bw = new BrowserWindow();
			
			
		} catch (Exception e) {
			
			ErrorLogger.log(e);
			
		}
		
	}
	
	// Splits the traces of a file into three output files by the id stored at byte 206 of each trace.
	@SuppressWarnings("null")
	protected void processFile(File file) {
		
		boolean stop = MenuActions.stop;
		
		try {
			
			AudioFile audio = new AudioFile();
			
			String path = file.getAbsolutePath();
			
			audio.open(path);
			
			// An invalid file returns before any output file is created.
			if (!audio.isValid()) {
				
				return;
				
			}
			
			
			System.out.println(file.getAbsolutePath());
			
			BinaryHeaderModel bhm = audio.getBinaryHeader();
			
			// Size of one trace record; every buffer offset and file seek below is a multiple of
			// it.
			int traceBytes = bhm.traceBytes;
			
			int trace_count = audio.getLength();
			int trace_location = 206;
			
			
			// Trace ids are compared with the short at offset 206 of each trace: 518 goes to the
			// first output, 519 to the second, and 520 (tested further down) to the third.
			short ch1_index = 518;
			short ch5_index = 519;
			
			String outputPath_ch1 = strings[4];
			String outputPath_ch5 = strings[3];
			String outputPath_ch13 = strings[2];
			
			// Each output name is a fixed prefix plus the input file's bare name.
			outputPath_ch1 = outputPath_ch1 + "" + file.getName();
			outputPath_ch5 = outputPath_ch5 + "" + file.getName();
			outputPath_ch13 = outputPath_ch13 + "" + file.getName();
			
			ByteBuffer headerBuffer = BufferFactory.allocate(0, 3600);
			
			RandomAccessFile raf = new RandomAccessFile(path, "");
			
			long claim_length = (raf.length() - 3600) / traceBytes;
			
			// Traces read per block, so the block buffer holds blocksize * traceBytes bytes; for
			// example, 240-byte traces give 1,200,000 bytes.
			int blocksize = 5000;
			
			RandomAccessFile raf_ch1 = new RandomAccessFile(outputPath_ch1, strings[5]);
			RandomAccessFile raf_ch5 = new RandomAccessFile(outputPath_ch5, strings[5]);
			RandomAccessFile raf_ch13 = new RandomAccessFile(outputPath_ch13, strings[5]);
			
			// the 3600-byte file header is copied to every output
			raf.read(headerBuffer.array(), 0, 3600);
			raf_ch1.write(headerBuffer.array(), 0, 3600);
			raf_ch5.write(headerBuffer.array(), 0, 3600);
			raf_ch13.write(headerBuffer.array(), 0, 3600);
			
			ByteBuffer buffer = BufferFactory.allocate(0, blocksize * traceBytes);
			// Sets the order used by getShort so the id is read in the byte order the binary
			// header reports.
			buffer.order(bhm.byteOrder);
			
			short trace_id;
			
			int points = 0;
			
			for (int i = 0; i < trace_count; i = i + blocksize) {
				
				// Counts the traces in this block; with 12000 traces the last block starts at
				// 10000, 14999 is clamped to 11999, then 11999 - 10000 + 1 gives 2000.
				points = i + blocksize - 1;
				
				if (points >= trace_count) {
					
					points = trace_count - 1;
					
				}
				
				points -= i;
				
				points++;
				
				// The cast to long keeps the offset from overflowing int once the data passes 2
				// GB.
				raf.seek(3600 + (long)i * traceBytes);
				raf.read(buffer.array(), 0, points * traceBytes);
				
				for (int j = 0; j < points; j++) {
					
					// Absolute getShort does not move the buffer position, so the same buffer is
					// read again by the next two passes.
					trace_id = buffer.getShort(j * traceBytes + trace_location);
					
					try {
					
						if (trace_id == ch1_index){
							
							raf_ch1.write(buffer.array(), j * traceBytes, traceBytes);
							
						}
						
					} catch (Exception e) {
						
						throw e;
						
					}
					
					// Leaves only this inner pass; the check at the end of the block loop stops
					// the remaining blocks.
					if (stop) break;
					
				}
				
				try {
				
					// Second pass over the same block; each pass writes its matching traces in
					// input order, and the three ids differ, so a trace reaches at most one
					// output.
					for (int j = 0; j < points; j++) {
						
						trace_id = buffer.getShort(j * traceBytes + trace_location);
						
						short test_id = 520;
						
						if (trace_id == test_id){
							
							raf_ch13.write(buffer.array(), j * traceBytes, traceBytes);
							
						}
						
						if (stop) break;
						
					}
				
				} catch (Exception e) {
					
					throw e;
					
				}
				
				try {
					
					for (int j = 0; j < points; j++) {
						
						trace_id = buffer.getShort(j * traceBytes + trace_location);
						
						if (trace_id == ch5_index){
							
							raf_ch5.write(buffer.array(), j * traceBytes, traceBytes);
							
						}
						
						if (stop) break;
						
					}
				
				} catch (Exception e) {
					
					throw e;
					
				}
				
				if (stop) break;
				
			}
			
			// These closes run only when no exception occurred; otherwise control goes straight to
			// the logger below.
			raf.close();
			
			raf_ch1.close();
			raf_ch5.close();
			raf_ch13.close();
			
			return;
			
		} catch (Exception e) {
			
			ErrorLogger.log(e);
			
		}
		
		
	}
	
	/**
	 * Returns quietly when the path is not a directory; processFile logs its own failures, so one
	 * bad file does not stop the rest.
	 */
	protected void scanDirectory(String directory) {
		
		boolean stop = MenuActions.stop;
		
		try {
			
			File dir = new File(directory);
			
			if (!dir.isDirectory()) {
				
				return;
				
			}
			
			File[] list = dir.listFiles();
			
			for (File file : list) {
				
				try {
					
					// Only files whose absolute path ends with this suffix are split.
					if (file.getAbsolutePath().endsWith(strings[6])) {
						
						processFile(file);
						
					}
					
				} catch (Exception e) {
					
					throw e;
					
				}
				
				if (stop) break;
				
			}
			
		} catch (Exception e) {
			
			ErrorLogger.log(e);
			
		}
		
	}
	
	/**
	 * Scans the fixed directory path held in the string table.
	 */
	protected void scanDefaultDirectory() {
		
		try {
			
			scanDirectory(strings[25]);
			
		} catch (Exception e) {
			
			ErrorLogger.log(e);
			
		}
		
	}
	
	// Encodes the value as a base-16 float (sign bit, excess-64 exponent, 24-bit fraction) and prints it beside the decoded value.
	protected void writeFloatBytes(float fvalue, byte[] output) {
		
		try {
			
			int sign = 0;
			
			float f = fvalue;
			
			if (f < 0) {
				
				sign += 1;
				f = -f;
				
			}
			
			// Gives floor(log16 f) + 1 + 64 for f ≥ 1, since the cast truncates toward zero: f =
			// 100 gives log2 = 6.64, /4 = 1.66, +65 = 66.66, so 66.
			int exponent = (int)(Math.log(f) / Math.log(2.) / 4. + 1 + 64);
			
			// Scales f into [1/16, 1): for 100 this is 100 / 16^2 = 0.390625.
			double fraction = f / Math.pow(16, exponent - 64);
			
			// 0.390625 * 2^24 = 6553600 = 0x640000, the 24-bit fraction.
			int result = (int)(fraction * (1 << 24));
			
			// Splits the fraction into bytes from low to high: 0x640000 gives 0, 0 and 0x64.
			int result_b = result & 255;
			int upper = result / 256;
			int result_c = upper & 255;
			int result_d = upper / 256 & 255;
			
			int result_e = exponent;
			
			// The sign is stored as the top bit of the exponent byte.
			if (sign != 0) {
				
				result_e += 128;
				
			}
			
			// Bytes are stored big-endian, with the exponent byte first.
			output[3] = (byte)(encodeSignedByte(result_b));
			output[2] = (byte)(encodeSignedByte(result_c));
			output[1] = (byte)(encodeSignedByte(result_d));
			output[0] = (byte)(encodeSignedByte(result_e));
			
			// A 4-byte output gives one decoded value, which is printed beside the input.
			float[] decodedValues = new float[output.length / 4];
			
			FloatCodec.decode(output, decodedValues);
			
			float decoded = decodedValues[0];
			
			double restored = fraction * Math.pow(16, exponent - 64);
			
			System.out.println(String.format(strings[0], f, decoded));
			
			double zz = 0.0;
			
		} catch (Exception e) {
			
			ErrorLogger.log(e);
			
		}
		
	}
	
	/**
	 * Maps 0..255 to the signed byte of the same bits: values below 128 are unchanged, and 200
	 * gives -(256 - 200) = -56.
	 */
	protected int encodeSignedByte(int value) {
		
		int result = 0;
		
		try {
			
			if (value < 128) {
				
				result = (byte)value;
				
				return result;
				
			}
			
		} catch (Exception e) {
			
			ErrorLogger.log(e);
			
			return 0;
			
		}
		
		// For 128, (byte)128 is -128 and negating gives 128, which the caller's byte cast turns
		// back into -128.
		result = (byte)(256 - value);
		
		result = -result;
		
		return result;
		
	}
	
	/**
	 * Runs the encoder on these powers of ten and their negatives, reusing one 4-byte buffer; each
	 * call prints its own line.
	 */
	protected void runFloatTests() {
		
		try {
		
			int size = 1;
			
			float[] floatArray = new float[size];
			float[] floatFF = new float[size];
			byte[] byteArray = new byte[size * 4];
			
			float value = 1.f;
			
			value = 0.00001f;
			writeFloatBytes(value, byteArray);
			
			value = 0.0001f;
			writeFloatBytes(value, byteArray);
			
			value = 0.001f;
			writeFloatBytes(value, byteArray);
			
			value = 0.01f;
			writeFloatBytes(value, byteArray);
			
			value = 0.1f;
			writeFloatBytes(value, byteArray);
			
			value = 1.f;
			writeFloatBytes(value, byteArray);
			
			value = 10.f;
			writeFloatBytes(value, byteArray);
			
			value = 100.f;
			writeFloatBytes(value, byteArray);
			
			value = 1000.f;
			writeFloatBytes(value, byteArray);
			
			value = 10000.f;
			writeFloatBytes(value, byteArray);
			
			value = 100000.f;
			writeFloatBytes(value, byteArray);
			
			value = 10000000.f;
			writeFloatBytes(value, byteArray);
			
			value = -0.00001f;
			writeFloatBytes(value, byteArray);
			
			value = -0.0001f;
			writeFloatBytes(value, byteArray);
			
			value = -0.001f;
			writeFloatBytes(value, byteArray);
			
			value = -0.01f;
			writeFloatBytes(value, byteArray);
			
			value = -0.1f;
			writeFloatBytes(value, byteArray);
			
			value = -1.f;
			writeFloatBytes(value, byteArray);
			
			value = -10.f;
			writeFloatBytes(value, byteArray);
			
			value = -100.f;
			writeFloatBytes(value, byteArray);
			
			value = -1000.f;
			writeFloatBytes(value, byteArray);
			
			value = -10000.f;
			writeFloatBytes(value, byteArray);
			
			value = -100000.f;
			writeFloatBytes(value, byteArray);
			
			value = -10000000.f;
			writeFloatBytes(value, byteArray);
			
		} catch (Exception e) {
			
			ErrorLogger.log(e);
			
		}
		
	}
	
	/**
	 * Returns before any query if the context is not ready; an exception on one site ends the loop
	 * for the rest of the sites.
	 */
	protected void queryProfiles(String value, String view) {
		
		boolean stop = MenuActions.stop;
		
		try {
			
			AppContext2 ctx = AppContext2.getInstance();
			
			if (ctx.isReady() == false) {
				
				return;
				
			}
			
			String output_path = ctx.getOutputPath();
			
			DataStore ds = ctx.getDataStore();
			
			int siteId = 10;
			
			// Covers site ids 10 through 989, one query each, so 980 queries.
			for (siteId = 10; siteId < 990; siteId++) {
			
				String query = strings[20];
			
				query += value;
			
				query += strings[23];
			
				query += view;
			
				query += strings[24];
				query += Integer.toString(siteId);
			
				query += strings[22];
			
				// The query text is built from fixed pieces plus the user value, the view and the
				// site id.
				DataTable result = ds.queryRows(view, query, ColumnNames.DEFAULT);
			
				// An empty result writes no file; the CSV name joins the output path, a prefix,
				// the view and the site id.
				if (result.getRowCount() > 0) {
			
					String filename = strings[19];
			
					filename += view;
			
					filename += Integer.toString(siteId);
			
					filename += strings[21];
			
					filename = output_path + filename;
			
					result.exportCsv(filename);
				
				}
				
				if (stop) break;
				
			}
			
			return;
			
		} catch (Exception e) {
			
			ErrorLogger.log(e);
			
			return;
			
		}
		
	}
	
	protected void onNoop() {
		
		return;
		
	}
	
	/**
	 * Compares the source with each stored item by identity; a source that matches no item does
	 * nothing.
	 */
	@Override
	public void actionPerformed(ActionEvent ae) {
		
		try {
			
			AppContext2 ctx = AppContext2.getInstance();
			
			if (ae.getSource() == resetItem) {
				
				Reset.run();
				
				return;
				
			} else if (ae.getSource() == noopItem) {
				
				onNoop();
				
				return;
				
			} else if (ae.getSource() == queryItem) {
				
				if (ctx.isReady() == false) {
					
					return;
					
				}
				
				// Cancelling gives null and an empty entry is ignored; either one returns without
				// querying.
				String input = JOptionPane.showInputDialog(null, strings[26], strings[31], JOptionPane.PLAIN_MESSAGE);
				
				if (input == null) {
					
					return;
					
				}
				
				if (input.length() < 1) {
					
					return;
					
				}
				
				// The same input is queried against two views, one after the other.
				queryProfiles(input, strings[30]);
				queryProfiles(input, strings[27]);
				
				
				return;
				
			} else if (ae.getSource() == toggleItem) {
				
				// Flips the shared context flag and relabels the item to show the new state; this
				// branch has no return and simply falls to the end.
				ctx.toggleEnabled = !ctx.toggleEnabled;
				
				if (ctx.toggleEnabled) {
					
					toggleItem.setText(strings[29]);
					
				} else {
					
					toggleItem.setText(strings[28]);
					
				}
				
			} else if (ae.getSource() == clearItem) {
				
				Refresher.run();
				
				return;
				
			} else if (ae.getSource() == runItem) {
				
				runFloatTests();
				
				return;
				
			} else if (ae.getSource() == browseItem) {
				
				
				openBrowser();
				
				return;
				
			} else if (ae.getSource() == scanItem) {
				
				scanDefaultDirectory();
				
				return;
				
			} else if (ae.getSource() == exitItem) {
				
				
				// This item's handler only calls throwTestError, which logs and returns.
				throwTestError();
				
				return;
				
			} else if (ae.getSource() == aboutItem) {
				
			   new GliImportDialog();
				
			   return;
				
			}
			
		} catch (Exception e) {
			
			ErrorLogger.log(e);
			
		}
		
	}
	
	/**
	 * Filled once by the static block below; the index of each entry is how every method refers to
	 * a label, path, suffix, format or query part.
	 */
	private static final String[] strings;
	// Decodes the string table: each char is XORed with a key chosen by its position modulo 5.
	static {
		int[] keys = {60, 41, 8, 61, 117};
		String[] encoded = {
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", ""
		};
		String[] decoded = new String[32];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				chars[pos] = (char)(chars[pos] ^ keys[pos % 5]);
			}
			// Each decoded string is interned before the array is published to the field.
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
	}

}
