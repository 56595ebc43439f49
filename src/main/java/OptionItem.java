//
// SIMPLE INTERFACE TO REPORT
// NAME/DESCRIPTION/VALUE STRUCTURE
//
public interface OptionItem{
    public boolean isEditable();
    public String getLabel();
    public String getTooltip();
    public String getUnit();
}
