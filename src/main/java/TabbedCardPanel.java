/*
 * Shows one of several components at a time in a card layout, under a strip that draws a tab for
 * each entry and reports mouse activity back here. Each tab is a TabEntry in the tabs list, and
 * its component is added to the card panel under a key built from the component's identity.
 * selectedIndex and hoverIndex are positions in that list. Moving the mouse sets hoverIndex by
 * hit-testing each entry's left and right bounds, and pressing makes the hovered tab the selected
 * one and shows its card. updateTooltip then shows the hovered or selected tab's title.
 */
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class TabbedCardPanel extends PanelBuilder implements MouseMotionListener, MouseListener
{
	/**
	 * List order is tab order; selectedIndex and hoverIndex are positions in this list.
	 */
	public ArrayList<TabEntry> tabs;
	protected int tabHeight;
	protected int selectedIndex;
	protected int hoverIndex;
	protected JPanel cardPanel;
	protected CardLayout cardLayout;
	protected ThumbnailStrip tabBar;

	public TabbedCardPanel()
	{

		super(Orientation.Vertical, 3, null);
		this.tabs = new ArrayList<>();
		this.tabHeight = 24;
		// -1 means no tab: selectedIndex stays -1 until the first tab is added, and hoverIndex is
		// -1 whenever the pointer is over no tab.
		this.selectedIndex = -1;
		this.hoverIndex = -1;
		this.cardPanel = new JPanel();
		this.cardLayout = new CardLayout();
		this.tabBar = new ThumbnailStrip(this);

		try
		{
			this.cardPanel.setLayout(this.cardLayout);
			// The strip is fixed at 26 pixels high for both minimum and preferred size, and the
			// card panel is added below it.
			this.tabBar.setMinimumSize(new Dimension(24, 26));
			this.tabBar.setPreferredSize(new Dimension(24, 26));
			this.addComponent(this.tabBar, 0);
			this.addComponent(this.cardPanel, 10);
			this.tabBar.addMouseListener(this);
			this.tabBar.addMouseMotionListener(this);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}

	}

	public void removeTab(JComponent component)
	{
		int flag = SelectorBox.flowFlag;

		try
		{
			// Scans from the end and removes only the first match found. Afterwards the first card
			// is shown and index 0 is selected, whatever was selected before; with no tabs left,
			// updateTooltip returns at once.
			for (int i = this.tabs.size() - 1; i >= 0; --i)
			{
				if (this.tabs.get(i).component == component)
				{
					this.tabs.remove(i);
					this.cardPanel.remove(component);
					this.cardLayout.first(this.cardPanel);
					this.selectedIndex = 0;
					this.hoverIndex = -1;
					this.tabBar.repaint();
					this.updateTooltip();
					return;
				}

				if (flag != 0)
				{
					break;
				}
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}

	}

	public void addTab(ButtonType bitmap, JComponent control, String title)
	{
		try
		{
			TabEntry te = new TabEntry(this);

			try
			{
				te.component = control;
				te.icon = ButtonFactory.getIcon(bitmap.Bitmap);
				te.title = title;
				te.type = bitmap;
				this.tabs.add(te);
				this.cardPanel.add(control, cardKey(control));
				// Only the first tab added is shown and selected; later tabs join the cards
				// without changing the selection.
				if (this.tabs.size() <= 1)
				{
					this.cardLayout.show(this.cardPanel, cardKey(control));
					this.selectedIndex = 0;
					this.hoverIndex = -1;
					this.updateTooltip();
				}
			}
			catch (Exception e)
			{
				throw e;
			}

			this.tabBar.repaint();
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}

	}

	public void selectTab(JComponent component)
	{
		int flag = SelectorBox.flowFlag;

		try
		{
			// A component that has no tab leaves the selection and the shown card as they were.
			for (int i = this.tabs.size() - 1; i >= 0; --i)
			{
				TabEntry te = this.tabs.get(i);
				if (te.component == component)
				{
					this.selectedIndex = i;
					this.hoverIndex = -1;
					this.tabBar.repaint();
					this.cardLayout.show(this.cardPanel, cardKey(te.component));
					this.updateTooltip();
					return;
				}

				if (flag != 0)
				{
					break;
				}
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}

	}

	protected void updateTooltip()
	{
		try
		{
			if (this.tabs.size() < 1)
			{
				return;
			}

			TabEntry te = this.tabs.get(this.selectedIndex);

			try
			{
				// Hovering over a tab other than the selected one shows that tab's title;
				// otherwise, for example with hoverIndex -1 or equal to selectedIndex, the
				// selected tab's title is used.
				if (this.hoverIndex >= 0 && this.hoverIndex != this.selectedIndex)
				{
					TabEntry ste = this.tabs.get(this.hoverIndex);
					this.tabBar.setToolTipText(ste.title);
					return;
				}
			}
			catch (Exception e)
			{
				throw e;
			}

			this.tabBar.setToolTipText(te.title);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}

	}

	@Override
	public void mouseClicked(MouseEvent mouseEvent)
	{
	}

	@Override
	public void mouseEntered(MouseEvent mouseEvent)
	{
		try
		{
			// Takes focus as soon as the pointer enters the strip.
			this.requestFocus();
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}

	}

	@Override
	public void mouseExited(MouseEvent mouseEvent)
	{
		try
		{
			// Leaving clears the hover, so the tooltip falls back to the selected tab's title.
			this.hoverIndex = -1;
			this.updateTooltip();
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}

	}

	@Override
	public void mousePressed(MouseEvent mouseEvent)
	{
		try
		{
			// A press away from every tab changes nothing.
			if (this.hoverIndex < 0)
			{
				return;
			}

			this.selectedIndex = this.hoverIndex;
			this.updateTooltip();
			this.tabBar.repaint();
			this.cardLayout.show(this.cardPanel, cardKey(this.tabs.get(this.selectedIndex).component));
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}

	}

	@Override
	public void mouseReleased(MouseEvent mouseEvent)
	{
	}

	@Override
	public void mouseDragged(MouseEvent mouseEvent)
	{
	}

	@Override
	public void mouseMoved(MouseEvent mouseEvent)
	{
		int flag = SelectorBox.flowFlag;

		try
		{
			int x = mouseEvent.getX();
			this.hoverIndex = -1;

			// The bounds are inclusive at both ends, and an x outside all of them leaves
			// hoverIndex at -1.
			for (int i = 0; i < this.tabs.size(); ++i)
			{
				TabEntry te = this.tabs.get(i);
				if (x >= te.left && x <= te.right)
				{
					this.hoverIndex = i;
				}

				if (flag != 0)
				{
					break;
				}
			}

			this.updateTooltip();
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}

	}

	// the name of a component's card: its own, as the titles (from string tables) may all be empty
	protected static String cardKey(JComponent component)
	{
		// The identity hash code is printed in hex, so 255 becomes "ff"; in rare cases two live
		// components can share one.
		return Integer.toHexString(System.identityHashCode(component));
	}
}
