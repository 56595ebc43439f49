/*
 * Builds a vertical form for one named header group of the shared StateModel layout. The
 * constructor only places cells into three grids: a value row, two row fields, and a parameter
 * table of max, min and step rows with six value columns. onRefresh must run before the rows show
 * anything, because it looks up the group's columns by this.name and binds each row, adding a
 * hidden integer step column when none is stored. onStop calls refresh on every row in a fixed
 * order. Each public entry point logs its exceptions instead of throwing them.
 */
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class HeaderFieldsPanel extends PanelBuilder implements Exportable, Refreshable
{
	/**
	 * Its layout supplies the columns that onRefresh binds; it is set inside the constructor's try
	 * block.
	 */
	protected StateModel model;
	/**
	 * Group name passed with every column lookup in onRefresh.
	 */
	protected String name;
	protected RowField firstRow;
	protected RowField secondRow;
	protected LowerRowField valueRow;
	protected ParamRow minRow;
	protected ParamRow maxRow;
	protected ParamRow stepRow;
	/**
	 * Holds max, min and step in that order, which is the order of the third grid's rows and of
	 * onStop's refresh calls.
	 */
	protected ArrayList<ParamRow> rows;
	protected JLabel statusLabel;
	/**
	 * Entries 0 to 5 serve as column names in onRefresh and as captions; the rest are captions and
	 * grid titles only.
	 */
	private static final String[] labels;

	public HeaderFieldsPanel(String name, StateModel model)
	{

		super(Orientation.Vertical, 3, null);
		// The row objects are created before the try block, so a failure while laying out still
		// leaves every row non-null for onStop and onRefresh.
		this.firstRow = new RowField(this);
		this.secondRow = new RowField(this);
		this.valueRow = new LowerRowField(this);
		this.minRow = new ParamRow(this, labels[4]);
		this.maxRow = new ParamRow(this, labels[3]);
		this.stepRow = new ParamRow(this, labels[5]);
		this.rows = new ArrayList<>();
		this.statusLabel = new JLabel(" ");

		try
		{
			this.model = model;
			this.name = name;
			Data data = this.model.layout;
			JLabel label = new JLabel(labels[15]);
			label.setBorder(BorderFactory.createRaisedBevelBorder());
			this.addComponent(label, 0);
			// Each grid starts with a caption row in columns 1 to 4, and column 0 holds the row
			// title on the rows below.
			GridPanel table = this.addGrid(0, labels[2], 0);
			int y = 0;
			table.addCell(new JLabel(labels[7]), y, 1, 1.0D, 8.0D);
			table.addCell(new JLabel(labels[9]), y, 2, 1.0D, 8.0D);
			table.addCell(new JLabel(labels[10]), y, 3, 1.0D, 8.0D);
			table.addCell(new JLabel(labels[8]), y, 4, 1.0D, 8.0D);
			++y;
			table.addCell(new JLabel(labels[2]), y, 0, 1.0D, 1.0D);
			table.addCell(this.valueRow.firstCell, y, 1, 1.0D, 8.0D);
			table.addCell(this.valueRow.secondCell, y, 2, 1.0D, 8.0D);
			table.addCell(this.valueRow.thirdCell, y, 3, 1.0D, 8.0D);
			table.addCell(this.valueRow.fourthCell, y, 4, 1.0D, 8.0D);
			// The second grid repeats the same caption row and holds firstRow and secondRow on
			// rows 1 and 2.
			GridPanel gridBuilder = this.addGrid(0, labels[14], 0);
			int rowIndex = 0;
			gridBuilder.addCell(new JLabel(labels[7]), rowIndex, 1, 1.0D, 8.0D);
			gridBuilder.addCell(new JLabel(labels[9]), rowIndex, 2, 1.0D, 8.0D);
			gridBuilder.addCell(new JLabel(labels[10]), rowIndex, 3, 1.0D, 8.0D);
			gridBuilder.addCell(new JLabel(labels[8]), rowIndex, 4, 1.0D, 8.0D);
			++rowIndex;
			gridBuilder.addCell(new JLabel(labels[0]), rowIndex, 0, 1.0D, 1.0D);
			gridBuilder.addCell(this.firstRow.firstCell, rowIndex, 1, 1.0D, 8.0D);
			gridBuilder.addCell(this.firstRow.secondCell, rowIndex, 2, 1.0D, 8.0D);
			gridBuilder.addCell(this.firstRow.thirdCell, rowIndex, 3, 1.0D, 8.0D);
			gridBuilder.addCell(this.firstRow.fourthCell, rowIndex, 4, 1.0D, 8.0D);
			++rowIndex;
			gridBuilder.addCell(new JLabel(labels[1]), rowIndex, 0, 1.0D, 1.0D);
			gridBuilder.addCell(this.secondRow.firstCell, rowIndex, 1, 1.0D, 8.0D);
			gridBuilder.addCell(this.secondRow.secondCell, rowIndex, 2, 1.0D, 8.0D);
			gridBuilder.addCell(this.secondRow.thirdCell, rowIndex, 3, 1.0D, 8.0D);
			gridBuilder.addCell(this.secondRow.fourthCell, rowIndex, 4, 1.0D, 8.0D);
			// The list is filled here so that the loop below and onStop both see the rows in this
			// order.
			this.rows.add(this.maxRow);
			this.rows.add(this.minRow);
			this.rows.add(this.stepRow);
			this.addGap(30);
			label = new JLabel(labels[11]);
			label.setBorder(BorderFactory.createRaisedBevelBorder());
			this.addComponent(label, 0);
			// This grid has captions in columns 1 to 6 because a ParamRow has fifth and sixth
			// cells.
			gridBuilder = this.addGrid(0, labels[6], 0);
			rowIndex = 0;
			gridBuilder.addCell(new JLabel(labels[7]), rowIndex, 1, 1.0D, 8.0D);
			gridBuilder.addCell(new JLabel(labels[9]), rowIndex, 2, 1.0D, 8.0D);
			gridBuilder.addCell(new JLabel(labels[10]), rowIndex, 3, 1.0D, 8.0D);
			gridBuilder.addCell(new JLabel(labels[8]), rowIndex, 4, 1.0D, 8.0D);
			gridBuilder.addCell(new JLabel(labels[13]), rowIndex, 5, 1.0D, 8.0D);
			gridBuilder.addCell(new JLabel(labels[12]), rowIndex, 6, 1.0D, 8.0D);
			++rowIndex;
			Iterator<ParamRow> iterator = this.rows.iterator();

			while (iterator.hasNext())
			{
				ParamRow row = iterator.next();
				gridBuilder.addCell(new JLabel(row.title), rowIndex, 0, 1.0D, 8.0D);
				gridBuilder.addCell(row.firstCell, rowIndex, 1, 1.0D, 8.0D);
				gridBuilder.addCell(row.secondCell, rowIndex, 2, 1.0D, 8.0D);
				gridBuilder.addCell(row.thirdCell, rowIndex, 3, 1.0D, 8.0D);
				gridBuilder.addCell(row.fourthCell, rowIndex, 4, 1.0D, 8.0D);
				gridBuilder.addCell(row.fifthCell, rowIndex, 5, 1.0D, 8.0D);
				gridBuilder.addCell(row.sixthCell, rowIndex, 6, 1.0D, 8.0D);
				++rowIndex;
				// When StateModel.flowFlag is nonzero, only the first row, maxRow, is placed.
				if (StateModel.flowFlag != 0)
				{
					break;
				}
			}
			this.addComponent(this.statusLabel, 0);
			this.addGap(10);
			// Runs after every component has been added, so the smaller font reaches all of them.
			FontUtil.setFontRecursive(this, -2, null, true);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}

	}

	/**
	 * The result of validateInput is ignored, and any exception is logged.
	 */
	public void onSelectionChanged(Object sender, Object newValue)
	{
		try
		{
			this.validateInput();
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}

	}

	@Override
	public void onStart()
	{
	}

	@Override
	public EventDispatcher getDispatcher()
	{
		return null;
	}

	@Override
	public boolean validateInput()
	{
		// Always returns true, so the callers here never stop on validation.
		return true;
	}

	@Override
	public void onStop()
	{
		// The flag is read once. When it is zero, the loop refreshes every parameter row and
		// returns when the iterator is empty. When it is nonzero, only the first parameter row is
		// refreshed.
		int flag = StateModel.flowFlag;

		try
		{
			this.valueRow.refresh();
			this.firstRow.refresh();
			this.secondRow.refresh();
			Iterator<ParamRow> iterator = this.rows.iterator();

			do
			{
				if (!iterator.hasNext())
				{
					return;
				}

				iterator.next().refresh();
			}
			while (flag == 0);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}

	}

	@Override
	public void onRefresh()
	{
		try
		{
			this.validateInput();
			Data data = this.model.layout;

			// The labelled block lets a stored step column skip the creation code below; every
			// other path out of the try block reaches it.
			stepBound:
			{
				try
				{
					this.maxRow.bind(data.findColumn(this.name, labels[3]));
					this.minRow.bind(data.findColumn(this.name, labels[4]));
					// The step column is optional. If it exists, it is bound and the break skips
					// creation; if it is absent, a new column is added.
					if (data.hasColumn(this.name, labels[5]))
					{
						this.stepRow.bind(data.getColumn(this.name, labels[5]));
						if (StateModel.flowFlag == 0)
						{
							break stepBound;
						}
					}
				}
				catch (Exception e)
				{
					// The rethrow sends a binding failure to the outer catch, so the value row and
					// row fields below are then left unbound.
					throw e;
				}

				// no stored step column yet: create a hidden one with value 1
				HeaderField field = data.addColumn(this.name, labels[5], DataType.Int, DataType.Int, 1, IndexMode.None, 1);
				// Hidden with value 1.0, so the step row reads 1 until it is edited.
				field.visible = false;
				field.value = 1.0D;
				this.stepRow.bind(field);
			}

			// These three rows are bound only after the parameter rows have bound without an
			// exception.
			this.valueRow.bind(data.findColumn(this.name, labels[2]));
			this.firstRow.bind(data.findColumn(this.name, labels[0]));
			this.secondRow.bind(data.findColumn(this.name, labels[1]));
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}

	}

	/**
	 * Fills labels once at class load: each character is XORed with a key that cycles over five
	 * values by position, and the result is interned.
	 */
	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];

		for (int index = 0; index < encoded.length; index++)
		{
			char[] chars = encoded[index].toCharArray();

			for (int pos = 0; pos < chars.length; pos++)
			{
				int key;
				switch (pos % 5)
				{
					case 0:
						key = 33;
						break;
					case 1:
						key = 7;
						break;
					case 2:
						key = 81;
						break;
					case 3:
						key = 127;
						break;
					default:
						key = 28;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}

			decoded[index] = new String(chars).intern();
		}

		labels = decoded;
	}
}
