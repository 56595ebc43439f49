/*
 * Collects every setting the wizard pages edit, with defaults, in public fields that the pages
 * write and the import job reads. The constructor fills the header layout with the standard trace
 * header fields, so a new model already describes where each field sits in a trace header.
 */
import java.util.ArrayList;

// What the pages of the SEG-Y import wizard fill in, handed on to the import job.
public class StateModel
{
    public static int checkMode = 0;
    public static int flowFlag = 0;

    public Data layout = new Data();
    public ImportOptions optionsModel = new ImportOptions(layout);
    public ArrayList<String> fileNames = new ArrayList<String>();
    public String projectName = "";
    public String format = SegyFormat.IBM_FLOAT.name();
    public String dataType = DataType.Float.name();

    public boolean filterEnabled = false;
    public float filterValue = 0.0f;
    public float filterWidth = 0.0f;
    public boolean reorderEnabled = false;
    public int reorderStep = 1;
    public int reorderStart = 1;
    public boolean firstRangeEnabled = false;
    public float firstRangeMin = 0.0f;
    public float firstRangeMax = 0.0f;
    public boolean secondRangeEnabled = false;
    public float secondRangeMin = 0.0f;
    public float secondRangeMax = 0.0f;
    public boolean correctionEnabled = false;
    public float correctionStart = 1.0f;
    public float correctionEnd = 1.0f;
    public int correctionStep = 1;

    public StateModel()
    {
        // the standard trace header fields, as AudioFile reads them
        for (int i = 0; i < AudioFile.FIELD_NAMES.length; ++i)
        {
            // Two-byte fields become Short and fields of any other size become Int; the same type
            // is passed as both types of the column.
            DataType type = AudioFile.FIELD_SIZES[i] == 2 ? DataType.Short : DataType.Int;
            layout.addColumn("", AudioFile.FIELD_NAMES[i], type, type, AudioFile.FIELD_OFFSETS[i], IndexMode.None, 1);
        }
    }
}
