/*
 * Tests ForecastAdjuster against a project whose home folder is redirected to a temporary
 * directory. setUp reads the adjuster's private name table by reflection and stores two identical
 * tables under names[5] and names[16]. It then loads them into the shared MainForecastModel. Each
 * test gets its adjuster from adjuster(), which first saves a two-day ArimaSeries under the key
 * the adjuster reads. tearDown closes the database before the folder goes away and restores
 * user.home.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** ForecastAdjuster on the forecast model's two tables, the project's database and data sets. */
class ForecastAdjusterTest
{
	@TempDir
	File dir;

	String home;
	// the class's own table, column and group names, as its lookup table gives them at run time
	String[] names;

	@BeforeEach
	void setUp() throws Exception
	{
		// The original home is kept so tearDown can put it back. The project, database and saved
		// series all resolve under the temporary folder while the test runs.
		home = System.getProperty("user.home");
		System.setProperty("user.home", dir.getPath());
		// lookupStrings is static, hence f.get(null). Every names[i] below indexes this array.
		Field f = ForecastAdjuster.class.getDeclaredField("lookupStrings");
		f.setAccessible(true);
		names = (String[]) f.get(null);
		SessionTestFiles.project(dir);
		DataStore ds = AppContext2.getInstance().getDataStore();
		// Both tables get the same two rows. x is 1 and 2, y is 10, bound 0 is 5, bound 1 is 5.5
		// then 9, intercept 1 is 3, slope 1 is 4, and forecast 2 is 1.
		for (String table : new String[] { names[5], names[16] })
		{
			DataTable2 t = new DataTable2();
			int x = t.addColumn(names[13], DataType.Double);
			int y = t.addColumn(names[14], DataType.Double);
			int b0 = t.addColumn(ColumnNames.boundColumn(0), DataType.Double);
			int b1 = t.addColumn(ColumnNames.boundColumn(1), DataType.Double);
			int i1 = t.addColumn(ColumnNames.interceptColumn(1), DataType.Double);
			int s1 = t.addColumn(ColumnNames.slopeColumn(1), DataType.Double);
			int f2 = t.addColumn(ColumnNames.forecastColumn(2), DataType.Double);
			for (int r = 0; r < 2; r++)
			{
				int row = t.addRow();
				t.setDouble(row, x, r + 1);
				t.setDouble(row, y, 10);
				t.setDouble(row, b0, 5);
				// Row 0's 5.5 is only 0.5 above bound 0, and the bounds test expects it raised to
				// 6. Row 1's 9 is expected to stay.
				t.setDouble(row, b1, r == 0 ? 5.5 : 9);
				t.setDouble(row, i1, 3);
				t.setDouble(row, s1, 4);
				t.setDouble(row, f2, 1);
			}
			ds.setName(t, table);
		}
		MainForecastModel.getInstance().load(names[5], names[16]);
	}

	@AfterEach
	void tearDown()
	{
		// the database closed before the folder is removed
		AppContext2.getInstance().getDataStore().disconnect();
		System.setProperty("user.home", home);
	}

	ForecastAdjuster adjuster() throws Exception
	{
		// the series of the name, kept under its key: a new adjuster drops the day columns past its days
		ArimaSeries series = new ArimaSeries();
		// Day 1 uses 100, 2 and 7, which the rebuild test reads as intercept, x factor and bound
		// margin. Day 2 uses 200, 0 and 7, so its forecast is 200 + y = 210 in every row.
		series.setModel(1, 100, 2, 7);
		series.setModel(2, 200, 0, 7);
		series.save("site" + names[11]);
		ForecastAdjuster a = new ForecastAdjuster("site", MainForecastModel.getInstance());
		// Two models were saved, so the series covers 2 days.
		assertEquals(2, a.getSeries().getLookbackDays());
		return a;
	}

	@Test
	void createRefusesAnInvalidNameAndTakesTheLimitOfTheModel() throws Exception
	{
		// "1x" is refused while "site" is accepted. The limit follows the model's high-limit
		// switch: 300 when on, 100 when off.
		assertThrows(Exception.class, () -> new ForecastAdjuster("1x", MainForecastModel.getInstance()));
		MainForecastModel.getInstance().setHighLimit(true);
		assertEquals(300, new ForecastAdjuster("site", MainForecastModel.getInstance()).getLimit());
		MainForecastModel.getInstance().setHighLimit(false);
		assertEquals(100, new ForecastAdjuster("site", MainForecastModel.getInstance()).getLimit());
	}

	@Test
	void boundsAreMadeIncreasingInBothTables() throws Exception
	{
		ForecastAdjuster a = adjuster();
		assertTrue(a.ensureIncreasingBounds());
		DataTable t = MainForecastModel.getInstance().getSecondaryTable();
		int b1 = t.getColumnIndex(ColumnNames.boundColumn(1));
		assertEquals(6.0, t.getDouble(0, b1), 1e-9);
		assertEquals(9.0, t.getDouble(1, b1), 1e-9);
		// The second call finds the bounds already increasing and returns false.
		assertFalse(a.ensureIncreasingBounds());
	}

