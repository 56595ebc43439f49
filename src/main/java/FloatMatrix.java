/**
 * Dense float matrix stored as data[row][column]; every public operation returns a new matrix and
 * leaves its operands as they were. solve runs Gaussian elimination with partial pivoting, then
 * back substitution, on copies made by the private copy constructor. Size checks throw
 * RuntimeException with messages taken from texts, which the static initializer fills when the
 * class loads. Each method reads LoopFlags.breakEarly once into a local, and every loop ends after
 * its first pass when that flag is set.
 */
public class FloatMatrix
{
	/**
	 * rows and cols are the loop bounds of every operation, so they must match the sizes of data.
	 */
	public int rows;
	public int cols;
	public float[][] data; //[row][column]
	/**
	 * Read by index: 0 is the print format, 1 the size-check message and 2 the message for a zero
	 * pivot in solve.
	 */
	private static final String[] texts;

	//==============================
	// constructors
	//==============================
	public FloatMatrix(int r, int c)
	{
		this.rows = r;
		this.cols = c;
		// Java zero-fills the new rows, which identity and multiply rely on.
		this.data = new float[r][c];
	}

	public FloatMatrix(float[][] data)
	{
		// Read once so every loop of this copy sees the same value.
		boolean ged = LoopFlags.breakEarly;
		this.rows = data.length;
		// The column count comes from the first row only, so an array with no rows fails at
		// data[0], and a later row shorter than the first fails during the copy.
		this.cols = data[0].length;
		this.data = new float[rows][cols];
		for (int i = 0; i < rows; i++)
		{
			for (int j = 0; j < cols; j++)
			{
				this.data[i][j] = data[i][j];
				if (ged)
					break;
			}
			if (ged)
				break;
		}
	}

	private FloatMatrix(FloatMatrix m)
	{
		// Copies m's arrays, so solve can eliminate on the copy without touching the caller's
		// matrix.
		this(m.data);
	}

	//======================================================
	// basic matrix operations
	//======================================================

	public static FloatMatrix randomMatrix(int r, int c)
	{
		boolean ged = LoopFlags.breakEarly;
		FloatMatrix b = new FloatMatrix(r, c);
		for (int i = 0; i < r; i++)
		{
			for (int j = 0; j < c; j++)
			{
				// Math.random gives a value in [0, 1), cast to float.
				b.data[i][j] = (float) Math.random();
				if (ged)
					break;
			}
			if (ged)
				break;
		}
		return b;
	}

	public static FloatMatrix identity(int n)
	{
		boolean ged = LoopFlags.breakEarly;
		FloatMatrix i = new FloatMatrix(n, n);
		for (int j = 0; j < n; j++)
		{
			// Only the diagonal is set; every other entry is already zero.
			i.data[j][j] = 1;
			if (ged)
				break;
		}
		return i;
	}

	// return C = A^T
	public FloatMatrix transpose()
	{
		boolean ged = LoopFlags.breakEarly;
		// The sizes are swapped: a 2x3 matrix gives a 3x2 one, with entry (i, j) moved to (j, i).
		FloatMatrix a = new FloatMatrix(cols, rows);

		for (int i = 0; i < rows; i++)
		{
			for (int j = 0; j < cols; j++)
			{
				a.data[j][i] = data[i][j];
				if (ged)
					break;
			}
			if (ged)
				break;
		}
		return a;
	}

	// swap row1 and row2
	private void swapRows(int row1, int row2)
	{
		// Swaps row references in constant time; solve uses it to pivot a and b together.
		float[] temp = this.data[row1];
		this.data[row1] = this.data[row2];
		this.data[row2] = temp;
	}
	
	// C = A + B
	public FloatMatrix add(FloatMatrix B)
	{
		boolean ged = LoopFlags.breakEarly;
		FloatMatrix a = this;
		try
		{
		// Sizes must match exactly, and the check throws before any result is allocated.
		if (B.rows != a.rows || B.cols != a.cols)
			throw new RuntimeException(this.texts[1]);
		}
		catch (RuntimeException re)
		{
			throw re;
		}
		FloatMatrix c = new FloatMatrix(rows, cols);
		for (int i = 0; i < rows; i++)
		{
			for (int j = 0; j < cols; j++)
			{
				c.data[i][j] = a.data[i][j] + B.data[i][j];
				if (ged)
					break;
			}
			if (ged)
				break;
		}
		return c;
	}

	// C = A - B
	public FloatMatrix subtract(FloatMatrix B)
	{
		boolean ged = LoopFlags.breakEarly;
		FloatMatrix a = this;
		try
		{
		if (B.rows != a.rows || B.cols != a.cols)
			throw new RuntimeException(this.texts[1]);
		}
		catch (RuntimeException re)
		{
			throw re;
		}
		FloatMatrix c = new FloatMatrix(rows, cols);
		for (int i = 0; i < rows; i++)
		{
			for (int j = 0; j < cols; j++)
			{
				c.data[i][j] = a.data[i][j] - B.data[i][j];
				if (ged)
					break;
			}
			if (ged)
				break;
		}
		return c;
	}

	// does A = B exactly?
	public boolean isEqualTo(FloatMatrix B)
	{
		boolean ged = LoopFlags.breakEarly;
		FloatMatrix a = this;
		try
		{
		// Unequal sizes throw instead of returning false.
		if (B.rows != a.rows || B.cols != a.cols)
			throw new RuntimeException(this.texts[1]);
		}
		catch (RuntimeException re)
		{
			throw re;
		}
		for (int i = 0; i < rows; i++)
		{
			for (int j = 0; j < cols; j++)
			{
				try
				{
					// Compared with !=, so a NaN entry never matches, not even itself, and 0.0
					// matches -0.0.
					if (a.data[i][j] != B.data[i][j])
						return false;
				}
				catch (RuntimeException re)
				{
					throw re;
				}
				if (ged)
					break;
			}
			if (ged)
				break;
		}
		return true;
	}

