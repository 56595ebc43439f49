/**
 * Task which counts, for two key columns of the description table,
 * how often each key occurs, and writes the counts into the
 * corresponding tables.
 */
public class CacheTask extends Task {
    protected Grid<CacheEntry> firstCache =
        new Grid();
    protected Grid<CacheEntry> secondCache =
        new Grid();
    public static boolean stopRequested=false;

    private static final String[] strings;

    static {
        String[] encoded = { "", "", "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            strings[index] = decode(encoded[index]);
        }
    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 62;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public CacheTask() {
        boolean instance=stopRequested;
        this.active = true;
        this.name = strings[6];
        this.modal = false;
        this.bufferSize = 512;
        this.runAsync = true;
        if (instance) AppContext2.debugFlag =
                          !AppContext2.debugFlag;
    }

    /**
     * Write the access counts of a cache into a new column of a table.
     *
     * @param cache counts per key
     * @param table table to write to
     */
    protected void writeCache(Grid<CacheEntry> cache,
                              DataTable table) {
        boolean instance=stopRequested;
        try {

            // Write the number of accesses.
            int index =table.getColumnIndex(table.getName() +
                             strings[1]);
            int count =
                table.addColumn(strings[0], DataType.Int);
            for (int row = 0; row < table.getRowCount(); row++) {
                int fieldId = table.getInt(row, index);
                int accessCount = 0;
                if (cache.contains(fieldId)) {
                    accessCount = cache.get(fieldId).count;
                }
                table.setInt(row, count, accessCount);
                if (instance) break;
            }

            // Save the field to the database.
            AppContext2.getInstance().getDataStore().saveColumn(table, strings[0]);
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Run this task. Can be stopped.
     */
    @Override
    public boolean run(TaskProgressListener progress) {
        boolean instance=stopRequested;
        try {
            AppContext2 context = AppContext2.getInstance();

            // Open the description table.
            DataTable source =
                context.getProject().getTable();
            int column1Idx =
                -9999;
            if (source.hasColumn(strings[2])) {
                column1Idx = source.getColumnIndex(strings[2]);
            }
            int column2Idx =
                -9999;
            if (source.hasColumn(strings[4])) {
                column2Idx = source.getColumnIndex(strings[4]);
            }
            int column3Idx =
                source.getColumnIndex(
                strings[3]);

            // Update progress.
            progress.setStatus(strings[5]);

            // Loop through the description table.
            for (int i = 0; i < source.getRowCount(); i++) {
                // Only count rows whose third column exceeds 0.1.
                float rsVal = source.getFloat(i, column3Idx);
                if (rsVal > 0.1f) {
                    // Count the access to the first key.
                    int key = source.getInt(i, column1Idx);
                    if (!this.firstCache.contains(key)) {
                        this.firstCache.put(new CacheEntry(this, key), key);
                    }
                    this.firstCache.get(key).increment();
                    // Count the access to the second key.
                    key = source.getInt(i, column2Idx);
                    if (!this.secondCache.contains(key)) {
                        this.secondCache.put(new CacheEntry(this, key), key);
                    }
                    this.secondCache.get(key).increment();
                }

                // Update progress.
                if (i % 50000 == 0)
                    progress.setProgress(100.0 * i /
                                   (2 * source.getRowCount()));
                if (instance) break;
            }

            // Write the counts of the second key, then of the first.
            writeCache(this.secondCache, context.getSecondaryTable());
            writeCache(this.firstCache,
                       context.getPrimaryTable());
            return true;
        }
        catch (Exception e) {
            ErrorLogger.log(e);
            this.errorMessage = e.getMessage();
        }
        this.failed = true;
        return false;
    }

}
