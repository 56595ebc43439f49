// Where a screen's table lives: a loaded geometry table, or a table imported into the database.
public enum TableSource
{
    /**
     * ordinal() and values() follow this order: Geometry is 0 and Import is 1.
     */
    Geometry, Import
}
