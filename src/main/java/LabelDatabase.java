/*
 * Reads labels.txt afresh on every lookup, so edits to the file show at once; find, exists and
 * listLabels all go through records, and a missing file means no labels.
 */
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

// The labelled lines of the open project: the file labels.txt in the project folder, one line a label:
// layer name, line name, x1, y1, x2, y2, separated by tabs. A label is the layer name followed by the line name.
public class LabelDatabase
{
	public static final String FILE_NAME = "labels.txt";

	// the records: {layer, name, x1, y1, x2, y2}
	protected static ArrayList<String[]> records() throws Exception
	{
		ArrayList<String[]> result = new ArrayList<String[]>();
		File file = new File(LauncherWidget.projectFolder(), FILE_NAME);
		if (!file.exists())
			return result;
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8))
		{
			String[] parts = line.split("\t");
			// String.split drops trailing empty fields, so a line whose last columns are blank has
			// fewer than six parts and is skipped.
			if (parts.length >= 6)
				result.add(parts);
		}
		return result;
	}

	public static boolean exists(String label) throws Exception
	{
		return find(label) != null;
	}

	// the record of a label, null if there is none
	public static String[] find(String label) throws Exception
	{
		// Matches layer plus name against the label ignoring case: with layer "L" and name "12"
		// the label "l12" matches, and the first record in file order wins.
		for (String[] r : records())
			if ((r[0] + r[1]).equalsIgnoreCase(label))
				return r;
		return null;
	}

	// the labels of a layer, in file order or sorted
	public static ArrayList<String> listLabels(String layer, boolean sorted) throws Exception
	{
		ArrayList<String> result = new ArrayList<String>();
		for (String[] r : records())
			if (r[0].equals(layer))
				result.add(r[0] + r[1]);
		if (sorted)
			Collections.sort(result);
		return result;
	}
}
