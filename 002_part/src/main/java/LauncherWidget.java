import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

// The program's launcher: lists the widgets and screens that no menu opens and opens the chosen one on the desktop.
public class LauncherWidget extends JPanel
{
    static final Class<?>[] WIDGETS = {
        ImagePanel.class,
    };

    private final JList<String> list;

    public LauncherWidget()
    {
        super(new BorderLayout());
        String[] names = new String[WIDGETS.length];
        for (int i = 0; i < names.length; i++)
            names[i] = WIDGETS[i].getSimpleName();
        list = new JList<>(names);
        try
        {
            JButton open = new JButton("Open");
            open.addActionListener(e -> openSelected());
            list.addMouseListener(new MouseAdapter()
            {
                @Override
                public void mouseClicked(MouseEvent e)
                {
                    if (e.getClickCount() == 2)
                        openSelected();
                }
            });
            add(new JScrollPane(list), BorderLayout.CENTER);
            add(open, BorderLayout.SOUTH);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    private void openSelected()
    {
        int index = list.getSelectedIndex();
        if (index < 0)
            return;
        MainWindow.get().openWidget(WIDGETS[index].getName(), WIDGETS[index].getSimpleName(), WIDGETS[index].getName(), false);
    }
}
