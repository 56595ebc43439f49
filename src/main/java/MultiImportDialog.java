/*
 * Modal dialog that gathers trace files into a two-column table model of project name and path.
 * Each valid file becomes one row, and each row is imported into its own project. check converts
 * the model through getFileTable into the table the launcher reads, then refuses names that are
 * taken or repeated. After the dialog closes, callers read the chosen format, header value type
 * and filter setting through the getters; getOptions gives default processing options that no
 * control here changes.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

// Chooses several trace files, each imported into its own project, with one sample format, value type and filter for all.
public class MultiImportDialog extends JDialog
{
	public boolean confirmed = false;

	/**
	 * DefaultTableModel cells are editable, so the user can rename a project in the table before
	 * pressing Import.
	 */
	protected DefaultTableModel files = new DefaultTableModel(new Object[] { "Project", "File" }, 0);
	protected JComboBox<SegyFormat> formatCombo = new JComboBox<SegyFormat>(SegyFormat.values());
	protected JComboBox<DataType> typeCombo = new JComboBox<DataType>(new DataType[] { DataType.Int, DataType.Double, DataType.Float });
	protected JCheckBox filterBox = new JCheckBox("Low-pass filter (Hz)");
	/**
	 * 125 is also what getFilterValue returns when this text cannot be parsed.
	 */
	protected JTextField filterField = new JTextField("125", 6);
	protected JButton addButton = new JButton("Add files...");
	protected JButton okButton = new JButton("Import");
	protected JButton cancelButton = new JButton("Cancel");
	protected JLabel statusLabel = new JLabel(" ");

	public MultiImportDialog()
	{
		super((java.awt.Frame)null, "Import several files", true);
		try
		{
			JPanel options = new JPanel(new FlowLayout(FlowLayout.LEFT));
			options.add(addButton);
			options.add(new JLabel("Format"));
			options.add(formatCombo);
			options.add(new JLabel("Header values"));
			options.add(typeCombo);
			options.add(filterBox);
			options.add(filterField);
			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			buttons.add(statusLabel);
			buttons.add(okButton);
			buttons.add(cancelButton);
			getContentPane().add(options, BorderLayout.NORTH);
			getContentPane().add(new JScrollPane(new JTable(files)), BorderLayout.CENTER);
			getContentPane().add(buttons, BorderLayout.SOUTH);
			addButton.addActionListener(e -> chooseFiles());
			// confirmed is set only when check passes; otherwise the dialog stays open.
			okButton.addActionListener(e -> { confirmed = check(); if (confirmed) dispose(); });
			cancelButton.addActionListener(e -> dispose());
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			setSize(800, 400);
			setLocationRelativeTo(null);
			setVisible(true);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	// refuses an empty list and a project name that is taken or listed twice: each name as the launcher reads it from the file table, as a folder name
	protected boolean check()
	{
		// Reading names back through the same column the launcher uses means check sees exactly
		// what will be imported.
		DataTable table = getFileTable();
		java.util.HashSet<String> names = new java.util.HashSet<String>();
		try
		{
			for (int i = 0; i < table.getRowCount(); i++)
			{
				// getName keeps only the last path element, so a typed "a/b" is checked as "b".
				String name = new File(table.getText(i, table.getColumnIndex(ProjectLauncher.strings[24]))).getName();
				// HashSet.add returns false on a repeat, so two files both named line1 are refused
				// at the second.
				if (!ImportJob.isNewProjectName(name) || !names.add(name))
				{
					statusLabel.setText("Taken project name: " + name);
					return false;
				}
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
			return false;
		}
		// An empty list is refused without a message; the status label keeps its earlier text.
		return table.getRowCount() > 0;
	}

	protected void chooseFiles()
	{
		JFileChooser fc = new JFileChooser();
		fc.setMultiSelectionEnabled(true);
		if (fc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
			return;
		for (File f : fc.getSelectedFiles())
			addFile(f.getAbsolutePath());
	}

	// a valid trace file is listed with its name (without extension) as project name
	public boolean addFile(String path)
	{
		// The file is opened only to test it; an invalid file is silently left out, and the return
		// value tells the caller.
		AudioFile af = new AudioFile();
		af.open(path);
		if (af.isValid())
			files.addRow(new Object[] { TextUtils.stripExtension(new File(path).getName()), path });
		return af.isValid();
	}

	// the project name and path of each file, in the columns the launcher looks up
	public DataTable getFileTable()
	{
		DataTable2 table = new DataTable2();
		try
		{
			// Columns are looked up or created by name each time, so the table always has these
			// two columns even with no rows.
			int idColumn = addTextColumn(table, ProjectLauncher.strings[24]);
			int pathColumn = addTextColumn(table, ProjectLauncher.strings[25]);
			for (int i = 0; i < files.getRowCount(); i++)
			{
				int row = table.addRow();
				table.setText(row, idColumn, (String)files.getValueAt(i, 0));
				table.setText(row, pathColumn, (String)files.getValueAt(i, 1));
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
		return table;
	}

	// a text column of that name: the launcher's names may be empty, which addColumn refuses for text
	protected static int addTextColumn(DataTable2 table, String name)
	{
		// An existing column of that name is reused rather than duplicated.
		int index = table.getColumnIndex(name);
		if (index >= 0)
			return index;
		// Appended directly to columns, bypassing addColumn; the table has no rows yet, so the
		// empty column needs no filling.
		StringListItem column = new StringListItem();
		column.name = name;
		table.columns.add(column);
		return table.getColumnCount() - 1;
	}

	public SegyFormat getFormat()
	{
		return (SegyFormat)formatCombo.getSelectedItem();
	}

	public DataType getDataType()
	{
		return (DataType)typeCombo.getSelectedItem();
	}

	public TraceProcessor getOptions()
	{
		TraceProcessor p = new TraceProcessor();
		// Always the defaults; nothing in this dialog changes them.
		p.initDefaults();
		return p;
	}

	public boolean isFilterEnabled()
	{
		return filterBox.isSelected();
	}

	public float getFilterValue()
	{
		try
		{
			// Blank or unparsable text, such as "abc", falls back to 125.
			return Float.parseFloat(filterField.getText().trim());
		}
		catch (Exception e)
		{
			return 125f;
		}
	}
}
