/**
 * Fills computed position and depth columns in a DataSet's rows. applyLayout chooses by surface
 * mode between surface lookups and the context's calculator to write two double columns; each path
 * returns false on a null table, a missing source column or a logged exception. updateDrawOrder,
 * when depth order is enabled, may first refresh two coordinate columns from lookup tables. It
 * then stores level*x*y, read as integers, in a float column and sets the row's side: for x=3,
 * y=-2 the product is -6, giving side -1, or 6 and side 1 when flipped. A zero product also gives
 * side -1, and failures are rethrown.
 */
class SceneAlignment {

	public static boolean applyLayout(DataSet table) {
		try {
			AppContext2 context = AppContext2.getInstance();
			if ( context.isSurfaceMode()) {
				return syncPositionsFromEnvelope(table);
			} else {
				return syncPositionsFromVector(table);
			}
		} catch (Exception ex) {ErrorLogger.log(ex); }
		return false;
	}

	public static boolean syncPositionsFromEnvelope(DataSet table) {
		AppContext2 context = null;
		int targetCol = -1;
		try {
			context = AppContext2.getInstance();
			if ( table == null) { return false; }
			if ( !table.getSchema().hasColumn(SceneAlignment.strings[4], SceneAlignment.strings[5]) ) { return        false; }

			targetCol = table.getSchema().addColumn(SceneAlignment.strings[4], SceneAlignment.strings[1], DataType.Double);
			int targetCol2 = table.getSchema().addColumn(SceneAlignment.strings[4], SceneAlignment.strings[3], DataType.Double);
			int mathRefCol = table.getSchema().indexOf(SceneAlignment.strings[4], SceneAlignment.strings[5]);
			Surface environment = context.getSurface();

			for (int i=0; i < table.getRowCount(); i++) {
				DataRow row = table.getRow ( i);
				int connectedNode = row.getValues().getInt(mathRefCol);
				double newXPos = environment.getValue( connectedNode);
				double newYPos = environment.getWeight( connectedNode);
				row.getValues().setDouble(targetCol, newXPos);
				row.getValues().setDouble(targetCol2, newYPos);
			}
			return true;
		} catch (Exception ex) { ErrorLogger.log(ex); }
		return false;
	}

	public static boolean syncPositionsFromVector(DataSet table) {
		int targetCol = -1; int sourceCol1 = -1;
		int sourceCol2 = -1; int yCol = -1;
		AppContext2 context = null;
		try {
			context = AppContext2.getInstance();
			if ( table == null)
				return false;
			if ( !table.getSchema().hasColumn(SceneAlignment.strings[4], SceneAlignment.strings[2]) )
				return false;
			if ( !table.getSchema().hasColumn(SceneAlignment.strings[4], SceneAlignment.strings[0]) )
				return false;

			targetCol  = table.getSchema().addColumn(SceneAlignment.strings[4], SceneAlignment.strings[1], DataType.Double);
			yCol = table.getSchema().addColumn(SceneAlignment.strings[4], SceneAlignment.strings[3], DataType.Double);
			sourceCol1 = table.getSchema().indexOf(SceneAlignment.strings[4], SceneAlignment.strings[2]);
			sourceCol2 = table.getSchema().indexOf(SceneAlignment.strings[4], SceneAlignment.strings[0]);

			Calculator calculator = context.getCalculator();


			for (int i=0; i < table.getRowCount(); i++) {
				DataRow row = table.getRow(i);
				calculator.compute(row.getValues().getInt(sourceCol1), row.getValues().getInt(sourceCol2));
				double xVal = calculator.resultX;
				double yVal = calculator.resultY;
				row.getValues().setDouble(targetCol, xVal);
				row.getValues().setDouble(yCol, yVal);
			}
			return true;
		} catch (Exception ex) { ErrorLogger.log(ex); }
		return false;
	}	

