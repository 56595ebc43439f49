/**
 * Holds a dense row-major grid of doubles and offers element-wise addition, subtraction and
 * comparison, multiplication, transposition, and solving of a square linear system. Each
 * arithmetic method first checks operand shapes and throws with a message from the static strings
 * table, then builds a fresh result, so operands are not changed. solve works on private deep
 * copies, and swapRows is called only on those copies to exchange rows in place. The static
 * initializer fills strings through decode when the class loads, and print takes its cell format
 * from that same table.
 */
public class Matrix {
  public int rows, cols;
  public double[][] data;

  public Matrix(int rows, int cols) {
    this.rows = rows;
    this.cols = cols;
    data = new double[rows][cols];
  }

  public Matrix(double[][] data) {
    this.rows = data.length;
    // Column count comes from the first row, so a zero-row array throws here. Every row must be at
    // least that long, or the copy loop throws.
    this.cols = data[0].length;
    this.data = new double[rows][cols];
    for (int i = 0; i < rows; i++)
      for (int j = 0; j < cols; j++)
        this.data[i][j] = data[i][j];
  }

  private Matrix(Matrix m) {
    // Deep-copies the other matrix's cells, which lets solve run elimination on copies without
    // changing this or b.
    this(m.data);
  }

  public static Matrix random(int rows, int cols) {
    Matrix m = new Matrix(rows, cols);
    for (int i = 0; i < rows; i++)
      for (int j = 0; j < cols; j++)
        m.data[i][j] = Math.random();
    return m;
  }

  public static Matrix identity(int dim) {
    Matrix m = new Matrix(dim, dim);
    for (int i = 0; i < dim; i++)
      m.data[i][i] = 1;
    return m;
  }

  private void swapRows(int r1, int r2) {
    // Swaps row references instead of copying values, so the cost is the same for any width.
    double[] temp = data[r1];
    data[r1] = data[r2];
    data[r2] = temp;
  }

  public Matrix transpose() {
    // The result is cols by rows: a 2x3 matrix yields a 3x2 one, with cell (i,j) moved to (j,i).
    Matrix m = new Matrix(cols, rows);
    for (int i = 0; i < rows; i++)
      for (int j = 0; j < cols; j++)
        m.data[j][i] = data[i][j];
    return m;
  }

  public Matrix add(Matrix m) {
    try {
      if (m.rows != rows || m.cols != cols)
        throw new RuntimeException(strings[1]);
    } catch (RuntimeException e) {
      throw e;
    }
    Matrix result = new Matrix(rows, cols);
    for (int i = 0; i < rows; i++)
      for (int j = 0; j < cols; j++)
        result.data[i][j] = data[i][j] + m.data[i][j];
    return result;
  }

  public Matrix subtract(Matrix m) {
    try {
      if (m.rows != rows || m.cols != cols)
        throw new RuntimeException(strings[1]);
    } catch (RuntimeException e) {
      throw e;
    }
    Matrix result = new Matrix(rows, cols);
    for (int i = 0; i < rows; i++)
      for (int j = 0; j < cols; j++)
        result.data[i][j] = data[i][j] - m.data[i][j];
    return result;
  }

  public boolean equalsMatrix(Matrix m) {
    try {
      // Mismatched shapes throw instead of returning false.
      if (m.rows != rows || m.cols != cols)
        throw new RuntimeException(strings[1]);
    } catch (RuntimeException e) {
      throw e;
    }
    for (int i = 0; i < rows; i++)
      for (int j = 0; j < cols; j++)
        try {
          // The comparison is exact with no tolerance, so results that differ only by rounding
          // count as unequal.
          if (data[i][j] != m.data[i][j])
            return false;
        } catch (RuntimeException e) {
          throw e;
        }
    return true;
  }

