/*
 * Starts the desktop application by setting a look and feel, preparing the shared AppContext state
 * and showing a StartDialog, then running the routine that matches the user's choice. Each routine
 * does one of three things: opens an existing project, builds import jobs and runs them through a
 * TaskRunner shown in a ProgressDialog, or opens a standalone frame. Once an import's jobs have
 * run, the routine passes the project name to openProject, which sets it as current in AppContext2
 * and creates a MainWindow registered as the main frame. Every label, parameter key and message is
 * read from the static strings table, which the static initializer fills when the class loads,
 * before start can run. Every routine catches its exceptions, prints them and returns null.
 */
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Holds only static members; callers use start, or openProject directly when they already know a
 * project name.
 */
public class ProjectLauncher {
    /**
     * Returns the frame opened by the chosen routine. It returns null when that routine returns
     * null, when the choice matches no branch, or when an exception escapes. A Cancel choice ends
     * the process instead of returning. baseDir is passed only to the StartDialog; version picks
     * the dialog mode.
     */
    public static JFrame start(final String baseDir, final int version, final String[] args) {
        try {
            try {
                final UIManager.LookAndFeelInfo[] installedLookAndFeels;
                // Prints the name of every installed look and feel it checks, and applies the
                // first one whose name equals strings[14]. If none matches, the default look and
                // feel stays. A failure while applying it is printed and startup continues,
                // because this try is separate from the outer one.
                for (int length = (installedLookAndFeels = UIManager.getInstalledLookAndFeels()).length, i = 0; i < length; ++i) {
                    final UIManager.LookAndFeelInfo lookAndFeelInfo = installedLookAndFeels[i];
                    System.out.println(lookAndFeelInfo.getName());
                    if (ProjectLauncher.strings[14].equals(lookAndFeelInfo.getName())) {
                        UIManager.setLookAndFeel(lookAndFeelInfo.getClassName());
                        break;
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            // Runs before the processor count and the settings map are written below, so those two
            // writes are the last to touch the context during startup.
            AppContext.getInstance().initialize();
            try {
                // If this query throws, processorCount keeps whatever value it already had, which
                // is why it is clamped afterwards.
                AppContext.processorCount = Runtime.getRuntime().availableProcessors();
                System.out.println(ProjectLauncher.strings[15] + AppContext.processorCount);
            }
            catch (Exception e2) {
                e2.printStackTrace();
            }
            // Guarantees at least one processor for later users of the count; for example, a
            // leftover value of 0 becomes 1.
            AppContext.processorCount = Math.max(AppContext.processorCount, 1);
            // A new, empty settings map replaces any earlier one. When openProject is called with
            // null, it reads the chosen project name from this map under key strings[7] after its
            // chooser closes.
            final Map m = new HashMap();
            AppContext.getInstance().settings = m;
            StartDialog launcher;
            // Only version 1 selects mode 1; every other value, such as 0 or 3, selects mode 2.
            if (version == 1) {
                launcher = new StartDialog(baseDir, 1);
            }
            else {
                launcher = new StartDialog(baseDir, 2);
            }
            // System.exit(0) ends the process here, so no branch below runs for Cancel.
            if (launcher.choice == Columns.Cancel) {
                System.exit(0);
            }
            // The choices are tested in order and the first match returns. ImportSegy and
            // ImportSegyExp both call importSegy and differ only in the experimental flag.
            if (launcher.choice == Columns.ImportMultiple) {
                return importMultiple();
            }
            if (launcher.choice == Columns.OpenProject) {
                return openProject(null);
            }
            if (launcher.choice == Columns.Synthetic2D) {
                return openSynthetic2D();
            }
            if (launcher.choice == Columns.Merge) {
                return openMergeWindow();
            }
            if (launcher.choice == Columns.ImportSegy) {
                return importSegy(false);
            }
            if (launcher.choice == Columns.ImportMarine2D) {
                return importMarine2D();
            }
            if (launcher.choice == Columns.ImportSegyExp) {
                return importSegy(true);
            }
            if (launcher.choice == Columns.ImportGLI) {
                return openImportGli();
            }
            if (launcher.choice == Columns.ImportSei2D) {
                return importSei2D();
            }
            // A choice that matches none of the tested values opens nothing.
            return null;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    // prints the results of setting and toggling bit flags to stderr
    protected static void printBitFlags() {
        try {
            // Traces the bit operations: after the two ORs flags is 1 and then 3. The masks with
            // 0x1 and 0x2 print 1 and 2.
            int flags = 0;
            flags |= 0x1;
            System.err.println(ProjectLauncher.strings[3] + flags);
            flags |= 0x2;
            System.err.println(ProjectLauncher.strings[3] + flags);
            System.err.println(String.valueOf(ProjectLauncher.strings[2]) + (flags & 0x1));
            System.err.println(String.valueOf(ProjectLauncher.strings[0]) + (flags & 0x2));
            // Toggles bit 0. If the bit is clear it is set with OR; otherwise it is cleared by
            // ANDing with 0xFFFFFFFE, which keeps every other bit. Starting from 3, this line
            // yields 2 and prints "2 0".
            flags = ((flags & 0x1) == 0x0) ? (flags |= 0x1) : (flags &= 0xFFFFFFFE);
            System.err.println(String.valueOf(ProjectLauncher.strings[1]) + flags + " " + (flags & 0x1));
            // A second toggle undoes the first: from 2, bit 0 is clear, so flags returns to 3 and
            // the line prints "3 1".
            flags = ((flags & 0x1) == 0x0) ? (flags |= 0x1) : (flags &= 0xFFFFFFFE);
            System.err.println(String.valueOf(ProjectLauncher.strings[1]) + flags + " " + (flags & 0x1));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The MergeDialog builds the TaskRunner. A null runner means there is nothing to run, so no
     * project opens. The ProgressDialog is built before openProject is called, so the project
     * named by the dialog opens only after that constructor returns.
     */
    protected static JFrame openMergeWindow() {
        try {
            final MergeDialog dialog = new MergeDialog();
            final TaskRunner tr = dialog.createTaskRunner();
            if (tr == null) {
                return null;
            }
            new ProgressDialog(tr);
            return openProject(dialog.getProjectName());
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Opens the synthetic frame without choosing or importing a project. The frame is registered
     * as the main frame so the rest of the application can reach it through AppContext.
     */
    protected static JFrame openSynthetic2D() {
        try {
            final Synthetic2DFrame frame = new Synthetic2DFrame();
            AppContext.getInstance().setMainFrame(frame);
            return frame;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * A null job from the dialog means nothing is imported and no project opens. Otherwise the
     * single job goes into a fresh TaskRunner, and the project opens after the ProgressDialog
     * constructor returns.
     */
    protected static JFrame openImportGli() {
        try {
            final GliImportDialog d = new GliImportDialog();
            if (d.job == null) {
                return null;
            }
            final TaskRunner tr = new TaskRunner();
            tr.addJob(d.job);
            new ProgressDialog(tr);
            return openProject(d.getProjectName());
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Imports one chosen file into a newly named project and then opens it directly, not through
     * openProject. Returning null at any exit leaves the program with no main frame from this
     * path.
     */
    protected static JFrame importSei2D() {
        try {
            final JFileChooser fc = new JFileChooser();
            FileChooser.restoreDirectory(fc);
            // Mode 0 is JFileChooser.FILES_ONLY, so directories cannot be picked.
            fc.setFileSelectionMode(0);
            final int ret = fc.showOpenDialog(null);
            // Any result other than APPROVE_OPTION (0), such as cancel or an error, abandons the
            // import. In that case the last directory is not stored.
            if (ret != 0) {
                return null;
            }
            FileChooser.storeDirectory(fc);
            final String fileName = fc.getSelectedFile().getName();
            final String path = fc.getSelectedFile().getAbsolutePath();
            final AudioFile af = new AudioFile();
            af.open(path);
            // Message type 0 is JOptionPane.ERROR_MESSAGE. strings[8] serves as both the message
            // and the title, and no project is created.
            if (!af.isValid()) {
                JOptionPane.showMessageDialog(null, ProjectLauncher.strings[8], ProjectLauncher.strings[8], 0);
                return null;
            }
            int n = 1;
            // Builds the name as strings[12] + file name without extension + strings[4] + n,
            // starting with n = 1. The path is the base directory string followed directly by that
            // name.
            String prefix = ProjectLauncher.strings[12] + TextUtils.stripExtension(fileName);
            String projectName = String.valueOf(prefix) + ProjectLauncher.strings[4] + Integer.toString(n);
            String projectPath = String.valueOf(AppContext.getBaseDir()) + "" + projectName;
            // count up until the project name is not taken yet
            while (FileUtils.exists(projectPath)) {
                ++n;
                projectName = String.valueOf(prefix) + ProjectLauncher.strings[4] + Integer.toString(n);
                projectPath = String.valueOf(AppContext.getBaseDir()) + "" + projectName;
            }
            // The job gets a one-element path list. Format and data type are fixed to table
            // entries strings[11] and strings[10] rather than picked by the user.
            final List importPaths = new ArrayList();
            importPaths.add(path);
            final ImportJob im = new ImportJob();
            final String baseDir = AppContext.getBaseDir();
            im.params.set(ProjectLauncher.strings[6], baseDir);
            im.params.set(ProjectLauncher.strings[7], projectName);
            im.params.set(ProjectLauncher.strings[9], ProjectLauncher.strings[11]);
            im.params.set(ProjectLauncher.strings[13], ProjectLauncher.strings[10]);
            im.params.set(ProjectLauncher.strings[5], importPaths);
            // The filter is turned off, so the filterValue assigned next has no user-chosen
            // counterpart on this path.
            im.filterEnabled = false;
            im.filterValue = 22222.0f;
            // The processor is given its defaults before the job is queued, so the job runs with
            // them.
            im.processor = new TraceProcessor();
            im.processor.initDefaults();
            final TaskRunner tr = new TaskRunner();
            tr.addJob(im);
            new ProgressDialog(tr);
            // The new-project flag and the current project are set before MainWindow is
            // constructed, the same order openProject uses, so the window is created with this
            // project already current.
            AppContext.newProject = true;
            AppContext2.getInstance().setCurrentProject(projectName);
            final MainWindow msw = new MainWindow(false);
            AppContext.getInstance().setMainFrame((JFrame)msw);
            return msw;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Creates one ImportJob per row of the dialog's file table, all queued on a single TaskRunner.
     * Afterwards the project chooser opens, because openProject is given null. If the dialog is
     * not confirmed, nothing is imported.
     */
    protected static JFrame importMultiple() {
        try {
            final MultiImportDialog dlg = new MultiImportDialog();
            if (!dlg.confirmed) {
                return null;
            }
            final DataTable dat = dlg.getFileTable();
            // Column indexes are looked up once by the header names strings[24] and strings[25]
            // and reused for every row.
            final int idxId = dat.getColumnIndex(ProjectLauncher.strings[24]);
            final int idxPath = dat.getColumnIndex(ProjectLauncher.strings[25]);
            final TaskRunner tr = new TaskRunner();
            // An empty table queues no jobs, but the ProgressDialog is still built and the chooser
            // still opens.
            for (int i = 0; i < dat.getRowCount(); ++i) {
                final String fileId = dat.getText(i, idxId);
                final String path = dat.getText(i, idxPath);
                // A fresh list per row ensures each job carries only its own row's path.
                final List importPaths = new ArrayList();
                importPaths.add(path);
                final ImportJob im = new ImportJob();
                final String baseDir = AppContext.getBaseDir();
                im.params.set(ProjectLauncher.strings[6], baseDir);
                // Each row's id goes under key strings[7], the key the other routines fill with
                // the project name. Format, data type, options and filter settings come from the
                // dialog and are shared by all rows.
                im.params.set(ProjectLauncher.strings[7], fileId);
                im.params.set(ProjectLauncher.strings[9], dlg.getFormat().getName());
                im.params.set(ProjectLauncher.strings[13], dlg.getDataType().Description);
                im.params.set(ProjectLauncher.strings[18], dlg.getOptions());
                im.params.set(ProjectLauncher.strings[5], importPaths);
                im.filterEnabled = dlg.isFilterEnabled();
                im.filterValue = dlg.getFilterValue();
                // Both ranges are disabled for bulk imports, with fixed placeholder bounds of 100
                // and 1111.
                im.firstRangeEnabled = false;
                im.firstRangeMin = 100.0f;
                im.firstRangeMax = 100.0f;
                im.secondRangeEnabled = false;
                im.secondRangeMin = 1111.0f;
                im.secondRangeMax = 1111.0f;
                tr.addJob(im);
            }
            new ProgressDialog(tr);
            return openProject(null);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Runs a wizard whose panels all share one StateModel, then copies that model into an
     * ImportJob and opens the resulting project. The experimental flag selects a four-step wizard;
     * otherwise it is ten steps.
     */
    protected static JFrame importSegy(final boolean experimental) {
        try {
            final StateModel s = new StateModel();
            final List steps = new ArrayList();
            if (experimental) {
                // The four steps run input, attributes, scan, analysis, in the order they are
                // added, not the order the panels are created.
                final FileScanPanel scanPanel = new FileScanPanel(s);
                final InputPanel inputPanel = new InputPanel(s);
                final AnalysisPanel analysisPanel = new AnalysisPanel(s);
                final AttributesPanel attrsPanel = new AttributesPanel(s);
                steps.add(new WizardStep(inputPanel, ProjectLauncher.strings[22], ProjectLauncher.strings[17]));
                steps.add(new WizardStep(attrsPanel, ProjectLauncher.strings[30], ProjectLauncher.strings[39]));
                steps.add(new WizardStep(scanPanel, ProjectLauncher.strings[16], ProjectLauncher.strings[21]));
                steps.add(new WizardStep(analysisPanel, ProjectLauncher.strings[23], ProjectLauncher.strings[19]));
            }
            else {
                // Uses ExtendedAnalysisPanel in place of AnalysisPanel and appends range and
                // header steps after the first four. Each FieldPreviewPanel and HeaderFieldsPanel
                // pair shares one key, strings[34] or strings[27]; the range options panel uses
                // strings[35].
                final FileScanPanel scanPanel = new FileScanPanel(s);
                final InputPanel inputPanel = new InputPanel(s);
                final ExtendedAnalysisPanel analysisPanel2 = new ExtendedAnalysisPanel(s);
                final AttributesPanel attrsPanel = new AttributesPanel(s);
                final FieldPreviewPanel tre = new FieldPreviewPanel(ProjectLauncher.strings[34], s);
                final HeaderFieldsPanel tro = new HeaderFieldsPanel(ProjectLauncher.strings[34], s);
                final FieldPreviewPanel broadRe = new FieldPreviewPanel(ProjectLauncher.strings[27], s);
                final HeaderFieldsPanel broadOpt = new HeaderFieldsPanel(ProjectLauncher.strings[27], s);
                final HeaderFieldsPanel rangeOpt = new HeaderFieldsPanel(ProjectLauncher.strings[35], s);
                final RangesPanel ranges = new RangesPanel(s);
                steps.add(new WizardStep(inputPanel, ProjectLauncher.strings[22], ProjectLauncher.strings[17]));
                steps.add(new WizardStep(attrsPanel, ProjectLauncher.strings[30], ProjectLauncher.strings[39]));
                steps.add(new WizardStep(scanPanel, ProjectLauncher.strings[16], ProjectLauncher.strings[21]));
                steps.add(new WizardStep(analysisPanel2, ProjectLauncher.strings[23], ProjectLauncher.strings[19]));
                steps.add(new WizardStep(ranges, ProjectLauncher.strings[38], ProjectLauncher.strings[37]));
                steps.add(new WizardStep(tre, ProjectLauncher.strings[36], ProjectLauncher.strings[28]));
                steps.add(new WizardStep(tro, ProjectLauncher.strings[41], ProjectLauncher.strings[40]));
                steps.add(new WizardStep(broadRe, ProjectLauncher.strings[42], ProjectLauncher.strings[31]));
                steps.add(new WizardStep(broadOpt, ProjectLauncher.strings[26], ProjectLauncher.strings[33]));
                steps.add(new WizardStep(rangeOpt, ProjectLauncher.strings[29], ProjectLauncher.strings[32]));
            }
            // Builds a 1000 by 800 wizard. If it closes without finishing, null is returned before
            // the options are committed or any job is built.
            final WizardDialog wiz = new WizardDialog(steps, ProjectLauncher.strings[20], 1000, 800);
            wiz.showDialog();
            if (!wiz.finished) {
                return null;
            }
            // Commits the options model before getOptions is read below, so the job receives the
            // committed options.
            s.optionsModel.commit();
            // Each filter, reorder, range and correction field is copied one to one from the state
            // model, so a new wizard field reaches the job only if a matching line is added here.
            final ImportJob im = new ImportJob();
            final String baseDir = AppContext.getBaseDir();
            im.params.set(ProjectLauncher.strings[6], baseDir);
            im.params.set(ProjectLauncher.strings[7], s.projectName);
            im.params.set(ProjectLauncher.strings[9], s.format);
            im.params.set(ProjectLauncher.strings[13], s.dataType);
            im.params.set(ProjectLauncher.strings[18], s.optionsModel.getOptions());
            im.params.set(ProjectLauncher.strings[5], s.fileNames);
            im.filterEnabled = s.filterEnabled;
            im.filterValue = s.filterValue;
            im.filterWidth = s.filterWidth;
            im.reorderEnabled = s.reorderEnabled;
            im.reorderStep = s.reorderStep;
            im.reorderStart = s.reorderStart;
            im.firstRangeEnabled = s.firstRangeEnabled;
            im.firstRangeMin = s.firstRangeMin;
            im.firstRangeMax = s.firstRangeMax;
            im.secondRangeEnabled = s.secondRangeEnabled;
            im.secondRangeMin = s.secondRangeMin;
            im.secondRangeMax = s.secondRangeMax;
            im.correctionEnabled = s.correctionEnabled;
            im.correctionStart = s.correctionStart;
            im.correctionEnd = s.correctionEnd;
            im.correctionStep = s.correctionStep;
            final TaskRunner tr = new TaskRunner();
            tr.addJob(im);
            // This variant of ProgressDialog also receives the project name; the project then
            // opens under that same name.
            new ProgressDialog(tr, s.projectName);
            return openProject(s.projectName);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Like the non-experimental path of importSegy, but with only input, scan and analysis steps.
     * The job is a Marine2DImportJob that receives only the six parameters, without filter or
     * range fields.
     */
    protected static JFrame importMarine2D() {
        try {
            final StateModel s = new StateModel();
            final List steps = new ArrayList();
            final FileScanPanel scanPanel = new FileScanPanel(s);
            final InputPanel inputPanel = new InputPanel(s);
            final AnalysisPanel analysisPanel = new AnalysisPanel(s);
            steps.add(new WizardStep(inputPanel, ProjectLauncher.strings[22], ProjectLauncher.strings[17]));
            steps.add(new WizardStep(scanPanel, ProjectLauncher.strings[16], ProjectLauncher.strings[21]));
            steps.add(new WizardStep(analysisPanel, ProjectLauncher.strings[23], ProjectLauncher.strings[19]));
            final WizardDialog wiz = new WizardDialog(steps, ProjectLauncher.strings[20], 1000, 800);
            wiz.showDialog();
            if (!wiz.finished) {
                return null;
            }
            // Committing before getOptions ensures the job gets the committed options, as in
            // importSegy.
            s.optionsModel.commit();
            final Marine2DImportJob im = new Marine2DImportJob();
            final String baseDir = AppContext.getBaseDir();
            im.params.set(ProjectLauncher.strings[6], baseDir);
            im.params.set(ProjectLauncher.strings[7], s.projectName);
            im.params.set(ProjectLauncher.strings[9], s.format);
            im.params.set(ProjectLauncher.strings[13], s.dataType);
            im.params.set(ProjectLauncher.strings[18], s.optionsModel.getOptions());
            im.params.set(ProjectLauncher.strings[5], s.fileNames);
            final TaskRunner tr = new TaskRunner();
            tr.addJob(im);
            new ProgressDialog(tr);
            return openProject(s.projectName);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * A non-null arg is used as the project name with recovery off. With a null arg, the chooser
     * dialog supplies the recovery flag, and the name is read from the settings map under key
     * strings[7]. Declining the chooser ends the process.
     */
    public static JFrame openProject(String arg) {
        try {
            boolean recovery = false;
            if (arg == null) {
                final ProjectChooserDialog dlg = new ProjectChooserDialog(false);
                if (!dlg.confirmed) {
                    System.exit(0);
                }
                recovery = dlg.recovery;
                // arg is overwritten here, so the value passed to setCurrentProject below is the
                // one the chooser left in settings.
                arg = (String) AppContext.getInstance().settings.get(ProjectLauncher.strings[7]);
            }
            AppContext2.getInstance().setCurrentProject(arg);
            // The recovery flag reaches only the MainWindow constructor; it is true only when the
            // chooser both ran and set it.
            final MainWindow msw = new MainWindow(recovery);
            AppContext.getInstance().setMainFrame((JFrame)msw);
            return msw;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * A table of 43 entries, indexes 0 to 42. The class reads every label, message and parameter
     * key from it by index.
     */
    static final String[] strings;
    
    // decodes the string table, one entry per pass of the outer loop
    static {
        // The outer loop is a state machine: nextState picks which case stores the value just
        // built and where the next one goes.
        final String[] decoded = new String[43];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        // The initial state -1 hits the default case, which stores into index 0 and moves to state
        // 0 at index 1.
        int nextState = -1;
    outer:
        while (true) {
            final int state = nextState;
            // Each pass builds one value from encoded. pos counts the characters already
            // transformed, and the value is stored once pos reaches the length.
            final char[] chars = encoded.toCharArray();
            final int length = chars.length;
            int pos = 0;
            boolean decoding = length == 1;
            while (true) {
                // Each pass through this branch XORs one character with one of five key characters
                // chosen by pos % 5, advances pos, and goes back to the length check. A string of
                // n characters therefore takes n passes before it is stored.
                if (decoding) {
                    int at = pos;
                    while (true) {
                        chars[at] ^= (char)(pos % 5 != 0 ? ((pos % 5 != 1) ? ((pos % 5 == 2) ? '0' : ((pos % 5 == 3) ? '\u007a' : 'W')) : '\u0010') : 'o');
                        ++pos;
                        if (length != 0) {
                            break;
                        }
                        at = length;
                    }
                    decoding = false;
                    continue;
                }
                // All characters are done, so the value is interned and stored at index, and the
                // switch decides the next step.
                if (length <= pos) {
                    final String value = new String(chars).intern();
                    switch (state) {
                        // Every case k stores at the current index, which is k + 1, then sets
                        // index to k + 2 and state to k + 1. For example, case 0 stores index 1
                        // and sets up index 2 for state 1.
                        case 0: {
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            nextState = 1;
                            continue outer;
                        }
                        case 1: {
                            target[index] = value;
                            target = decoded;
                            index = 3;
                            encoded = "";
                            nextState = 2;
                            continue outer;
                        }
                        case 2: {
                            target[index] = value;
                            target = decoded;
                            index = 4;
                            encoded = "";
                            nextState = 3;
                            continue outer;
                        }
                        case 3: {
                            target[index] = value;
                            target = decoded;
                            index = 5;
                            encoded = "";
                            nextState = 4;
                            continue outer;
                        }
                        case 4: {
                            target[index] = value;
                            target = decoded;
                            index = 6;
                            encoded = "";
                            nextState = 5;
                            continue outer;
                        }
                        case 5: {
                            target[index] = value;
                            target = decoded;
                            index = 7;
                            encoded = "";
                            nextState = 6;
                            continue outer;
                        }
                        case 6: {
                            target[index] = value;
                            target = decoded;
                            index = 8;
                            encoded = "";
                            nextState = 7;
                            continue outer;
                        }
                        case 7: {
                            target[index] = value;
                            target = decoded;
                            index = 9;
                            encoded = "";
                            nextState = 8;
                            continue outer;
                        }
                        case 8: {
                            target[index] = value;
                            target = decoded;
                            index = 10;
                            encoded = "";
                            nextState = 9;
                            continue outer;
                        }
                        case 9: {
                            target[index] = value;
                            target = decoded;
                            index = 11;
                            encoded = "";
                            nextState = 10;
                            continue outer;
                        }
                        case 10: {
                            target[index] = value;
                            target = decoded;
                            index = 12;
                            encoded = "";
                            nextState = 11;
                            continue outer;
                        }
                        case 11: {
                            target[index] = value;
                            target = decoded;
                            index = 13;
                            encoded = "";
                            nextState = 12;
                            continue outer;
                        }
                        case 12: {
                            target[index] = value;
                            target = decoded;
                            index = 14;
                            encoded = "";
                            nextState = 13;
                            continue outer;
                        }
                        case 13: {
                            target[index] = value;
                            target = decoded;
                            index = 15;
                            encoded = "";
                            nextState = 14;
                            continue outer;
                        }
                        case 14: {
                            target[index] = value;
                            target = decoded;
                            index = 16;
                            encoded = "";
                            nextState = 15;
                            continue outer;
                        }
                        case 15: {
                            target[index] = value;
                            target = decoded;
                            index = 17;
                            encoded = "";
                            nextState = 16;
                            continue outer;
                        }
                        case 16: {
                            target[index] = value;
                            target = decoded;
                            index = 18;
                            encoded = "";
                            nextState = 17;
                            continue outer;
                        }
                        case 17: {
                            target[index] = value;
                            target = decoded;
                            index = 19;
                            encoded = "";
                            nextState = 18;
                            continue outer;
                        }
                        case 18: {
                            target[index] = value;
                            target = decoded;
                            index = 20;
                            encoded = "";
                            nextState = 19;
                            continue outer;
                        }
                        case 19: {
                            target[index] = value;
                            target = decoded;
                            index = 21;
                            encoded = "";
                            nextState = 20;
                            continue outer;
                        }
                        case 20: {
                            target[index] = value;
                            target = decoded;
                            index = 22;
                            encoded = "";
                            nextState = 21;
                            continue outer;
                        }
                        case 21: {
                            target[index] = value;
                            target = decoded;
                            index = 23;
                            encoded = "";
                            nextState = 22;
                            continue outer;
                        }
                        case 22: {
                            target[index] = value;
                            target = decoded;
                            index = 24;
                            encoded = "";
                            nextState = 23;
                            continue outer;
                        }
                        case 23: {
                            target[index] = value;
                            target = decoded;
                            index = 25;
                            encoded = "";
                            nextState = 24;
                            continue outer;
                        }
                        case 24: {
                            target[index] = value;
                            target = decoded;
                            index = 26;
                            encoded = "";
                            nextState = 25;
                            continue outer;
                        }
                        case 25: {
                            target[index] = value;
                            target = decoded;
                            index = 27;
                            encoded = "";
                            nextState = 26;
                            continue outer;
                        }
                        case 26: {
                            target[index] = value;
                            target = decoded;
                            index = 28;
                            encoded = "";
                            nextState = 27;
                            continue outer;
                        }
                        case 27: {
                            target[index] = value;
                            target = decoded;
                            index = 29;
                            encoded = "";
                            nextState = 28;
                            continue outer;
                        }
                        case 28: {
                            target[index] = value;
                            target = decoded;
                            index = 30;
                            encoded = "";
                            nextState = 29;
                            continue outer;
                        }
                        case 29: {
                            target[index] = value;
                            target = decoded;
                            index = 31;
                            encoded = "";
                            nextState = 30;
                            continue outer;
                        }
                        case 30: {
                            target[index] = value;
                            target = decoded;
                            index = 32;
                            encoded = "";
                            nextState = 31;
                            continue outer;
                        }
                        case 31: {
                            target[index] = value;
                            target = decoded;
                            index = 33;
                            encoded = "";
                            nextState = 32;
                            continue outer;
                        }
                        case 32: {
                            target[index] = value;
                            target = decoded;
                            index = 34;
                            encoded = "";
                            nextState = 33;
                            continue outer;
                        }
                        case 33: {
                            target[index] = value;
                            target = decoded;
                            index = 35;
                            encoded = "";
                            nextState = 34;
                            continue outer;
                        }
                        case 34: {
                            target[index] = value;
                            target = decoded;
                            index = 36;
                            encoded = "";
                            nextState = 35;
                            continue outer;
                        }
                        case 35: {
                            target[index] = value;
                            target = decoded;
                            index = 37;
                            encoded = "";
                            nextState = 36;
                            continue outer;
                        }
                        case 36: {
                            target[index] = value;
                            target = decoded;
                            index = 38;
                            encoded = "";
                            nextState = 37;
                            continue outer;
                        }
                        case 37: {
                            target[index] = value;
                            target = decoded;
                            index = 39;
                            encoded = "";
                            nextState = 38;
                            continue outer;
                        }
                        case 38: {
                            target[index] = value;
                            target = decoded;
                            index = 40;
                            encoded = "";
                            nextState = 39;
                            continue outer;
                        }
                        case 39: {
                            target[index] = value;
                            target = decoded;
                            index = 41;
                            encoded = "";
                            nextState = 40;
                            continue outer;
                        }
                        case 40: {
                            target[index] = value;
                            target = decoded;
                            index = 42;
                            encoded = "";
                            nextState = 41;
                            continue outer;
                        }
                        // The last state stores index 42 and leaves the outer loop, so the default
                        // case plus cases 0 to 41 fill all 43 slots exactly once.
                        case 41: {
                            target[index] = value;
                            break outer;
                        }
                        default: {
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            nextState = 0;
                            continue outer;
                        }
                    }
                }
                decoding = true;
            }
        }
        // The field is assigned only after the loop has filled every slot, so no method sees a
        // partly filled table.
        strings = decoded;
    }
}
