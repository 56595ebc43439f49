/*
 * Runs a TaskRunner's jobs on a WorkerThread inside a modal dialog whose ProgressPanel shows their
 * status. Both constructors build the same layout, use AppContext2's TaskRunner when passed null,
 * size the window by job count and start a one-second Swing timer before showing the dialog. They
 * differ only in where the title text comes from. actionPerformed drives the run from timer ticks:
 * it starts the worker once, refreshes the panel while the thread is alive, and on completion
 * stops the timer and disposes the dialog. The cancel button only disposes the dialog.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.Timer;

public class ProgressDialog extends JDialog implements ActionListener {
	
	// ------------------------------------------------------------------------
	protected Timer pollTimer = new Timer(1000, this);
	/**
	 * Set once the worker has been started, not when its work ends; it guards the single startWork
	 * call.
	 */
	protected boolean finished = false;
	protected int tickCount = 0;
	
	protected ProgressPanel progressPanel;
	protected JButton cancelButton = new JButton(strings[2]);
	protected WorkerThread worker;
	public static int instanceCount;

	// strings are stored XOR-encoded and decoded on class load
	private final static String[] strings;

	static {
		String[] encoded = new String[] {
				"", "", "", "", "", ""
				};
		strings = new String[encoded.length];
		for (int n=0; n<encoded.length; n++) {
			strings[n] = decode(encoded[n]);
		}
	}

	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int n=0; n<chars.length; n++) {
			int key;
			// The key repeats every five characters, so characters 0 and 5 share a key.
			switch (n % 5) {
				case 0: key = 35; break;
				case 1: key = 56; break;
				case 2: key = 108; break;
				case 3: key = 48; break;
				default: key = 93; break;
			}
			chars[n] = (char) (chars[n] ^ key);
		}
		return new String(chars).intern();
	}

	
	// ------------------------------------------------------------------------
	public ProgressDialog(TaskRunner builder) {
		try {
		getContentPane().setLayout(new BorderLayout());
				
		worker = new WorkerThread();
		progressPanel = new ProgressPanel(worker);
		getContentPane().add(progressPanel, BorderLayout.CENTER);
		
		PanelBuilder bottom = new PanelBuilder(Orientation.Horizontal, 3, null);
			
		bottom.addGap(10);
		bottom.addComponent(cancelButton, 0);
		bottom.addGap(10);
		cancelButton.setEnabled(false);
		cancelButton.addActionListener(this);
		getContentPane().add(bottom, BorderLayout.SOUTH);           
		
		if (builder == null) builder = AppContext2.getInstance().getTaskRunner();
		worker.setTaskRunner(builder);
		
		pollTimer.start();				
		
		// Height grows 14 pixels per job over a 450 base, so 10 jobs give 700 by 590.
		int height = 450 + 14*builder.getJobCount();
		setSize(700, height);
		
		setLocationRelativeTo(null);
		String title = strings[5] + AppContext2.getInstance().getProjectName();
		setTitle(title); 
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setModalityType(ModalityType.APPLICATION_MODAL);
		// This call blocks until dispose, because the dialog is application-modal, while the
		// already started timer keeps ticking.
		setVisible(true);
		requestFocus();
		}catch(Exception e){ErrorLogger.log(e);}
	}
	
	public ProgressDialog(TaskRunner builder, String title) {
		try {
		getContentPane().setLayout(new BorderLayout());
				
		worker = new WorkerThread();
		progressPanel = new ProgressPanel(worker);
		getContentPane().add(progressPanel, BorderLayout.CENTER);
		
		PanelBuilder bottom = new PanelBuilder(Orientation.Horizontal, 3, null);
			
		bottom.addGap(10);
		bottom.addComponent(cancelButton, 0);
		bottom.addGap(10);
		cancelButton.setEnabled(false);
		cancelButton.addActionListener(this);
		getContentPane().add(bottom, BorderLayout.SOUTH);           
		
		if (builder == null) builder = AppContext2.getInstance().getTaskRunner();
		worker.setTaskRunner(builder);
		
		pollTimer.start();				
		
		int height = 450 + 14*builder.getJobCount();
		setSize(700, height);
		
		setLocationRelativeTo(null);
		title = strings[5] + title;
		setTitle(title); 
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setModalityType(ModalityType.APPLICATION_MODAL);
		setVisible(true);
		requestFocus();
		}catch(Exception e){ErrorLogger.log(e);}
	}
	
	// ------------------------------------------------------------------------
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
		if (e.getSource() == pollTimer) {
			tickCount++;
			// Tick 1 is skipped, so the worker starts on tick 2, about two seconds after the timer
			// starts.
			if (tickCount <= 1) return;
			
			if (!finished) {	// runs only once
				System.out.println(strings[0]);
				finished = true;
				worker.startWork();
				return;
			}
			if ( worker.isAlive()) {
				progressPanel.refreshStatus();				
				return;
			}
			// A worker that is neither alive nor finished leaves the timer running and the dialog
			// open.
			if (worker.isFinished()) {
				System.out.println(strings[1]);
				progressPanel.refreshStatus();				
				pollTimer.stop();				
				cancelButton.setEnabled(true);
				dispose();
				
			}			
			return;
		}
		
		if(e.getSource() == cancelButton){
			dispose();
			return;
		}
		}catch(Exception ex){ErrorLogger.log(ex);}
	}
	
}