  public Matrix multiply(Matrix m) {
    try {
      if (cols != m.rows)
        throw new RuntimeException(strings[1]);
    } catch (RuntimeException e) {
      throw e;
    }
    // New cells start at zero, which the += accumulation below depends on. A 2x3 times a 3x4 gives
    // a 2x4, and each cell sums three products.
    Matrix result = new Matrix(rows, m.cols);
    for (int i = 0; i < result.rows; i++)
      for (int j = 0; j < result.cols; j++)
        for (int k = 0; k < cols; k++)
          result.data[i][j] += data[i][k] * m.data[k][j];
    return result;
  }

  // Solves this * x = b by Gaussian elimination with partial pivoting
  public Matrix solve(Matrix b) {
    try {
      if (rows != cols || b.rows != cols || b.cols != 1)
        throw new RuntimeException(strings[1]);
    } catch (RuntimeException e) {
      throw e;
    }
    // Elimination overwrites rows, so it runs on copies and leaves this and b untouched.
    Matrix a = new Matrix(this);
    Matrix bCopy = new Matrix(b);

    for (int i = 0; i < cols; i++) {
      int maxRow = i;
      // Picks the row at or below i with the largest absolute value in column i, which limits the
      // growth of rounding error.
      for (int k = i + 1; k < cols; k++)
        if (Math.abs(a.data[k][i]) > Math.abs(a.data[maxRow][i]))
          maxRow = k;

      try {
        a.swapRows(i, maxRow);
        bCopy.swapRows(i, maxRow);
        // After the swap, the diagonal holds the column's largest magnitude. A zero here therefore
        // means every remaining entry in the column is zero, so there is no unique solution.
        if (a.data[i][i] == 0)
          throw new RuntimeException(strings[2]);
      } catch (RuntimeException e) {
        throw e;
      }

      // The right-hand side is updated before the loop below because that loop zeroes
      // a.data[k][i], the multiplier this line still needs. For example, pivot 2 and entry 4 give
      // factor 2, so b[k] loses twice b[i].
      for (int k = i + 1; k < cols; k++)
        bCopy.data[k][0] -= bCopy.data[i][0] * a.data[k][i] / a.data[i][i];

      for (int k = i + 1; k < cols; k++) {
        double factor = a.data[k][i] / a.data[i][i];
        for (int j = i + 1; j < cols; j++)
          a.data[k][j] -= a.data[i][j] * factor;
        // Set directly to zero rather than computed, since subtraction would leave only rounding
        // residue, and back substitution never reads below the diagonal.
        a.data[k][i] = 0;
      }
    }

    Matrix x = new Matrix(cols, 1);
    // Back substitution runs from the last row upward, and each x[i] uses the already solved x[j]
    // for j > i. For example, a last row of 2x = 6 gives x = 3.
    for (int i = cols - 1; i >= 0; i--) {
      double sum = 0;
      for (int j = i + 1; j < cols; j++)
        sum += a.data[i][j] * x.data[j][0];
      x.data[i][0] = (bCopy.data[i][0] - sum) / a.data[i][i];
    }

    return x;
  }

  public void print() {
    for (int i = 0; i < rows; i++) {
      for (int j = 0; j < cols; j++)
        System.out.printf(strings[0], data[i][j]);
      System.out.println();
    }
  }

  private static final String[] strings;
  static {
    // Filled once at class load. Index 0 is the print format, index 1 is the message for
    // mismatched shapes, and index 2 is the message for a zero pivot in solve.
    String[] c = new String[3];
    c[0] = decode("");
    c[1] = decode("");
    c[2] = decode("");

    strings = c;
  }

  // Reverses the XOR obfuscation of a string literal
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      // Each character is XORed with one of five keys, chosen by its index modulo 5, so the key
      // sequence repeats every five characters. Applying the same step twice restores the input.
      switch (i % 5) {
        case 0: key = 47; break;
        case 1: key = 1; break;
        case 2: key = 123; break;
        case 3: key = 106; break;
        default: key = 70; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    // The result is interned, so equal decoded texts share one String instance.
    return new String(chars).intern();
  }
}
