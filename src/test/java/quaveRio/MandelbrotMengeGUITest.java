/*
 * Drives the Mandelbrot window end to end: each test starts it through main, picks out the showing
 * MandelbrotMengeGUI frame, works its fields, buttons and mouse handling, and checks labels, field
 * texts and pixel colours. Every touch of Swing state runs on the event dispatch thread through
 * the edt helpers, which block until the task is done. knopf finds controls by text, tooltip or
 * icon description, farbe paints the panel into an image to read one pixel, and warteAuf polls for
 * dialogs that open from later events. schliesse disposes the window after each test.
 */
package quaveRio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JDialog;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Prüft die Aufgaben des Fensters so, wie main es baut und zeigt; alles auf dem Event-Thread.
class MandelbrotMengeGUITest {

	/**
	 * JUnit makes a new test instance per method, so this is null until starte finds the showing
	 * frame.
	 */
	MandelbrotMengeGUI gui;

	@BeforeEach
	void starte() throws Exception {
		MandelbrotMengeGUI.main(new String[0]);
		// The empty task returns only after every event queued before it has run, so whatever main
		// posted to the event queue is done before the frame search.
		EventQueue.invokeAndWait(() -> {
		});
		// Disposed windows no longer show, so only this test's window matches.
		for (Frame f : Frame.getFrames())
			if (f instanceof MandelbrotMengeGUI && f.isShowing())
				gui = (MandelbrotMengeGUI) f;
	}

	@AfterEach
	void schliesse() throws Exception {
		EventQueue.invokeAndWait(() -> gui.dispose());
	}

