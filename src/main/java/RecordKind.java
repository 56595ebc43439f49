// The kind of a RecordEntry.
public enum RecordKind {
}
