/*
 * Modal dialog, owned by the application frame, that stacks each step's component as a card named
 * by its index and shows one card at a time. A title and help line sit above the cards, and back,
 * next, finish and cancel buttons sit below. showStep switches the card, calls the page's onStart
 * and then onRefresh, and enables the buttons by position. Moving forward or finishing first goes
 * through leaveStep, which validates the page and calls onStop. Going back skips both. The
 * finished flag is true only after finish passes validation; cancel or closing the window leaves
 * it false.
 */
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

// A modal dialog that leads through its steps: a page may be left forward only when its input is valid.
public class WizardDialog extends JDialog implements ActionListener
{
    /**
     * Read by the caller after showDialog returns to tell a completed wizard from a cancelled or
     * closed one.
     */
    public boolean finished = false;
    protected List<WizardStep> steps;
    /**
     * Index of the visible step; the button guards in actionPerformed compare against it.
     */
    protected int current = 0;
    protected CardLayout cards = new CardLayout();
    /**
     * Cards are named "0", "1", … so that showStep can find a page by its index.
     */
    protected JPanel pages = new JPanel(cards);
    /**
     * A single space gives the label a line of height before any step text is set.
     */
    protected JLabel titleLabel = new JLabel(" ");
    protected JLabel helpLabel = new JLabel(" ");
    protected JButton backButton = new JButton("<");
    protected JButton nextButton = new JButton(">");
    protected JButton finishButton = new JButton(">|");
    protected JButton cancelButton = new JButton("X");

    public WizardDialog(List steps, String title, int w, int h)
    {
        super(AppContext.getInstance().getFrame(), title, true);
        try
        {
            this.steps = steps;
            // The card name is the list index, the same string that showStep builds.
            for (int i = 0; i < this.steps.size(); ++i)
                pages.add(this.steps.get(i).getComponent(), Integer.toString(i));
            PanelBuilder top = PanelBuilder.create(3, null);
            top.addComponent(titleLabel, 0);
            top.addComponent(helpLabel, 0);
            FontUtil.setFontSize(titleLabel, 3);
            PanelBuilder buttons = PanelBuilder.createHorizontal(3, null);
            buttons.addGap(10);
            for (JButton b : new JButton[] { backButton, nextButton, finishButton, cancelButton })
            {
                buttons.addComponent(b, 0);
                b.addActionListener(this);
            }
            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(top, BorderLayout.NORTH);
            getContentPane().add(pages, BorderLayout.CENTER);
            getContentPane().add(buttons, BorderLayout.SOUTH);
            setSize(w, h);
            setLocationRelativeTo(getOwner());
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            // Needs at least one step; an empty list makes steps.get(0) throw, and the catch only
            // logs it.
            showStep(0);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    // Shows the dialog and returns when it is finished or cancelled.
    public void showDialog()
    {
        // The dialog is modal, so setVisible blocks here until dispose is called.
        setVisible(true);
    }

    /**
     * Example with three steps: index 0 enables only next, index 1 enables back and next, and
     * index 2 enables back and finish. With a single step only finish is enabled.
     */
    protected void showStep(int index)
    {
        current = index;
        WizardStep step = steps.get(index);
        titleLabel.setText(step.title);
        helpLabel.setText(step.help);
        cards.show(pages, Integer.toString(index));
        step.page.onStart();
        step.page.onRefresh();
        backButton.setEnabled(index > 0);
        nextButton.setEnabled(index < steps.size() - 1);
        finishButton.setEnabled(index == steps.size() - 1);
    }

    // Leaves the current page if its input is valid.
    protected boolean leaveStep()
    {
        // A page that fails validation stays visible and gets no onStop; onStop runs only once the
        // page is left forward.
        Exportable page = steps.get(current).page;
        if (!page.validateInput())
            return false;
        page.onStop();
        return true;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // Each branch also checks the index, so a click that arrives after a button state
            // changed cannot step past either end.
            if (e.getSource() == backButton && current > 0)
                showStep(current - 1);
            else if (e.getSource() == nextButton && current < steps.size() - 1 && leaveStep())
                showStep(current + 1);
            else if (e.getSource() == finishButton && leaveStep())
            {
                // Set before dispose so the caller sees it as soon as showDialog returns.
                finished = true;
                dispose();
            }
            else if (e.getSource() == cancelButton)
                dispose();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
}