	// C =A*B
	public FloatMatrix multiply(FloatMatrix B)
	{
		boolean ged = LoopFlags.breakEarly;
		FloatMatrix a = this;
		try
		{
		// Inner sizes must agree: a 2x3 times a 3x4 gives a 2x4.
		if (a.cols != B.rows)
			throw new RuntimeException(this.texts[1]);
		}
		catch (RuntimeException re)
		{
			throw re;
		}
		FloatMatrix c = new FloatMatrix(a.rows, B.cols);

		for (int i = 0; i < c.rows; i++)
		{
			for (int j = 0; j < c.cols; j++)
			{
				for (int k = 0; k < a.cols; k++)
				{
					// Adds onto the zero-filled new array; row (1, 2) by column (3, 4) sums to 1*3
					// + 2*4 = 11.
					c.data[i][j] += a.data[i][k] * B.data[k][j];
					if (ged)
						break;
				}
				if (ged)
					break;
			}
			if (ged)
				break;
		}
		return c;
	}

	public FloatMatrix solve(FloatMatrix v)
	{
		boolean ged = LoopFlags.breakEarly;
		try
		{
			// Needs a square matrix and a single column with as many rows.
			if (rows != cols || v.rows != cols || v.cols != 1)
				throw new RuntimeException(FloatMatrix.texts[1]);
		}

		catch (RuntimeException re1)
		{
			throw re1;
		}

		FloatMatrix a = new FloatMatrix(this);
		FloatMatrix b = new FloatMatrix(v);

		for (int i = 0; i < a.cols; i++)
		{
			int maxRow = i;

			// Partial pivoting: picks the row at or below i with the largest absolute value in
			// column i, which limits the growth of round-off.
			for (int j = i + 1; j < a.cols; j++)
			{
				if (Math.abs(a.data[j][i]) > Math.abs(a.data[maxRow][i]))
					maxRow = j;
				if (ged)
					break;
			}
			try
			{
				a.swapRows(i, maxRow);
				b.swapRows(i, maxRow);

				// An exact zero after pivoting means no row at or below i has a non-zero entry in
				// column i, so solve throws; a tiny pivot is not caught.
				if (a.data[i][i] == 0.0)
					throw new RuntimeException(FloatMatrix.texts[2]);
			}
			catch (RuntimeException re)
			{
				throw re;
			}

			// b is updated before the loop below, because that loop sets a.data[j][i] to zero and
			// b needs its old value.
			for (int j = i + 1; j < a.cols; j++)
			{
				b.data[j][0] -= (b.data[i][0]) * a.data[j][i] / a.data[i][i];
				if (ged)
					break;
			}
			for (int j = i + 1; j < a.cols; j++)
			{
				// Computed once per row, before that row's entries change.
				float multiplier = (a.data[j][i] / a.data[i][i]);
				for (int k = i + 1; k < a.cols; k++)
				{
					a.data[j][k] -= (a.data[i][k]) * multiplier;
					if (ged)
						break;
				}
				// Set directly to zero, since the k loop starts at i + 1 and never touches column
				// i.
				a.data[j][i] = 0;
				if (ged)
					break;
			}
			if (ged)
				break;
		}
		// Back substitution from the last row up, each unknown using those already in t: for
		// [[1,2],[3,4]] and v = (5,6), pivoting gives [[3,4],[0,0.667]] and b = (6,3), so t = (-4,
		// 4.5).
		FloatMatrix t = new FloatMatrix(a.cols, 1);
		for (int i = a.rows - 1; i >= 0; i--)
		{
			float sum = 0;
			for (int j = i + 1; j < a.cols; j++)
			{
				sum += a.data[i][j] * t.data[j][0];
				if (ged)
					break;
			}
			t.data[i][0] = (b.data[i][0] - sum) / a.data[i][i];
			if (ged)
				break;
		}
		return t;
	}

	// print matrix to standard output
	public void print()
	{
		boolean ged = LoopFlags.breakEarly;
		for (int i = 0; i < rows; i++)
		{
			for (int j = 0; j < cols; j++)
			{
				// texts[0] is the printf format, applied to one entry at a time; a newline follows
				// each row.
				System.out.printf(this.texts[0], data[i][j]);
				if (ged)
					break;
			}
			System.out.println();
			if (ged)
				break;
		}
	}

	// the stored strings are XOR-masked and unmasked here
	static
	{
		// Runs once when the class loads, so texts is set before any method reads it.
		String[] values = new String[3];
		for (int n = 0; n < values.length; n++)
		{
			char[] chars = "".toCharArray();
			int pos = 0;
			while (pos < chars.length)
			{
				int mask;
				// The mask cycles every five characters, chosen by position in the string.
				switch (pos % 5)
				{
				case 0: mask = 80; break;
				case 1: mask = 127; break;
				case 2: mask = 19; break;
				case 3: mask = 18; break;
				default: mask = 82; break;
				}
				chars[pos] = (char) (chars[pos] ^ mask);
				pos++;
			}
			while (pos < chars.length);
			// Interned, so equal texts share one String instance.
			values[n] = new String(chars).intern();
		}
		texts = values;
	}
}
