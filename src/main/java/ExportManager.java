/*
 * The image export makes two passes over the rows: the first finds the longest trace and the
 * largest absolute sample, which size the image and scale the wiggles, and the second draws each
 * trace as a line down its own column. Both exports share one counter, so files are named
 * export-1, export-2 and so on in the order of the calls on this manager, whatever their kind, and
 * lastFile names the one just written. The folder is made before each write if it is missing.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

/**
 * Exports the traces of a data set into a folder, one numbered file per export: as a wiggle image (PNG)
 * with a border, a shadow under the plot, the trace numbers as labels and a grid of time lines, as chosen;
 * or their header values as text under a line of text.
 */
public class ExportManager
{
  protected File folder;
  protected int count = 0;
  protected File lastFile;

  public ExportManager(File folder)
  {
    this.folder = folder;
  }

  public File getFolder()
  {
    return folder;
  }

  public File getLastFile()
  {
    return lastFile;
  }

  public void export(DataSet data, boolean border, boolean shadow, boolean labels, boolean grid) throws Exception
  {
    int traces = data.getRowCount(), samples = 0;
    // Starting just above zero keeps the division below defined when every sample is zero or there
    // are no rows.
    double max = 1e-30;
    for (int i = 0; i < traces; i++)
    {
      Samples s = data.getRow(i).getSamples();
      float[] v = new float[s.getSampleCount()];
      s.copyTo(v);
      samples = Math.max(samples, v.length);
      for (float x : v) max = Math.max(max, Math.abs(x));
    }
    // Each trace gets a 12-pixel column and each sample one pixel row inside a 30-pixel margin: 10
    // traces of 500 samples give a 180 by 560 image; Math.max keeps both sizes positive when there
    // are no rows.
    int dx = 12, margin = 30, width = 2 * margin + Math.max(1, traces) * dx, height = 2 * margin + Math.max(1, samples);
    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setColor(Color.white);
    g.fillRect(0, 0, width, height);
    if (shadow)
    {
      g.setColor(Color.lightGray);
      // Gray drawn 4 pixels down and right, then covered with white at the plot's place, leaves a
      // gray edge on the right and bottom.
      g.fillRect(margin + 4, margin + 4, width - 2 * margin, height - 2 * margin);
      g.setColor(Color.white);
      g.fillRect(margin, margin, width - 2 * margin, height - 2 * margin);
    }
    if (grid)
    {
      g.setColor(new Color(200, 200, 255));
      // Grid lines every 50 samples are drawn before the traces so the traces lie on top of them.
      for (int y = 0; y < samples; y += 50)
        g.drawLine(margin, margin + y, width - margin, margin + y);
    }
    g.setColor(Color.black);
    g.setStroke(new BasicStroke(1f));
    for (int i = 0; i < traces; i++)
    {
      Samples s = data.getRow(i).getSamples();
      float[] v = new float[s.getSampleCount()];
      s.copyTo(v);
      // Centre of the trace's column; a sample equal to max moves the line a full 12 pixels from
      // it, into the next column.
      int x0 = margin + i * dx + dx / 2;
      for (int k = 1; k < v.length; k++)
        g.drawLine(x0 + (int)(v[k - 1] / max * dx), margin + k - 1, x0 + (int)(v[k] / max * dx), margin + k);
      // Labels number traces from 1 and mark every fifth one: 1, 6, 11.
      if (labels && i % 5 == 0)
        g.drawString(Integer.toString(i + 1), x0 - 3, margin - 8);
    }
    if (border)
      g.drawRect(margin, margin, width - 2 * margin - 1, height - 2 * margin - 1);
    g.dispose();
    folder.mkdirs();
    lastFile = new File(folder, "export-" + (++count) + ".png");
    ImageIO.write(image, "png", lastFile);
  }

  // the header values of the data set's rows as text (one line a row, tab between values) under the given text
  public void export(DataSet data, String text) throws Exception
  {
    folder.mkdirs();
    lastFile = new File(folder, "export-" + (++count) + ".txt");
    try (java.io.PrintWriter out = new java.io.PrintWriter(lastFile))
    {
      out.println(text);
      // Each row prints one double per schema field, so every line has the same number of values.
      int fields = data.getSchema().size();
      for (int r = 0; r < data.getRowCount(); r++)
      {
        StringBuilder line = new StringBuilder();
        for (int k = 0; k < fields; k++)
          line.append(k == 0 ? "" : "\t").append(data.getRow(r).getValues().getDouble(k));
        out.println(line);
      }
    }
  }
}
