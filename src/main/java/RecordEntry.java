/**
 * Stores one record's kind, names, extra and tag for a RecordList; pathName and displayName are
 * the name plus fixed suffixes, and constructing while ControlBar.mode is nonzero flips
 * SharedState.toggleFlag.
 */
public class RecordEntry {
	final RecordList owner;
	public RecordKind	kind;
	public String name;
	public String pathName;
	public String displayName;
	public String extra;
	public String tag;

	private static final String[] strings = {"" ,""};

	public RecordEntry(RecordList xowner, String xname, RecordKind	xkind, String xextra, String xtag) {
		owner = xowner;
		kind = xkind;
		name = xname;
		pathName = xname + strings[0];
		displayName = xname+strings[1];
		extra = xextra;
		tag = xtag;
		if (ControlBar.mode != 0) SharedState.toggleFlag = !SharedState.toggleFlag;
	}
}
