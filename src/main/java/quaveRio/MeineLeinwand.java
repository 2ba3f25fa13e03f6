/*
 * A fixed-size drawing surface whose picture lives in an off-screen RGB image, bufImg. Every
 * drawing, loading and pasting method writes into that image through grBufImg, and paintComponent
 * copies it onto the panel. The mouse listeners share the zoom fields: a press takes a snapshot
 * into bufZoom, each drag restores the snapshot and draws a dashed red frame, and the release
 * restores it once more and sets zoomOK. The constructor has to run initBuffer before any drawing
 * method is used, and holeBufKopie brings back whatever macheBufKopie last captured.
 */
package quaveRio;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

class MeineLeinwand extends JPanel {

	private static final long serialVersionUID = 7074019781860606935L;

	/**
	 * Set once in the constructor; every buffer is created with this size and anzahlPixels scans
	 * exactly this area.
	 */
	private int breiteBuf;
	private int hoeheBuf;

	private Cursor cursorZoom;

	private BufferedImage bufImg; // Bild in dem gezeichnet wird
    /**
     * Stroke, colour and font set on this context stay in force for later calls, so each drawing
     * method sets the ones it needs before drawing.
     */
    private Graphics2D grBufImg;

    /**
     * The snapshot taken at mouse press; dragging redraws from it so that only the current frame
     * is visible.
     */
    private BufferedImage bufZoom; // zum Zoomen
    private Graphics2D grBufZoom;

    private BufferedImage bufKopie; // zum Zwischenspeichern
    private Graphics2D grBufKopie;

	// Linienart y -------------------------------------------------------------
	public enum LinienArt {
		SOLID, DASH, DOT, DASH_DOT
	}

	public LinienArt linienArt = LinienArt.SOLID;
	/**
	 * Dash patterns give alternating on and off lengths in pixels; dash, for example, draws 5 and
	 * then leaves a gap of 2.
	 */
	float dash[] = { 5.0f, 2.0f };
	float dot[] = { 1.0f, 2.0f };
	float dash_dot[] = { 6.0f, 3.0f, 2.0f, 3.0f };

	// Fuer Zoom y -------------------------------------------------------------
	boolean zoomOK = false;
	/**
	 * xZ1/yZ1 hold the press point and xZ2/yZ2 the latest drag point, so together they give the
	 * selected rectangle.
	 */
	public int xZ1 = 0, yZ1 = 0, xZ2, yZ2;

	// Konstruktor y -----------------------------------------------------------
	public MeineLeinwand(int breite, int hoehe) {
		// The size must be stored before initBuffer, because the buffer is created from it.
		breiteBuf = breite;
		hoeheBuf = hoehe;
		addMouseListener(new MeinMausListener());
		addMouseMotionListener(new MeinMausMotionListener());
		// The cursor has to exist before mouseEntered can set it.
		erzeugeNeueCursoren();
		initBuffer();
	}

	// 1: Interaktion mit bufLeinwand y ----------------------------------------

	// repaint n. erford.;
	@Override
	public void paintComponent(Graphics grPnl) {
		super.paintComponent(grPnl);
		grPnl.drawImage(bufImg, 0, 0, this);
		repaint();
	}

