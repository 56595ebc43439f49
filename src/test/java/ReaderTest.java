/*
 * Stores a 600-row trace table as the project, sets a 10-row primary table as the head stage, and
 * runs a two-node pipeline in which a Reader feeds a counting OptionsBase. The counter records
 * each batch size and how many rows arrive visible; the Reader node's progress is checked last.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Reader as the source of a processing flow: the open project's trace header table in batches.
public class ReaderTest
{
	@TempDir
	File dir;

	@Test
	void readsTheProjectTableInBatchesMarkedByTheHeadStage() throws Exception
	{
		DataTable2 t = new DataTable2();
		t.addColumn("Trace", DataType.Int);
		for (int r = 0; r < 600; r++)
			t.setInt(t.addRow(), 0, r + 1);
		ExternalSorterTest.project(dir, "readerp", t);
		// the head stage holds the first ten keys only
		DataTable2 head = new DataTable2();
		head.addColumn("Trace", DataType.Int);
		for (int r = 0; r < 10; r++)
			head.setInt(head.addRow(), 0, r + 1);
		AppContext2.getInstance().setPrimaryTable(head);

		List<Integer> sizes = new ArrayList<Integer>();
		int[] shown = { 0 };
		// Receives each batch through setInput; sizes keeps the batches in the order they arrive.
		OptionsBase counter = new OptionsBase() {
			public void setInput(DataSet d) throws Exception
			{
				sizes.add(d.getRowCount());
				for (int i = 0; i < d.getRowCount(); i++)
					if (d.getRow(i).visible) shown[0]++;
			}
		};
		ProcessingPipeline pipeline = new ProcessingPipeline();
		pipeline.chain = new DiagramModel();
		pipeline.chain.add(new Reader());
		pipeline.chain.add(counter);
		assertTrue(pipeline.execute(), pipeline.errorMessage);
		// 600 rows in batches of 256 give 256, 256 and 600 - 512 = 88.
		assertEquals(List.of(256, 256, 88), sizes);
		// Only the rows whose trace keys 1 to 10 appear in the head table arrive visible.
		assertEquals(10, shown[0]);
		// The expected progress is 100 × 600 / 601, about 99.834.
		assertEquals(100.0 * 600 / 601, pipeline.chain.getNode(0).getProgress(), 1e-9);
	}
}
