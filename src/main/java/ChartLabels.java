//
// SIMPLE DATA CONTAINER FOR
// NAME, DESCRIPTION AND UNIT STRINGS
//
public class ChartLabels 
{
    public String name;
    public String description;
    public String unit;
    
    public ChartLabels() { name=""; description=""; unit="";}
    
}
