/*
 * Wraps one image so the AWT clipboard or drag and drop can take it as DataFlavor.imageFlavor, the
 * only flavor offered; asking getTransferData for any other flavor throws
 * UnsupportedFlavorException.
 */
package quaveRio;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

// Hilfsklasse: bietet ein Bild der Zwischenablage als DataFlavor.imageFlavor an
class ImageTransferable implements Transferable {

	private Image bild;

	public ImageTransferable(Image bild) {
		this.bild = bild;
	}

	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { DataFlavor.imageFlavor };
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return DataFlavor.imageFlavor.equals(flavor);
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (!isDataFlavorSupported(flavor))
			throw new UnsupportedFlavorException(flavor);
		// Hands out the stored image reference itself, not a copy.
		return bild;
	}
}
