/*
 * Builds one frame on the current project, registers it as the window that get returns, and fills
 * its menu bar through the menu builders, which each receive the bar. Closing disconnects the
 * devices before the program exits. Devices are connected at the end of construction, only in
 * single-window mode and not on a recovery start. openWidget creates a widget by class name and
 * shows it in one of two ways: a window shows itself, and anything else goes into an internal
 * frame on the desktop. That frame is named by class, so a single-instance widget can be found
 * again.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;

// The main window on the current project: the menus on its menu bar and a desktop of widgets in internal frames.
public class MainWindow extends JFrame implements WidgetManager
{
    /**
     * Set by the constructor; null until the first window is built, and each later window replaces
     * it.
     */
    private static MainWindow instance;

    private final DesktopFrame desktop = new DesktopFrame();

    public static MainWindow get()
    {
        return instance;
    }

    public MainWindow(boolean recovery)
    {
        super(AppContext2.getInstance().getCurrentProject());
        // Set before the menus are built, so any call to get during construction finds this
        // window.
        instance = this;
        try
        {
            JMenuBar menuBar = new JMenuBar();
            new OptionsMenu(menuBar);
            new WidgetMenu(menuBar);
            new LauncherMenu(menuBar);
            new AnalysisMenu(menuBar);
            new MainMenu(menuBar);
            new FileMenuActions(menuBar);
            new MenuActions(menuBar);
            new ViewerMenu(menuBar);
            new ToolMenu(menuBar);
            menuBar.add(new WindowMenu(desktop));
            setJMenuBar(menuBar);
            getContentPane().add(new JScrollPane(desktop), BorderLayout.CENTER);
            // JFrame calls the window listeners before its default close action, so the disconnect
            // runs before the exit.
            setDefaultCloseOperation(EXIT_ON_CLOSE);
            addWindowListener(new WindowAdapter()
            {
                @Override
                public void windowClosing(WindowEvent e)
                {
                    disconnectDevices();
                }
            });
            setSize(1200, 800);
            setLocationRelativeTo(null);
            setVisible(true);
            // a recovery start leaves the devices alone
            if (!recovery && Application.getInstance().getWindowMode() == Application.SINGLE_WINDOW)
                connectDevices();
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    public JFrame getFrame()
    {
        return this;
    }

    public void connectDevices()
    {
        DeviceLink.connect();
    }

    public void disconnectDevices()
    {
        DeviceLink.disconnect();
    }

    // single: raise the open frame of that class instead of opening another
    @Override
    public void openWidget(String className, String title, String tip, boolean single)
    {
        try
        {
            if (single)
            {
                for (JInternalFrame frame : desktop.getAllFrames())
                {
                    // openWidget names its frames after the class, and this matches that name.
                    if (className.equals(frame.getName()))
                    {
                        if (frame.isIcon())
                            frame.setIcon(false);
                        frame.moveToFront();
                        // setSelected can be vetoed; the exception is logged by the outer catch.
                        frame.setSelected(true);
                        return;
                    }
                }
            }
            // a dialog that shows itself (modal) while it is built is not shown again
            final java.util.HashSet<Object> opened = new java.util.HashSet<Object>();
            // Every window opened while the widget is being created is recorded; a modal dialog
            // shown in its constructor has already opened before create returns.
            java.awt.event.AWTEventListener watch = e -> { if (e.getID() == java.awt.event.WindowEvent.WINDOW_OPENED) opened.add(e.getSource()); };
            java.awt.Toolkit.getDefaultToolkit().addAWTEventListener(watch, java.awt.AWTEvent.WINDOW_EVENT_MASK);
            Object widget;
            try { widget = LauncherWidget.create(Class.forName(className)); }
            finally { java.awt.Toolkit.getDefaultToolkit().removeAWTEventListener(watch); }
            if (opened.contains(widget))
                return;
            if (widget instanceof Window)
            {
                // a dialog with a showDialog() fills itself and shows through it; one with its own public open()
                // is opened through it (it checks and loads before showing)
                java.lang.reflect.Method show = null;
                // getMethod finds only public methods with no arguments, inherited ones included;
                // showDialog wins over open.
                try { show = widget.getClass().getMethod("showDialog"); } catch (NoSuchMethodException e) { }
                if (show == null)
                    try { show = widget.getClass().getMethod("open"); } catch (NoSuchMethodException e) { }
                if (show != null)
                    show.invoke(widget);
                else
                    ((Window)widget).setVisible(true);
                return;
            }
            JInternalFrame frame;
            if (widget instanceof JInternalFrame)
                frame = (JInternalFrame)widget;
            else
            {
                // Any other widget is wrapped in a resizable, closable, maximizable and
                // iconifiable frame sized by pack; a widget that is not a Component fails the
                // cast, and the error is only logged.
                frame = new JInternalFrame(title, true, true, true, true);
                frame.getContentPane().add((Component)widget, BorderLayout.CENTER);
                frame.pack();
            }
            frame.setName(className);
            frame.setToolTipText(tip);
            // Cascades new frames 30 pixels apart and starts over every ten frames: with 12 frames
            // open, the new one goes to (60, 60).
            int offset = 30 * (desktop.getAllFrames().length % 10);
            frame.setLocation(offset, offset);
            // Frames smaller than 400 x 300 are enlarged to that size; larger ones keep theirs.
            frame.setSize(Math.max(frame.getWidth(), 400), Math.max(frame.getHeight(), 300));
            desktop.add(frame);
            frame.setVisible(true);
            // A veto here is logged after the frame is already shown.
            frame.setSelected(true);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    // lays out and redraws the window and its desktop
    public void refresh()
    {
        revalidate();
        repaint();
    }

    public DesktopFrame getDesktop()
    {
        return desktop;
    }
}
