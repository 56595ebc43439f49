/*
 * Wraps one Image for clipboard or drag-and-drop transfer under the Transferable contract,
 * offering DataFlavor.imageFlavor as its single flavor. getTransferData returns the held image
 * only for that flavor, and isDataFlavorSupported checks the requested flavor against the list
 * from getTransferDataFlavors.
 */
import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

class ImageTransferable
  implements Transferable
{
  Image image;
  final ViewerWindow owner;

  public ImageTransferable(ViewerWindow viewerWindow, Image image)
  {
    this.owner = viewerWindow; this.image = image;
  }

  @Override
  public Object getTransferData(DataFlavor flavor)
    throws UnsupportedFlavorException, IOException
  {
    // When the image is null, even the image flavor is rejected here with
    // UnsupportedFlavorException.
    if ((flavor.equals(DataFlavor.imageFlavor)) && 
      (this.image != null))
    {
      return this.image;
    }throw new UnsupportedFlavorException(flavor);
  }

  @Override
  public DataFlavor[] getTransferDataFlavors()
  {
    boolean state = ViewerWindow.toggleState;
    DataFlavor[] flavors = new DataFlavor[1];
    flavors[0] = DataFlavor.imageFlavor;
    if (GlobalFlags.toggleState)
      ViewerWindow.toggleState = !state;
    return flavors;
  }

  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    boolean state = ViewerWindow.toggleState;
    DataFlavor[] flavors = getTransferDataFlavors();
    for (int i = 0; i < flavors.length; i++) {
      if (flavor.equals(flavors[i])) {
        return true;
      }
      if (!state) continue; GlobalFlags.toggleState = !GlobalFlags.toggleState;

      break;
    }
    return false;
  }
}
