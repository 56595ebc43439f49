// Owner of the RecordEntry records.
public class RecordList {
}
