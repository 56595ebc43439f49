/**
 * Holds one to four ints plus how many are in use, and gives tuples value equality. The count
 * decides which fields equals compares, and the hash is the sum of those same fields. Each
 * constructor hands off to the matching setter, which rewrites the fields, count and sum together.
 */
public class IntTuple 
{
  /**
   * Fields beyond count keep stale values from an earlier, longer set; equals never reads them, so
   * they do not affect comparison.
   */
  protected int first, second, third, fourth;
  protected int count = 0;
  /**
   * Sum of the active fields, returned as the hash; every constructor overwrites this initial
   * value, and int addition wraps on overflow.
   */
  protected int sum = -999999;
  
  public IntTuple(int x)
  {
    setOne(x);
  }
  
  public IntTuple(int x, int y)
  {
    setTwo(x, y);
  }
  
  public IntTuple(int x, int y, int z)
  {
    setThree(x, y, z);
  }
  
  public IntTuple(int x, int y, int z, int w)
  {
    setFour(x, y, z, w);
  }
  
  public int getCount() { return count; }
  
  public int getFirst() { return first; }
  
  public int getSecond() { return second; }
  
  public int getThird() { return third; }
  
  public int getFourth() { return fourth; }
  
  public void setOne(int a)
  {
    first = a;
    count = 1;
    sum = a;
  }
  
  public void setTwo(int a, int b)
  {
    first = a;
    second = b;
    count = 2;
    sum = a + b;
  }
  
  public void setThree(int a, int b, int c)
  {
    int i = DebugCounters.counter;
    first = a;
    second = b;
    third = c;
    count = 3;
    sum = a + b + c;
    if (ErrorLogger.flag)
    {
      i++;
      DebugCounters.counter = i;
    }
  }
  
  public void setFour(int a, int b, int c, int d)
  {
    int i = DebugCounters.counter;
    first = a;
    second = b;
    third = c;
    fourth = d;
    count = 4;
    sum = a + b + c + d;
    if (i != 0)
      ErrorLogger.flag = !ErrorLogger.flag;
  }
    
  /**
   * Equal tuples have the same count and active fields, so they share a sum; unequal ones can
   * collide, e.g. (1,2) and (2,1) both hash to 3.
   */
  @Override
  public int hashCode() { return sum; }
  
  @Override
  public boolean equals(Object obj)
  {
    try
    {
      if (obj == null)
        return false;
      if (!(obj instanceof IntTuple))
        return false;
      IntTuple tup = (IntTuple)obj;
      // A count mismatch fails before any field check, so (5) never equals (5,0) even though both
      // hash to 5.
      if (tup.getCount() != count)
        return false;
      if (count == 1)
        return first == tup.first;
      else if (count == 2)
        return first == tup.first && second == tup.second;
      else if (count == 3)
        return first == tup.first && second == tup.second && third == tup.third;
      else if (count == 4) 
        return first == tup.first && second == tup.second && third == tup.third && 
               fourth == tup.fourth;      
    }
    catch (Exception e) { ErrorLogger.log(e); }
    // Reached for a count outside 1 to 4 and after a logged exception.
    return false;
  }
}