	public static void updateDrawOrder( DataSet table, boolean updateLookupData) throws Exception {
		int xCol = -1; int yCol = -1; int flipCol = -9999; int zCol = -1; 
		try {
			AppContext2 context = AppContext2.getInstance();
			if ( !context.isDepthOrderEnabled()) { return; }
			if ( table == null) { return; }
			if ( !table.getSchema().hasColumn(SceneAlignment.strings[7], SceneAlignment.strings[6])) { return; }
			if ( !table.getSchema().hasColumn(SceneAlignment.strings[10], SceneAlignment.strings[6])) { return; }

			xCol = table.getSchema().indexOf(SceneAlignment.strings[7], SceneAlignment.strings[6]);
			yCol = table.getSchema().indexOf(SceneAlignment.strings[10], SceneAlignment.strings[6]);
			if ( table.getSchema().hasColumn(SceneAlignment.strings[4], SceneAlignment.strings[9])) {
				flipCol = table.getSchema().indexOf(SceneAlignment.strings[4], SceneAlignment.strings[9]);
			}
			zCol = table.getSchema().addColumn(SceneAlignment.strings[4], SceneAlignment.strings[6], DataType.Float);

			if ( updateLookupData) {
				int propertyCol2, propertyCol1, xVal, yVal;	
				DataTable xTable = context.getXTable(); Filter xFilter = context.getXFilter();
				propertyCol1 = table.getSchema().indexOf(SceneAlignment.strings[7], SceneAlignment.strings[11]);
				xVal = xTable.getColumnIndex(SceneAlignment.strings[6]);

				DataTable yTable = context.getYTable(); Filter yFilter = context.getYFilter();
				propertyCol2 = table.getSchema().indexOf(SceneAlignment.strings[10], SceneAlignment.strings[8]);
				yVal = yTable.getColumnIndex(SceneAlignment.strings[6]);

				for (int i=0; i < table.getRowCount(); i++) {
					DataRow row = table.getRow(i);
					int setID = xFilter.indexOf( row.getValues().getInt(propertyCol1));
					double xPos = xTable.getDouble(setID, xVal);
					row.getValues().setDouble(xCol, xPos);
					setID = yFilter.indexOf( row.getValues().getInt(propertyCol2));
					double yPos = yTable.getDouble(setID, yVal);
					row.getValues().setDouble(yCol, yPos);
				}
			}

			// the sign of x * y (optionally flipped) decides which side a row is drawn on
			for (int i=0; i<table.getRowCount(); i++) {
				DataRow row = table.getRow( i);
				int level = 1;
				if (flipCol >= 0) {
					if (Drawer.hasValue(row, flipCol, 1)) {
						level = -1;
					}
				}
				int scalar = level * row.getValues().getInt(xCol) * row.getValues().getInt(yCol);
				if (scalar > 0) {
					row.getStyle().setSide( 1);
				} else {
					row.getStyle().setSide( -1);
				}
				row.getValues().setDouble(zCol, scalar);
			}

		} catch (Exception ex) { ErrorLogger.log(ex); throw ex; }
	}


	private static final String[] strings;

	// decodes the masked string table
	static {
		String[] s = new String[12];
		String s2 = "";
		int i = -1;
		decode:
		while (true) {
			char[] cipher = s2.toCharArray();
			int k = 0;
			while (k < cipher.length) {
				int key;
				switch (k % 5) {
				case 0: key = 17; break;
				case 1: key = 101; break;
				case 2: key = 124; break;
				case 3: key = 4; break;
				default: key = 102; break;
				}
				cipher[k] = (char)(cipher[k] ^ key);
				k++;
			} while (k < cipher.length);
			s2 = (new String(cipher)).intern();
			switch (i) {
			case 0: s[1] = s2; s2 = ""; i = 1; continue;
			case 1: s[2] = s2; s2 = ""; i = 2; continue;
			case 2: s[3] = s2; s2 = ""; i = 3; continue;
			case 3: s[4] = s2; s2 = ""; i = 4; continue;
			case 4: s[5] = s2; s2 = ""; i = 5; continue;
			case 5: s[6] = s2; s2 = ""; i = 6; continue;
			case 6: s[7] = s2; s2 = ""; i = 7; continue;
			case 7: s[8] = s2; s2 = ""; i = 8; continue;
			case 8: s[9] = s2; s2 = ""; i = 9; continue;
			case 9: s[10] = s2; s2 = ""; i = 10; continue;
			case 10: s[11] = s2; break decode;
			default: s[0] = s2; s2 = ""; i = 0; continue;
			}
		}
		strings = s;
	}

}
