/*
 * Finds the folder of compiled classes through ErrorLogger's code source, then loads and
 * initializes every class file in it. Each failure is collected so that one assertion reports them
 * all.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

/** Every class of the build loads: no string table decoder throws on its (empty) strings. */
class ClassLoadingTest
{
  @Test
  void everyClassLoads() throws Exception
  {
    File dir = new File(ErrorLogger.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    ArrayList<String> failed = new ArrayList<>();
    int count = 0;
    for (String f : dir.list())
    {
      if (!f.endsWith(".class")) continue;
      ++count;
      // Cutting the six characters of ".class" gives the class name, and nested names keep their
      // "$" as Class.forName expects. Passing true runs static initializers, so errors thrown
      // while a class initializes are caught here too.
      try { Class.forName(f.substring(0, f.length() - 6), true, getClass().getClassLoader()); }
      catch (Throwable t) { failed.add(f + ": " + t); }
    }
    // More than 20 classes must have been tried, so a wrong or empty folder cannot pass with no
    // failures.
    assertTrue(count > 20);
    assertTrue(failed.isEmpty(), failed.toString());
  }
}
