/*
 * Modal dialog that collects a trace file path and a project name and, on Import, turns them into
 * an ImportJob stored in the public job field. The constructor shows the dialog itself, and
 * because the dialog is modal, the constructor returns only after the dialog closes. The caller
 * then reads job, which stays null after Cancel or a closed window.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

// The GLI import: one trace file into a new project of the given name; OK sets up the job.
public class GliImportDialog extends JDialog
{
	/**
	 * Null unless Import succeeded.
	 */
	public Task job;

	protected JTextField pathField = new JTextField(40);
	protected JTextField nameField = new JTextField(20);
	protected JLabel statusLabel = new JLabel(" ");
	protected JButton browseButton = new JButton("...");
	protected JButton okButton = new JButton("Import");
	protected JButton cancelButton = new JButton("Cancel");

	public GliImportDialog()
	{
		super((java.awt.Frame)null, "GLI import", true);
		try
		{
			JPanel form = new JPanel(new GridLayout(2, 2));
			JPanel pathPanel = new JPanel(new BorderLayout());
			pathPanel.add(pathField, BorderLayout.CENTER);
			pathPanel.add(browseButton, BorderLayout.EAST);
			form.add(new JLabel("Trace file"));
			form.add(pathPanel);
			form.add(new JLabel("Project"));
			form.add(nameField);
			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			buttons.add(statusLabel);
			buttons.add(okButton);
			buttons.add(cancelButton);
			getContentPane().add(form, BorderLayout.CENTER);
			getContentPane().add(buttons, BorderLayout.SOUTH);
			browseButton.addActionListener(e -> {
				JFileChooser fc = new JFileChooser();
				if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
					pathField.setText(fc.getSelectedFile().getAbsolutePath());
			});
			// A refused input keeps the dialog open, with the reason in the status label.
			okButton.addActionListener(e -> { if (createJob()) dispose(); });
			cancelButton.addActionListener(e -> dispose());
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			pack();
			setLocationRelativeTo(null);
			// Blocks here until dispose, because the dialog is modal.
			setVisible(true);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	// refuses a file that is not a trace file and a project name that is taken or not a plain name
	protected boolean createJob()
	{
		String name = getProjectName();
		AudioFile af = new AudioFile();
		// The typed path is trimmed, and AudioFile decides whether it is a trace file.
		af.open(pathField.getText().trim());
		if (!af.isValid())
			statusLabel.setText("Not a trace file");
		else if (!ImportJob.isNewProjectName(name))
			statusLabel.setText("Choose a new project name");
		else
		{
			ArrayList<String> paths = new ArrayList<String>();
			// The job gets the path as AudioFile reports it, in a one-file list.
			paths.add(af.getPath());
			job = ImportJob.forFiles(name, paths);
			return true;
		}
		return false;
	}

	public String getProjectName()
	{
		return nameField.getText().trim();
	}
}
