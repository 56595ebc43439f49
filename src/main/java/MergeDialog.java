/*
 * Modal dialog that lists the project folders under the base directory holding a trace file and
 * lets the user pick two of them and name a new project. The constructor builds and shows the
 * dialog and blocks until it closes. Merge closes it only when check passes, which sets confirmed.
 * Afterwards createTaskRunner turns the choice into one import job that reads both trace files
 * into the new project.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

// Merges the traces of two projects into a new project.
public class MergeDialog extends JDialog
{
	protected boolean confirmed = false;

	protected JComboBox<String> firstCombo = new JComboBox<String>();
	protected JComboBox<String> secondCombo = new JComboBox<String>();
	protected JTextField nameField = new JTextField(20);
	protected JLabel statusLabel = new JLabel(" ");
	protected JButton okButton = new JButton("Merge");
	protected JButton cancelButton = new JButton("Cancel");

	public MergeDialog()
	{
		super((java.awt.Frame)null, "Merge projects", true);
		try
		{
			// Only entries whose subfolder holds a TRACE_FILE are listed; if the base directory
			// cannot be listed, list returns null and both combos stay empty.
			String[] names = new File(AppContext.getBaseDir()).list((dir, n) -> new File(new File(dir, n), ImportJob.TRACE_FILE).isFile());
			if (names != null)
			{
				java.util.Arrays.sort(names);
				for (String n : names)
				{
					firstCombo.addItem(n);
					secondCombo.addItem(n);
				}
			}
			JPanel form = new JPanel(new GridLayout(3, 2));
			form.add(new JLabel("First project"));
			form.add(firstCombo);
			form.add(new JLabel("Second project"));
			form.add(secondCombo);
			form.add(new JLabel("New project"));
			form.add(nameField);
			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			buttons.add(statusLabel);
			buttons.add(okButton);
			buttons.add(cancelButton);
			getContentPane().add(form, BorderLayout.CENTER);
			getContentPane().add(buttons, BorderLayout.SOUTH);
			// On a failed check, confirmed stays false and the dialog stays open, showing the
			// reason in the status label.
			okButton.addActionListener(e -> { confirmed = check(); if (confirmed) dispose(); });
			cancelButton.addActionListener(e -> dispose());
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			pack();
			setLocationRelativeTo(null);
			setVisible(true);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	protected boolean check()
	{
		String name = getProjectName();
		// Refuses when either combo is empty or both name the same project.
		if (firstCombo.getSelectedItem() == null || secondCombo.getSelectedItem() == null || firstCombo.getSelectedItem().equals(secondCombo.getSelectedItem()))
			statusLabel.setText("Choose two projects");
		else if (!ImportJob.isNewProjectName(name))
			statusLabel.setText("Choose a new project name");
		else
			return true;
		return false;
	}

	// null when cancelled; else one job importing the traces of both projects
	public TaskRunner createTaskRunner()
	{
		if (!confirmed)
			return null;
		ArrayList<String> paths = new ArrayList<String>();
		// The path joins the base directory and the project name by plain string concatenation, so
		// the base directory is expected to end with a separator.
		paths.add(new File(AppContext.getBaseDir() + firstCombo.getSelectedItem(), ImportJob.TRACE_FILE).getPath());
		paths.add(new File(AppContext.getBaseDir() + secondCombo.getSelectedItem(), ImportJob.TRACE_FILE).getPath());
		ImportJob im = ImportJob.forFiles(getProjectName(), paths);
		TaskRunner tr = new TaskRunner();
		tr.addJob(im);
		return tr;
	}

	public String getProjectName()
	{
		// Trimmed, so check and the import job see the same name.
		return nameField.getText().trim();
	}
}
