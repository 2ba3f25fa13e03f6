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

	MandelbrotMengeGUI gui;

	@BeforeEach
	void starte() throws Exception {
		MandelbrotMengeGUI.main(new String[0]);
		EventQueue.invokeAndWait(() -> {
		});
		for (Frame f : Frame.getFrames())
			if (f instanceof MandelbrotMengeGUI && f.isShowing())
				gui = (MandelbrotMengeGUI) f;
	}

	@AfterEach
	void schliesse() throws Exception {
		EventQueue.invokeAndWait(() -> gui.dispose());
	}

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
		for (Component k : c.getComponents()) {
			if (k instanceof AbstractButton) {
				AbstractButton b = (AbstractButton) k;
				String icon = b.getIcon() == null ? "" : ((ImageIcon) b.getIcon()).getDescription();
				if (name.equals(b.getText()) || name.equals(b.getToolTipText()) || icon.contains(name))
					return b;
			}
			if (k instanceof Container) {
				AbstractButton b = knopf((Container) k, name);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	void klicke(String name) throws Exception {
		edt(() -> knopf(gui.getContentPane(), name).doClick());
	}

	void rahmen(String xa, String xe, String ya, String ye) throws Exception {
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

	int schwarz() throws Exception {
		return edt(() -> gui.malPanel.anzahlPixels(Color.BLACK));
	}

	// Farbe des Pixels, auf das der Punkt x + i y im aktuellen Rahmen fällt
	Color farbe(double x, double y) throws Exception {
		return edt(() -> {
			BufferedImage bild = new BufferedImage(gui.imgBreite, gui.imgHoehe, BufferedImage.TYPE_INT_RGB);
			gui.malPanel.paint(bild.getGraphics());
			int sp = gui.malPanel.xPix(x, gui.tfxa.getValue(), gui.tfxe.getValue());
			int ze = gui.malPanel.yPix(y, gui.tfya.getValue(), gui.tfye.getValue());
			return new Color(bild.getRGB(sp, ze));
		});
	}

	void maus(int id, int x, int y) throws Exception {
		edt(() -> gui.malPanel.dispatchEvent(new MouseEvent(gui.malPanel, id, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false,
				MouseEvent.BUTTON1)));
	}

	static <T extends Window> T warteAuf(Class<T> art) throws Exception {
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
		assertEquals(new Dimension(459, 405), edt(() -> gui.malPanel.getSize()));
		assertEquals(459 * 405, (int) edt(() -> gui.malPanel.anzahlPixels(Color.WHITE)));
	}

	@Test
	void aufloesungBautNeueLeinwand() throws Exception {
		aufloesung(3);
		assertEquals("Auflösung: 221·195", gui.lblAufloesung.getText());
		assertEquals(new Dimension(221, 195), edt(() -> gui.malPanel.getSize()));
		assertEquals(221 * 195, (int) edt(() -> gui.malPanel.anzahlPixels(Color.WHITE)));
		aufloesung(6);
		assertEquals(new Dimension(629, 555), edt(() -> gui.malPanel.getSize()));
		assertEquals(new Dimension(809, 660), gui.getSize());
	}

	@Test
	void speichernSchreibtPng(@TempDir Path ordner) throws Exception {
		aufloesung(0);
		klicke("Start");
		EventQueue.invokeLater(() -> knopf(gui.getContentPane(), "speichern").doClick());
		FileDialog dialog = warteAuf(FileDialog.class);
		edt(() -> {
			dialog.setDirectory(ordner.toString() + File.separator);
			dialog.setFile("bild");
			dialog.setVisible(false);
		});
		JDialog meldung = warteAuf(JDialog.class);
		edt(() -> meldung.dispose());
		BufferedImage bild = ImageIO.read(new File(ordner.toFile(), "bild.png"));
		assertEquals(17, bild.getWidth());
		assertEquals(15, bild.getHeight());
		int schwarz = 0;
		for (int sp = 0; sp < 17; sp++)
			for (int ze = 0; ze < 15; ze++)
				if (bild.getRGB(sp, ze) == Color.BLACK.getRGB())
					schwarz++;
		assertEquals(schwarz(), schwarz);
	}
}