	@Test
	void rebuildWritesTheForecastsOfEveryDayIntoTablesAndDatabase() throws Exception
	{
		ForecastAdjuster a = adjuster();
		a.rebuildForecasts();
		// forecast of day 1 = 100 + 2 * x + y, bound = forecast + 7
		DataTable db = AppContext2.getInstance().getDataStore().queryRows(names[5], "", 0);
		// In row 1, x is 2 and y is 10, so the forecast is 100 + 4 + 10 = 114 and the bound is
		// 121.
		assertEquals(100 + 2 * 2 + 10, db.getDouble(1, db.getColumnIndex(ColumnNames.forecastColumn(1))), 1e-9);
		assertEquals(100 + 2 * 2 + 10 + 7, db.getDouble(1, db.getColumnIndex(ColumnNames.boundColumn(1))), 1e-9);
		assertEquals(210, db.getDouble(0, db.getColumnIndex(ColumnNames.forecastColumn(2))), 1e-9);
		DataTable t = MainForecastModel.getInstance().getPrimaryTable();
		assertEquals(210, t.getDouble(1, t.getColumnIndex(ColumnNames.forecastColumn(2))), 1e-9);
	}

	@Test
	void resetZeroesTheParametersInModelTablesAndDatabase() throws Exception
	{
		ForecastAdjuster a = adjuster();
		// The slope is set to 5 first, so the test can see reset overwrite a non-zero model value
		// as well as the stored ones.
		MainForecastModel.getInstance().setValue(ColumnNames.slopeColumn(1), 5);
		a.resetParameters();
		assertEquals(0.0, MainForecastModel.getInstance().getValue(ColumnNames.slopeColumn(1)));
		DataTable db = AppContext2.getInstance().getDataStore().queryRows(names[16], "", 0);
		assertEquals(0.0, db.getDouble(1, db.getColumnIndex(ColumnNames.slopeColumn(1))), 1e-9);
		assertEquals(0.0, db.getDouble(0, db.getColumnIndex(ColumnNames.interceptColumn(1))), 1e-9);
	}

	@Test
	void dropsTheDayColumnsFromAGivenDay() throws Exception
	{
		ForecastAdjuster a = adjuster();
		// The day 2 columns are removed from the database table and the model's secondary table,
		// and the day 1 columns stay.
		a.dropColumnsFrom(2);
		DataTable db = AppContext2.getInstance().getDataStore().queryRows(names[16], "", 0);
		assertFalse(db.hasColumn(ColumnNames.forecastColumn(2)));
		assertTrue(db.hasColumn(ColumnNames.boundColumn(1)));
		assertFalse(MainForecastModel.getInstance().getSecondaryTable().hasColumn(ColumnNames.forecastColumn(2)));
	}

	// rows of day 1, 0, 1: the middle row takes the terms of the rows around it
	DataSet dayRows() throws Exception
	{
		// The Int day column and the Float columns names[0], names[2], names[3] and names[4] sit
		// in group names[8]. z is names[4] and takes 50, 60 and 70 over the three rows.
		DataSet data = new DataSet();
		data.prepare();
		int day = data.getSchema().addColumn(names[8], names[1], DataType.Int);
		for (int i : new int[] { 0, 2, 3, 4 })
			data.getSchema().addColumn(names[8], names[i], DataType.Float);
		int z = data.getSchema().indexOf(names[8], names[4]);
		int[] days = { 1, 0, 1 };
		for (int r = 0; r < 3; r++)
		{
			CellWriter v = data.addRow().getValues();
			v.setInt(day, days[r]);
			v.setDouble(z, 50 + 10 * r);
			// Both mean columns of day 1 are set to 1000 in every row.
			v.setDouble(data.upperMeanColumns[1], 1000);
			v.setDouble(data.lowerMeanColumns[1], 1000);
		}
		return data;
	}

	@Test
	void meanResidualsArePerDayMeansOfThePositiveResiduals() throws Exception
	{
		ForecastAdjuster a = adjuster();
		AdjustmentProvider.getInstance().clear();
		AdjustmentProvider.getInstance().put(names[5], names[6], 5);
		Converter.getInstance().clear();
		DataSet data = dayRows();
		// Only the day 1 rows count: (50 + 5) and (70 + 5) average to 65, which is read from row
		// 1.
		a.computeMeanResiduals(data);
		// residual = z + 5 (adjustment) + 0 - 0 (scaled nvcc) - 0 (offset): rows 50 and 70 of day 1
		assertEquals(65.0, data.getRow(1).getValues().getDouble(data.meanResidualColumns[1]), 1e-6);
	}

	@Test
	void adjustAddsTheTermsAndInterpolatesBetweenAdjustedRows() throws Exception
	{
		ForecastAdjuster a = adjuster();
		AdjustmentProvider.getInstance().clear();
		Converter.getInstance().clear();
		DataSet data = dayRows();
		CellWriter first = data.getRow(0).getValues();
		CellWriter last = data.getRow(2).getValues();
		first.setDouble(data.meanResidualColumns[1], 2);
		first.setDouble(data.offsetColumns[1], 1);
		last.setDouble(data.meanResidualColumns[1], 6);
		last.setDouble(data.offsetColumns[1], 1);
		// The totals are the negated sums of mean residual and offset: -(2+1) = -3 and -(6+1) =
		// -7. The day 0 row between them gets the midpoint, -5, and is not marked as adjusted.
		a.adjust(data, true, false, false, false, false);
		assertEquals(-3.0, data.getRow(0).getTotal().get(), 1e-6);
		assertEquals(-7.0, data.getRow(2).getTotal().get(), 1e-6);
		assertEquals(-5.0, data.getRow(1).getTotal().get(), 1e-6);
		assertTrue(data.getRow(2).adjusted);
		assertFalse(data.getRow(1).adjusted);
	}
}