	/**
	 * Runs the task on the event thread and waits; a checked exception is wrapped, and
	 * invokeAndWait rethrows it as InvocationTargetException, so the test fails rather than
	 * reading null.
	 */
	static <T> T edt(Callable<T> aufgabe) throws Exception {
		AtomicReference<T> ergebnis = new AtomicReference<>();
		EventQueue.invokeAndWait(() -> {
			try {
				ergebnis.set(aufgabe.call());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		return ergebnis.get();
	}

	static void edt(Runnable aufgabe) throws Exception {
		EventQueue.invokeAndWait(aufgabe);
	}

	// Knopf oder Häkchen nach Text, Tooltip oder Icon-Datei suchen
	static AbstractButton knopf(Container c, String name) {
		// Depth-first over the component tree; the first match wins, and null comes back when
		// nothing matches, which makes klicke fail with a NullPointerException.
		for (Component k : c.getComponents()) {
			if (k instanceof AbstractButton) {
				AbstractButton b = (AbstractButton) k;
				// Without an icon the description is empty, so only text or tooltip can match;
				// with one, contains lets part of its description, such as a file name, match.
				String icon = b.getIcon() == null ? "" : ((ImageIcon) b.getIcon()).getDescription();
				if (name.equals(b.getText()) || name.equals(b.getToolTipText()) || icon.contains(name))
					return b;
			}
			// Every Swing component is a Container, so buttons that did not match are searched for
			// children too.
			if (k instanceof Container) {
				AbstractButton b = knopf((Container) k, name);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	void klicke(String name) throws Exception {
		// doClick fires the action listeners synchronously, so what the handler does directly is
		// finished when klicke returns.
		edt(() -> knopf(gui.getContentPane(), name).doClick());
	}

	void rahmen(String xa, String xe, String ya, String ye) throws Exception {
		// Sets raw text, decimal comma allowed, without parsing; tfxa and tfxe bound x, tfya and
		// tfye bound y, as farbe's xPix and yPix calls show.
		edt(() -> {
			gui.tfxa.setText(xa);
			gui.tfxe.setText(xe);
			gui.tfya.setText(ya);
			gui.tfye.setText(ye);
		});
	}

	void aufloesung(int index) throws Exception {
		edt(() -> gui.comboBoxAufloesung.setSelectedIndex(index));
	}

	int anzahl(Color farbe) throws Exception {
		return edt(() -> gui.malPanel.anzahlPixels(farbe));
	}

	// Farbe des Pixels, auf das der Punkt x + i y im aktuellen Rahmen fällt
	Color farbe(double x, double y) throws Exception {
		// Paints the panel into a fresh image of size imgBreite by imgHoehe, maps x and y to
		// column and row over the current field values, and returns that pixel; new Color makes it
		// opaque, so it equals Color.BLACK or Color.WHITE.
		return edt(() -> {
			BufferedImage bild = new BufferedImage(gui.imgBreite, gui.imgHoehe, BufferedImage.TYPE_INT_RGB);
			gui.malPanel.paint(bild.getGraphics());
			int sp = gui.malPanel.xPix(x, gui.tfxa.getValue(), gui.tfxe.getValue());
			int ze = gui.malPanel.yPix(y, gui.tfya.getValue(), gui.tfye.getValue());
			return new Color(bild.getRGB(sp, ze));
		});
	}

	void maus(int id, int x, int y) throws Exception {
		// A synthetic left-button event at panel coordinates x, y goes straight to the panel, so
		// its mouse listeners run as for a real press, drag, release or move.
		edt(() -> gui.malPanel.dispatchEvent(new MouseEvent(gui.malPanel, id, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false,
				MouseEvent.BUTTON1)));
	}

	static <T extends Window> T warteAuf(Class<T> art) throws Exception {
		// Polls up to 200 times, 50 ms apart, about 10 seconds, because the dialogs sought open
		// from events posted with invokeLater; it must run off the event thread.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (art.isInstance(w) && w.isShowing())
					return art.cast(w);
			Thread.sleep(50);
		}
		throw new AssertionError(art.getSimpleName() + " erscheint nicht");
	}

	@Test
	void startZeigtFensterMitWeisserLeinwand() throws Exception {
		assertTrue(gui.getTitle().contains("Mandelbrotmenge  Ac V3.5"));
		assertNotNull(gui.getIconImage());
		// At start the panel is 459 by 405, and all 185895 pixels are white before any Start.
		assertEquals(new Dimension(459, 405), edt(() -> gui.malPanel.getSize()));
		assertEquals(459 * 405, anzahl(Color.WHITE));
	}

	@Test
	void aufloesungBautNeueLeinwand() throws Exception {
		// All canvas sizes here keep the ratio 17:15: index 0 gives 17·15, 1 gives 51·45, 2 gives
		// 119·105, 3 gives 221·195, 6 gives 629·555, and the start size 459·405 is 27 times 17·15.
		aufloesung(3);
		assertEquals("Auflösung: 221·195", gui.lblAufloesung.getText());
		assertEquals(new Dimension(221, 195), edt(() -> gui.malPanel.getSize()));
		assertEquals(221 * 195, anzahl(Color.WHITE));
		aufloesung(6);
		assertEquals(new Dimension(629, 555), edt(() -> gui.malPanel.getSize()));
		assertEquals(new Dimension(809, 660), gui.getSize());
	}

	@Test
	void speichernSchreibtPng(@TempDir Path ordner) throws Exception {
		aufloesung(0);
		klicke("Start");
		// Posted with invokeLater rather than edt: the modal FileDialog blocks the click's
		// handler, so waiting for it would hang.
		EventQueue.invokeLater(() -> knopf(gui.getContentPane(), "speichern").doClick());
		FileDialog dialog = warteAuf(FileDialog.class);
		edt(() -> {
			// The trailing separator matters because the file path is built by appending the name
			// to the directory.
			dialog.setDirectory(ordner.toString() + File.separator);
			dialog.setFile("bild");
		});
		// Ohne GTK setzt der Dialog beim Schließen sein eigenes Verzeichnis; dort wird gespeichert.
		String verzeichnis = edt(() -> {
			// Hiding the modal dialog ends its blocking show, so saving resumes and then a message
			// dialog appears.
			dialog.setVisible(false);
			return dialog.getDirectory();
		});
		JDialog meldung = warteAuf(JDialog.class);
		edt(() -> meldung.dispose());
		// The name was entered as bild, so this expects the saving code to add .png.
		File datei = new File(verzeichnis + "bild.png");
		BufferedImage bild = ImageIO.read(datei);
		assertTrue(datei.delete());
		assertEquals(17, bild.getWidth());
		assertEquals(15, bild.getHeight());
		// The saved 17 by 15 image has exactly as many black pixels as the panel.
		assertEquals(anzahl(Color.BLACK), schwarzIn(bild));
	}

	@Test
	void clipboardBekommtDasBild() throws Exception {
		aufloesung(1);
		klicke("Start");
		klicke("Bild ins Clipboard");
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		// Expects image data of the 51 by 45 canvas as a BufferedImage, the flavor
		// ImageTransferable offers.
		assertTrue(clipboard.isDataFlavorAvailable(DataFlavor.imageFlavor));
		BufferedImage bild = (BufferedImage) clipboard.getData(DataFlavor.imageFlavor);
		assertEquals(51, bild.getWidth());
		assertEquals(45, bild.getHeight());
		assertEquals(anzahl(Color.BLACK), schwarzIn(bild));
	}

	@Test
	void schwarzImStartrahmen() throws Exception {
		klicke("Start");
		assertEquals("Symmetrie: x-Achse", gui.lblSymmetrie.getText());
		// 185895 is 459 times 405, the whole default canvas.
		assertTrue(gui.lblSchwarzePixels.getText().endsWith(" von 185895"));
		// substring(8) skips the fixed-length label; the Mandelbrot set's area is about 1.506,
		// inside 1.51 ± 0.02.
		assertEquals(1.51, Double.parseDouble(gui.lblFlaeche.getText().substring(8).replace(',', '.')), 0.02);
		assertEquals(Color.BLACK, farbe(0, 0));
		assertEquals(Color.WHITE, farbe(0.5, 0));
	}

	@Test
	void schwarzMitUndOhneXAchse() throws Exception {
		aufloesung(2);
		// With y from -0.5 to 1 the frame is not balanced about the real axis, so no symmetry is
		// reported and points on both sides must still be right.
		rahmen("-2", "0,6", "-0,5", "1");
		klicke("Start");
		assertEquals("Symmetrie: keine", gui.lblSymmetrie.getText());
		assertEquals(Color.BLACK, farbe(0, 0));
		assertEquals(Color.BLACK, farbe(-0.1, -0.45));
		assertEquals(Color.BLACK, farbe(-0.1, 0.5));
		assertEquals(Color.WHITE, farbe(0.5, 0));
		assertEquals(Color.WHITE, farbe(-1.5, 0.8));
		// With y from 0.2 to 1 the frame lies wholly above the real axis.
		rahmen("-2", "0,6", "0,2", "1");
		klicke("Start");
		assertEquals(Color.BLACK, farbe(-0.1, 0.5));
		assertEquals(Color.WHITE, farbe(0.4, 0.5));
	}

	@Test
	void farbigInDenDreiRahmen() throws Exception {
		aufloesung(2);
		klicke("farbig");
		String[][] rahmen = { { "-2,02", "0,7", "-1,2", "1,2" }, { "-2", "0,6", "-0,5", "1" }, { "-2", "0,6", "0,2", "1" } };
		for (String[] r : rahmen) {
			rahmen(r[0], r[1], r[2], r[3]);
			klicke("Start");
			// In colour mode each frame reports a case starting with Farbe; inside stays black and
			// -1.5 + 0.8i is neither white nor black.
			assertTrue(gui.symmetrieFall.startsWith("Farbe"));
			assertEquals(Color.BLACK, farbe(-0.1, 0.5));
			Color aussen = farbe(-1.5, 0.8);
			assertNotEquals(Color.WHITE, aussen);
			assertNotEquals(Color.BLACK, aussen);
		}
	}

	@Test
	void genauerNachZoomZeichnetDenStartrahmen() throws Exception {
		aufloesung(1);
		klicke("Start");
		int ohneAbtastung = anzahl(Color.BLACK);
		rahmen("-0,8", "-0,7", "0,05", "0,15");
		edt(() -> {
			gui.chckbxGenauer.setSelected(true);
			gui.comboBoxHochgenau.setSelectedIndex(0);
		});
		// With genauer checked, Start is expected to reset the fields to the start frame, dropping
		// the zoom just entered; repeating gives the same black count, higher than without
		// genauer.
		klicke("Start");
		assertEquals("-2.02 0.7 -1.2 1.2 500", felder());
		assertEquals("Symmetrie: x-Achse", gui.lblSymmetrie.getText());
		int erstes = anzahl(Color.BLACK);
		klicke("Start");
		assertEquals(anzahl(Color.BLACK), erstes);
		assertTrue(erstes > ohneAbtastung);
		assertEquals(Color.WHITE, farbe(0.5, 0));
	}

	@Test
	void letzterEintragRechnetMit75Stellen() throws Exception {
		aufloesung(0);
		klicke("Start");
		int schwarzDouble = anzahl(Color.BLACK);
		edt(() -> {
			gui.chckbxGenauer.setSelected(true);
			// Index 9, the last entry, must give the case ending in BD and, on the 17 by 15
			// canvas, the same black pixels as plain doubles.
			gui.comboBoxHochgenau.setSelectedIndex(9);
		});
		klicke("Start");
		assertEquals("Schwarz; x-AchsensymmetrieBD", gui.symmetrieFall);
		assertEquals(schwarzDouble, anzahl(Color.BLACK));
	}

	@Test
	void juliamengeVonCNullIstDieKreisscheibe() throws Exception {
		aufloesung(2);
		klicke("Juliamenge");
		assertEquals("200", gui.tfItertiefe.getText());
		rahmen("-1,6", "1,6", "-1,2", "1,2");
		edt(() -> {
			gui.tfcxJulia.setText("0");
			gui.tfcyJulia.setText("0");
		});
		// For c = 0, z to z squared stays bounded exactly on the closed unit disk, so 0.5 - 0.5i,
		// modulus about 0.71, is black and -1 + 0.8i, about 1.28, is white.
		klicke("Start");
		assertEquals(Color.BLACK, farbe(0.5, -0.5));
		assertEquals(Color.WHITE, farbe(-1, 0.8));
		// Each of the 119·105 pixels covers 3.2·2.4/(119·105) of the plane, so black count times
		// that is the disk's area, π within 0.1.
		assertEquals(Math.PI, 3.2 * 2.4 * anzahl(Color.BLACK) / (119 * 105), 0.1);
	}

	@Test
	void resetInBeidenModi() throws Exception {
		rahmen("1", "2", "3", "4");
		edt(() -> {
			gui.tfItertiefe.setText("50");
			gui.chckbxGenauer.setSelected(true);
			gui.comboBoxHochgenau.setSelectedIndex(4);
		});
		klicke("Reset");
		assertEquals("-2.02 0.7 -1.2 1.2 500", felder());
		assertFalse(gui.chckbxGenauer.isSelected());
		assertEquals(32, gui.abtastRate);
		klicke("Juliamenge");
		rahmen("1", "2", "3", "4");
		// In Juliamenge mode Reset gives the Julia frame, depth 200 and c = -0.777 + 0.116i.
		klicke("Reset");
		assertEquals("-1.6 1.6 -1.2 1.2 200", felder());
		assertEquals("-0.777 0.116", gui.tfcxJulia.getText() + " " + gui.tfcyJulia.getText());
	}

	@Test
	void einsZuEinsSetztYe() throws Exception {
		rahmen("-2", "1", "-1", "5");
		klicke("1:1");
		// tfye becomes tfya plus the x width scaled by 405/459: -1 + 3·405/459 ≈ 1.647.
		assertEquals(-1 + 3.0 * 405 / 459, (double) edt(() -> gui.tfye.getValue()), 1e-9);
	}

	@Test
	void achsenEinUndAus() throws Exception {
		aufloesung(1);
		klicke("Start");
		int schwarz = anzahl(Color.BLACK);
		// Clicked twice, the button toggles the axes off again, and the black count shows the set
		// underneath comes back.
		klicke("Achsen ein");
		assertTrue(anzahl(Color.RED) > 0);
		klicke("Achsen ein");
		assertEquals(0, anzahl(Color.RED));
		assertEquals(schwarz, anzahl(Color.BLACK));
	}

	@Test
	void zoomNurNachRechtsUnten() throws Exception {
		aufloesung(2);
		klicke("Start");
		// Screen y grows downward, so the lower row 70 gives the y start and row 20 the y end.
		double xa = edt(() -> gui.xUser(10)), xe = edt(() -> gui.xUser(60));
		double ya = edt(() -> gui.yUser(70)), ye = edt(() -> gui.yUser(20));
		maus(MouseEvent.MOUSE_PRESSED, 10, 20);
		maus(MouseEvent.MOUSE_DRAGGED, 60, 70);
		assertTrue(anzahl(Color.RED) > 0);
		maus(MouseEvent.MOUSE_RELEASED, 60, 70);
		assertEquals(0, anzahl(Color.RED));
		assertEquals(xa, (double) edt(() -> gui.tfxa.getValue()), 1e-6);
		assertEquals(xe, (double) edt(() -> gui.tfxe.getValue()), 1e-6);
		assertEquals(ya, (double) edt(() -> gui.tfya.getValue()), 1e-6);
		assertEquals(ye, (double) edt(() -> gui.tfye.getValue()), 1e-6);
		String vorher = felder();
		// A drag toward the upper left leaves the fields unchanged, and so does any drag once
		// genauer is on.
		maus(MouseEvent.MOUSE_PRESSED, 60, 70);
		maus(MouseEvent.MOUSE_DRAGGED, 10, 20);
		maus(MouseEvent.MOUSE_RELEASED, 10, 20);
		assertEquals(vorher, felder());
		klicke("genauer");
		maus(MouseEvent.MOUSE_PRESSED, 10, 20);
		maus(MouseEvent.MOUSE_DRAGGED, 60, 70);
		maus(MouseEvent.MOUSE_RELEASED, 60, 70);
		assertEquals(vorher, felder());
	}

	@Test
	void mauspositionInInfos() throws Exception {
		maus(MouseEvent.MOUSE_MOVED, 0, 0);
		// Pixel (0, 0) is the top-left corner, mapping to tfxa and tfye, -2.02 and 1.2.
		assertEquals("Maus: (" + gui.rundeString(-2.02, 4) + " | " + gui.rundeString(1.2, 4) + ")", gui.lblMausposition.getText());
	}

	@Test
	void falscheEingabenFaengtDasFeld() throws Exception {
		edt(() -> gui.tfxa.setText("-1.5"));
		assertEquals(-1.5, (double) edt(() -> gui.tfxa.getValue()));
		edt(() -> gui.tfxa.setText(""));
		// Empty text returns the last valid value and writes it back into the field.
		assertEquals(-1.5, (double) edt(() -> gui.tfxa.getValue()));
		assertEquals("-1.5", gui.tfxa.getText());
		edt(() -> gui.tfxe.setText("abc"));
		assertEquals(0.7, (double) edt(() -> gui.tfxe.getValue()));
		edt(() -> gui.tfItertiefe.setText("5"));
		// The depth field clamps to 10 ... 10000, and x keeps the last value 10000.
		assertEquals(10, (int) edt(() -> gui.tfItertiefe.getValue()));
		edt(() -> gui.tfItertiefe.setText("20000"));
		assertEquals(10000, (int) edt(() -> gui.tfItertiefe.getValue()));
		edt(() -> gui.tfItertiefe.setText("x"));
		assertEquals(10000, (int) edt(() -> gui.tfItertiefe.getValue()));
		assertEquals("10000", gui.tfItertiefe.getText());
		aufloesung(0);
		rahmen("-2,02", "0,7", "y", "1,2");
		edt(() -> gui.tfItertiefe.setText(""));
		klicke("Start");
		// tfya's text y falls back to -1.2, so the start frame stays symmetric and Start still
		// draws the set.
		assertEquals("Symmetrie: x-Achse", gui.lblSymmetrie.getText());
		assertEquals(Color.BLACK, farbe(0, 0));
	}

	@Test
	void genauerLoeschtFarbig() throws Exception {
		klicke("farbig");
		assertTrue(gui.chckbxFarbig.isSelected());
		klicke("genauer");
		// Checking genauer unchecks farbig, which then cannot be checked.
		assertFalse(gui.chckbxFarbig.isSelected());
		klicke("farbig");
		assertFalse(gui.chckbxFarbig.isSelected());
	}

	String felder() throws Exception {
		return edt(() -> gui.tfxa.getText() + " " + gui.tfxe.getText() + " " + gui.tfya.getText() + " " + gui.tfye.getText() + " " + gui.tfItertiefe.getText());
	}

	static int schwarzIn(BufferedImage bild) {
		int schwarz = 0;
		for (int sp = 0; sp < bild.getWidth(); sp++)
			for (int ze = 0; ze < bild.getHeight(); ze++)
				if (bild.getRGB(sp, ze) == Color.BLACK.getRGB())
					schwarz++;
		return schwarz;
	}
}