	// Buffer einrichten
	public void initBuffer() {
		bufImg = new BufferedImage(breiteBuf, hoeheBuf, BufferedImage.TYPE_INT_RGB);
		grBufImg = bufImg.createGraphics(); // Graphics2D

		// The background colour is what clearRect fills with, so it is set before clearing to make
		// a new buffer start white; the rendering hints that follow only affect later drawing.
		grBufImg.setBackground(Color.WHITE); // Loescharbe
		clearBufImg();

		grBufImg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON); // glaetten y
		grBufImg.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON); // glaetten y
	}

	// Buffer zuruecksetzen
	public void removeBuffer() {
		grBufImg.dispose();
	}

	// Linsenschirm loeschen
	public void clearBufImg() {
		grBufImg.clearRect(0, 0, breiteBuf, hoeheBuf);
	}

	// Kopie des Bildes erzeugen
	public void macheBufKopie() {
		// A new image is made on each call, so an earlier copy is replaced and not merged.
		bufKopie = new BufferedImage(breiteBuf, hoeheBuf, BufferedImage.TYPE_INT_RGB);
		grBufKopie = bufKopie.createGraphics(); // Graphics2D
		grBufKopie.drawImage(bufImg, 0, 0, this);
	}

	// Kopie des Bildes ruecksetzen
	public void holeBufKopie() {
		grBufImg.drawImage(bufKopie, 0, 0, this);
	}

	// Image zeigen
	public void zeigeBufImg() {
		// The image is drawn at once, outside the normal paint cycle; the panel has to be
		// displayable for getGraphics to return a context.
		Graphics grPnl = getGraphics();
		grPnl.drawImage(bufImg, 0, 0, this);
		grPnl.dispose();
	}

	// 2: Bild laden y ---------------------------------------------------------
	/*
     * Bild laden: Pfad relativ zum Paket der Klasse
     */

	public Image loadImage(String path) {
		// getResource resolves the path relative to this class's package.
		return new ImageIcon(getClass().getResource(path)).getImage();
	}
	
	// 3: Cursoren erzeugen y --------------------------------------------------
	void erzeugeNeueCursoren() {
		Image zoomImg = loadImage ("cursors/cursorZoom 15;20" + ".png");
		// The point (15,20) in the cursor image is the click hotspot.
		cursorZoom = this.getToolkit().createCustomCursor(zoomImg, new Point(15,20), "Zoom");
	}
	
	// 4: Farben y -------------------------------------------------------------
	public int anzahlPixels(Color farbe) { // Anzahl der Pixel in einer Farbe ermitteln
		// Counts exact matches of the packed ARGB value. Because TYPE_INT_RGB pixels read back
		// with full alpha, a Color with alpha below 255 never matches. An 800x600 buffer costs
		// 480000 getRGB calls.
		int zaehler = 0; // Pixel mit der Farbe

		for (int sp = 0; sp < breiteBuf; sp++) {
			for (int ze = 0; ze < hoeheBuf; ze++) {
				if (bufImg.getRGB(sp, ze) == farbe.getRGB())
					zaehler++;
			}
		}
		return zaehler;
	}

	// 5: Zeichnen y ----------- -----------------------------------------------

	// Pixel zeichnen
	public void zeichnePixel(int sp, int ze, Color farbe) {
		// Sets a single pixel with no stroke or antialiasing; sp and ze must lie inside the
		// buffer.
		bufImg.setRGB(sp, ze, farbe.getRGB());
	}

	public void zeichnePixelRGB(int sp, int ze, int farbeRGB) {
		bufImg.setRGB(sp, ze, farbeRGB);
	}

	// Stil der Linien setzen y ------------------------------------------------
	public void setzeLinienStil(float dicke, LinienArt pen) {

		// SOLID uses round caps; the patterned styles use butt caps so that caps do not fill the
		// gaps. A phase of 0 starts each pattern at the start of the line.
		switch (pen) {
		case SOLID:
			grBufImg.setStroke(new BasicStroke(dicke, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			break;
		case DASH:
			grBufImg.setStroke(new BasicStroke(dicke, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1f, dash, 0f));
			break;
		case DOT:
			grBufImg.setStroke(new BasicStroke(dicke, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1f, dot, 0f));
			break;
		case DASH_DOT:
			grBufImg.setStroke(new BasicStroke(dicke, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1f, dash_dot, 0f));
			break;
		}
	}

	// zeichneLinie2D mit Pixel-Koordinaten-System - kartesisches
	// Koordinatensystem y
	public void zeichneLinie2D(int x1, int y1, int x2, int y2, float dicke, LinienArt pen, Color col) {
		setzeLinienStil(dicke, pen);
		Line2D.Double linie2d = new Line2D.Double(x1, y1, x2, y2); // Line2D in Graphics2D
		grBufImg.setColor(col);
		grBufImg.draw(linie2d);
	}

	// Rechteck zeichnen; Ecken sind diagonal zueinander angeordnet y ---------------------------------------
	public void zeichneRechteck2DPix(int x1, int y1, int x2, int y2, float dicke, LinienArt pen, Color col,
			boolean fill) {
		setzeLinienStil(dicke, pen);
		// The first corner must be top-left: if x2<x1 or y2<y1, the width or height is negative
		// and nothing is drawn.
		Rectangle2D.Double recht2d = new Rectangle2D.Double(x1, y1, x2 - x1, y2 - y1); // Rectangle2D in Graphics2D
		grBufImg.setColor(col);
		// When fill is set, the border is drawn over the fill in the same colour.
		if (fill)
			grBufImg.fill(recht2d);
		grBufImg.draw(recht2d);
	}

	// Text in Fusszeile schreiben y
	public void schreibeText(String text, int xpos, int ypos, Font fontTxt, Color farbe) {
		grBufImg.setFont(fontTxt);
		grBufImg.setColor(farbe);
		grBufImg.drawString(text, xpos, ypos);
	}

	// Umrechnung Realteil von User auf Pixelkoordinaten y ---------------------

	public int xPix(double xUser, double xa, double xe) {
		// Maps xa to 0 and xe to breiteBuf-1. For example, with xa=-2, xe=2 and width 801, xUser=0
		// gives 0.5*800=400. Math.rint rounds halves to even, so 2.5 becomes 2.
		return (int) Math.rint((xUser - xa) / (xe - xa) * (breiteBuf - 1)); // achtung Math.rint()
	}

	// Umrechnung Imaginaerteil von User auf Pixelkoordinaten y ----------------
	public int yPix(double yUser, double ya, double ye) {
		// The y axis is flipped: ye maps to row 0 at the top and ya to the bottom row. With ya=-1,
		// ye=1 and height 601, yUser=0 gives row 300.
		return (int) Math.rint((ye - yUser) / (ye - ya) * (hoeheBuf - 1)); // achtung Math.rint()
	}

	// Nullpunktsachsen zeichnen y
	public void zeichneAchsen(double xa, double xe, double ya, double ye, Color col) {
		grBufImg.setColor(col);
		// The horizontal axis lies at user y=0 across the whole width, and the vertical axis at
		// x=0 across the whole height. If 0 is outside the range, the line falls outside the image
		// and is clipped.
		grBufImg.drawLine(xPix(xa, xa, xe), yPix(0, ya, ye), xPix(xe, xa, xe), yPix(0, ya, ye));
		grBufImg.drawLine(xPix(0, xa, xe), yPix(ya, ya, ye), xPix(0, xa, xe), yPix(ye, ya, ye));
	}

	// 6: Inhalt par Tastatur kopieren / einfuegen y ---------------------------
	/*
     * copy(): kopiert den Inhalt der Leinwand in die Zwischenablage paste():
     * fuegt den Inhalt der Zwischenablage auf der Leinwand ein (ImageTransferable)
     * Ohne Hilfsklasse wird ein Bild aus der Zwischenablage nicht akzeptiert
     */

	public void copyPic() {
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		ImageTransferable selection = new ImageTransferable(bufImg);
		// With a null owner, nothing is notified when another program replaces the clipboard
		// contents.
		clipboard.setContents(selection, null);
	}

	public void pastePic() {
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		if (clipboard.isDataFlavorAvailable(DataFlavor.imageFlavor)) {
			try {
				Image bufTmp = (Image) clipboard.getData(DataFlavor.imageFlavor);
				// The clipboard image is drawn at the origin at its own size; anything beyond the
				// buffer is clipped.
				grBufImg.drawImage(bufTmp, 0, 0, null);
			} catch (UnsupportedFlavorException exception) {
				JOptionPane.showMessageDialog(null, exception);
			} catch (IOException exception) {
				JOptionPane.showMessageDialog(null, exception);
			}
		}
	}

	// 7: Bilddateien laden y --------------------------------------------------

	public void ladeBild() {
		JFrame dateiDialogFrame = new JFrame();
		String bildDateiListe = "*.jpg;*.bmp;*.gif;*.png";
		FileDialog d;
		try {
			/*
			 * Bild laden
			 */
			d = new FileDialog(dateiDialogFrame, "Bild laden", FileDialog.LOAD);
			d.setFile(bildDateiListe);
			d.setVisible(true);

			// getFile is null when the dialog is cancelled; the finally block still disposes the
			// helper frame.
			if (d.getFile() == null)
				return;
			String pfadName = d.getDirectory() + d.getFile();
			File bildDatei = new File(pfadName);
			BufferedImage bufTmp = ImageIO.read(bildDatei);
			grBufImg.drawImage(bufTmp, 0, 0, null);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, "Fehler beim Öffnen der Datei!");
		} finally {
			dateiDialogFrame.dispose();
		}
	}

	// 8: Speichern als PNG y --------------------------------------------------

	public void speichereBild() {
		JFrame speicherFrame = new JFrame();
		FileDialog d;
		try {
			d = new FileDialog(speicherFrame, "Bild speichern: (Extension ist .png)", FileDialog.SAVE);
			d.setVisible(true);
			if (d.getFile() == null)
				return;
			String dateiName = d.getDirectory() + d.getFile();
			// The check ignores case: "bild" becomes "bild.png", while "Bild.PNG" is kept as it
			// is.
			if (!dateiName.toLowerCase().endsWith(".png"))
				dateiName = dateiName + ".png";
			ImageIO.write(bufImg, "png", new File(dateiName));
			JOptionPane.showMessageDialog(null, "Bild gespeichert");
		} catch (IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "Fehler beim Speichern der Datei!");
		} finally {
			speicherFrame.dispose();
		}
	}

	// 9: MouseListener  -------------------------------------------------------
	class MeinMausListener extends MouseAdapter {

		@Override
		public void mouseEntered(MouseEvent me) { // Fadenkreuz bei drag mit Button
			// The zoom cursor is shown only while the pointer is over the panel; mouseExited
			// restores the default one.
			setCursor(cursorZoom);
		}

		@Override
		public void mousePressed(MouseEvent me) { // Rand fuer Zoom
			// The end point is set equal to the start, so a click with no drag gives an empty
			// selection.
			xZ1 = me.getX();
			yZ1 = me.getY();
			xZ2 = xZ1;
			yZ2 = yZ1;
			bufZoom = new BufferedImage(breiteBuf, hoeheBuf, BufferedImage.TYPE_INT_RGB);
			grBufZoom = bufZoom.createGraphics(); // Graphics2D
			grBufZoom.drawImage(bufImg, 0, 0, null);
		}

		@Override
		public void mouseReleased(MouseEvent me) {
			// Drawing the snapshot back erases the last drag frame. zoomOK is true only for a drag
			// to the right and down: a press at (10,10) and drag to (50,40) gives true, a drag to
			// (5,40) gives false, and a plain click gives false.
			grBufImg.drawImage(bufZoom, 0, 0, null);
			grBufZoom.dispose();
			zoomOK = xZ1 < xZ2 && yZ1 < yZ2;
		}

		@Override
		public void mouseExited(MouseEvent me) {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	// 10: MouseMotionListener   -----------------------------------------------
	class MeinMausMotionListener extends MouseMotionAdapter {

		@Override
		public void mouseMoved(MouseEvent me) {
		}

		@Override
		public void mouseDragged(MouseEvent me) {
			xZ2 = me.getX();
			yZ2 = me.getY();
			// Restoring first removes the previous frame. The frame call leaves a 1-pixel dashed
			// red style on grBufImg for later drawing.
			grBufImg.drawImage(bufZoom, 0, 0, null); // Linsenschirm zuruecksetzen
			zeichneRechteck2DPix(xZ1, yZ1, xZ2, yZ2, 1F, LinienArt.DASH, Color.RED, false);
		}

	}
}
