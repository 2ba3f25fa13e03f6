/*
 * Renders the Mandelbrot set, or a Julia set, into a MeineLeinwand pixel panel inside a Swing
 * window, and reads every input from its own text fields and check boxes. Start reads the bounds,
 * the iteration depth and the flags. For the Mandelbrot set, bestimmeSymmetriefall first picks a
 * mode string. zeichneMandelbrotmenge then switches on that string to a loop that maps each pixel
 * to a point c, counts iterations with iterZahl or iterZahlBigDec, and paints the pixel black or
 * in a colour. Afterwards it shows the time, the black-pixel count and an area estimate. A mouse
 * drag writes new bounds into the fields, and a resolution change replaces the panel, so the
 * fields and imgBreite/imgHoehe are the state every method shares.
 */
package quaveRio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import textFelderTools.MeinDoubleTextFeld;
import textFelderTools.MeinNatzahlTextFeld;

/**
 * Holds no separate model: every draw, mouse readout and zoom reads the bounds and the depth anew
 * from the input fields, so editing a field takes effect on the next use.
 */
public class MandelbrotMengeGUI extends JFrame {

	private static final long serialVersionUID = 954054127226423364L;
	private JPanel contentPane;

	/**
	 * Builds and shows the frame on the event dispatch thread through invokeLater; an exception
	 * during construction is only printed, and no window appears.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					MandelbrotMengeGUI frame = new MandelbrotMengeGUI();
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// Instanzvariablen
	JPanel pnlGrafik = new JPanel();
	/**
	 * Replaced on every resolution change, so all listeners on it are attached in
	 * installiereMalPanel rather than once in the constructor.
	 */
	MeineLeinwand malPanel;
	/**
	 * imgBreite and imgHoehe are the pixel size of the current image and are kept at 17:15 by
	 * setzeNeueAufloesung; frmBreite and frmHoehe only set the first window size.
	 */
	int imgBreite = 459, imgHoehe = 405, frmBreite = 660, frmHoehe = 690;
	JComboBox<String> comboBoxAufloesung = new JComboBox<String>();
	/**
	 * These four fields are the only store of the visible rectangle (x from xa to xe, y from ya to
	 * ye); the initial texts use a comma as decimal separator.
	 */
	MeinDoubleTextFeld tfxa = new MeinDoubleTextFeld("-2,02");
	MeinDoubleTextFeld tfxe = new MeinDoubleTextFeld("0,7");
	MeinDoubleTextFeld tfya = new MeinDoubleTextFeld("-1,2");
	MeinDoubleTextFeld tfye = new MeinDoubleTextFeld("1,2");
	MeinNatzahlTextFeld tfItertiefe = new MeinNatzahlTextFeld("500", "10", "10000");
	MeinDoubleTextFeld tfcxJulia = new MeinDoubleTextFeld("-0,777");
	MeinDoubleTextFeld tfcyJulia = new MeinDoubleTextFeld("0,116");
	JCheckBox chckbxFarbig = new JCheckBox("farbig");
	JCheckBox chckbxGenauer = new JCheckBox("genauer");
	JComboBox<Integer> comboBoxHochgenau = new JComboBox<Integer>();
	JCheckBox chckbxJuliamenge = new JCheckBox("Juliamenge");
	/**
	 * Separator placed between width and height in the resolution label, both here and in
	 * setzeNeueAufloesung.
	 */
	String sMAL = "\u00B7";
	JLabel lblAufloesung = new JLabel("Auflösung: " + imgBreite + sMAL + imgHoehe);
	JLabel lblSymmetrie = new JLabel("Symmetrie: keine");
	JLabel lblRechenzeit = new JLabel("Rechenzeit:");
	JLabel lblSchwarzePixels = new JLabel("0");
	JLabel lblMausposition = new JLabel("Maus:      ");
	JLabel lblFlaeche = new JLabel("Fläche: ");

	int abtastRate; // Anzahl der Zeichenpunkte pro Pixel im genauen Modus
	/**
	 * Set by bestimmeSymmetriefall and read by the switch in zeichneMandelbrotmenge, so each value
	 * it assigns must match one case label there character for character, or no loop runs and the
	 * image stays cleared.
	 */
	String symmetrieFall; // Symmetrie der Mandelbrotmenge (y=-y-Symmetrie , y=0 im Bild etc.)
	/**
	 * Precision of mContext, shared by every BigDecimal operation in quad and iterZahlBigDec.
	 */
	static final int DIGITS = 75; // Stellen für die hochgenaue Rechnung

	// Konstruktor
	public MandelbrotMengeGUI() {
		setPreferredSize(new Dimension(700, 700));
		setTitle("´Mandelbrotmenge  Ac V3.5   1-2013 bis 03-2023");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setSize(frmBreite, frmHoehe);
		setLocationRelativeTo(null);
		ImageIcon mandelIcon = new ImageIcon(MandelbrotMengeGUI.class.getResource("/quaveRio/icons/mandel.png"));
		setIconImage(mandelIcon.getImage());

		// contentPane, Layout
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPane.setLayout(new BorderLayout(0, 3));
		contentPane.setBackground(new Color(230, 230, 250));
		setContentPane(contentPane);

		// *******************************************************
		// Steuerpanel
		// *******************************************************
		JPanel pnlSteuerung = new JPanel();
		pnlSteuerung.setBackground(new Color(224, 255, 255));
		contentPane.add(pnlSteuerung, BorderLayout.NORTH);

		// Start-Knopf
		JButton btnZeichne = new JButton("Start");
		btnZeichne.setFont(new Font("Arial", Font.BOLD, 11));
		btnZeichne.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Julia mode ignores the symmetry and precision options: only
				// zeichneMandelbrotmenge goes through bestimmeSymmetriefall.
				if (chckbxJuliamenge.isSelected())
					zeichneJuliamenge();
				else
					zeichneMandelbrotmenge();
			}
		});
		pnlSteuerung.add(btnZeichne);

		JButton btnReset = new JButton("Reset");
		btnReset.setFont(new Font("Arial", Font.PLAIN, 11));
		btnReset.setToolTipText("alle Eingaben auf MandelbrotStartwerte zurücksetzen");
		btnReset.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				resetWerte();
			}
		});
		pnlSteuerung.add(btnReset);

		chckbxFarbig.setFont(new Font("Arial", Font.PLAIN, 10));
		chckbxFarbig.setOpaque(false);
		// Together with the listener on chckbxGenauer this keeps "farbig" off while "genauer" is
		// on; bestimmeSymmetriefall also checks genauer first, so colour could never apply in that
		// mode anyway.
		chckbxFarbig.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent arg0) {
				if (chckbxGenauer.isSelected())
					chckbxFarbig.setSelected(false);
			}
		});
		pnlSteuerung.add(chckbxFarbig);

		chckbxGenauer.setFont(new Font("Arial", Font.PLAIN, 10));
		chckbxGenauer.setOpaque(false);
		chckbxGenauer.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent arg0) {
				if (chckbxGenauer.isSelected())
					chckbxFarbig.setSelected(false);
			}
		});
		pnlSteuerung.add(chckbxGenauer);

		// Feld mit möglichen Antastraten hochgenau
		final int[] abtastRateFeld = { 16, 32, 64, 128, 256, 512, 1024, 2048, 4096, 10000 };
		for (int i = 0; i < abtastRateFeld.length; i++)
			comboBoxHochgenau.addItem(abtastRateFeld[i]);
		// Box zur Auswahl der Genauigkeit
		comboBoxHochgenau.setPreferredSize(new Dimension(55, 20));
		comboBoxHochgenau.setToolTipText("Zeichengenauigkeit");
		comboBoxHochgenau.setFont(new Font("Arial", Font.BOLD, 10));
		comboBoxHochgenau.setBackground(new Color(255, 255, 224));
		// The listener is added only after this call, so abtastRate is set by hand to the value at
		// index 1 to stay in step with the box.
		comboBoxHochgenau.setSelectedIndex(1);
		abtastRate = 32;
		comboBoxHochgenau.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Looks up the rate by index in abtastRateFeld, which must therefore hold the same
				// values in the same order as the box items.
				abtastRate = abtastRateFeld[comboBoxHochgenau.getSelectedIndex()];
			}
		});
		pnlSteuerung.add(comboBoxHochgenau);

		JCheckBox chckbxAchsenZeichnen = new JCheckBox("Achsen ein");
		chckbxAchsenZeichnen.setOpaque(false);
		chckbxAchsenZeichnen.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent arg0) {
				// macheBufKopie runs before the axes are drawn, so the state it captures is the
				// image without axes; holeBufKopie is what runs when the box is cleared.
				if (chckbxAchsenZeichnen.isSelected()) {
					malPanel.macheBufKopie();
					zeichneAchsen();
				} else
					malPanel.holeBufKopie();
			}
		});
		chckbxAchsenZeichnen.setFont(new Font("Arial", Font.PLAIN, 10));
		pnlSteuerung.add(chckbxAchsenZeichnen);

		JButton btnSpeichern = new JButton();
		btnSpeichern.setPreferredSize(new Dimension(34, 34));
		btnSpeichern.setIcon(new ImageIcon(MandelbrotMengeGUI.class.getResource("/quaveRio/icons/speichern 32x32.png")));
		btnSpeichern.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				malPanel.speichereBild();
			}
		});
		pnlSteuerung.add(btnSpeichern);

		JButton btnBildZuClipboard = new JButton();
		btnBildZuClipboard.setToolTipText("Bild ins Clipboard");
		btnBildZuClipboard.setIcon(new ImageIcon(MandelbrotMengeGUI.class.getResource("/quaveRio/icons/insClipboard 32x32.png")));
		btnBildZuClipboard.setPreferredSize(new Dimension(34, 34));
		btnBildZuClipboard.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				malPanel.copyPic();
			}
		});
		pnlSteuerung.add(btnBildZuClipboard);

		// CheckBox Juliamenge
		chckbxJuliamenge.setOpaque(false);
		chckbxJuliamenge.setFont(new Font("Arial", Font.BOLD, 11));
		chckbxJuliamenge.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Only checking the box lowers the depth to 200; unchecking leaves the depth as it
				// is.
				if (chckbxJuliamenge.isSelected())
					tfItertiefe.setValue(200);
			}
		});
		pnlSteuerung.add(chckbxJuliamenge);

		// *******************************************************
		// Grafikpanel
		// *******************************************************
		pnlGrafik.setPreferredSize(new Dimension(imgBreite + 5, imgHoehe + 5));
		pnlGrafik.setBackground(new Color(192, 192, 192));
		contentPane.add(pnlGrafik, BorderLayout.CENTER);

		// Malpanel mit BufferKopie einbauen
		installiereMalPanel();

		JPanel pnlMenue = new JPanel();
		pnlMenue.setBackground(new Color(255, 245, 238));
		pnlMenue.setPreferredSize(new Dimension(135, 350));
		pnlMenue.setLayout(new FlowLayout(FlowLayout.CENTER, 2, 3));
		contentPane.add(pnlMenue, BorderLayout.WEST);

		// Panel Auflösung
		JPanel pnlAufloesung = new JPanel();
		pnlAufloesung.setBackground(new Color(230, 230, 250));
		pnlAufloesung.setPreferredSize(new Dimension(133, 60));
		pnlAufloesung.setBorder(new TitledBorder(null, "  Auflösung  ", TitledBorder.LEADING, TitledBorder.ABOVE_TOP, null, null));
		pnlMenue.add(pnlAufloesung);

		// ComboBox Auflösung
		final String aufloesungFeld[] = { "17 x 15", "51 x 45", "119 x 105", "221 x 195", "323 x 285", "459 x 405", "629 x 555", "833 x 735", "1173 x 1035",
				"1377 x 1215" };
		comboBoxAufloesung.setBackground(new Color(240, 248, 255));
		comboBoxAufloesung.setPreferredSize(new Dimension(100, 25));
		comboBoxAufloesung.setFont(new Font("Arial", Font.BOLD, 12));
		for (int i = 0; i < aufloesungFeld.length; i++)
			comboBoxAufloesung.addItem(aufloesungFeld[i]);
		comboBoxAufloesung.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setzeNeueAufloesung();
			}
		});
		// Runs after the listener is attached, so it triggers setzeNeueAufloesung once during
		// construction, which installs a second, freshly sized malPanel and resizes the window.
		comboBoxAufloesung.setSelectedIndex(5);
		pnlAufloesung.add(comboBoxAufloesung);

		// Bildbereichfelder
		JPanel pnlBildbereich = new JPanel();
		pnlBildbereich.setBackground(new Color(240, 248, 255));
		pnlBildbereich.setPreferredSize(new Dimension(133, 180));
		pnlBildbereich.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "  Bildbereich  ", TitledBorder.LEADING, TitledBorder.ABOVE_TOP,
				null, new Color(0, 0, 0)));
		pnlMenue.add(pnlBildbereich);
		JLabel lblxa = new JLabel("xa = ");
		lblxa.setFont(new Font("Arial", Font.PLAIN, 11));
		lblxa.setBounds(5, 19, 26, 25);
		lblxa.setPreferredSize(new Dimension(25, 25));
		pnlBildbereich.add(lblxa);
		tfxa.setFont(new Font("Arial", Font.PLAIN, 11));
		tfxa.setBounds(32, 18, 95, 25);
		tfxa.setPreferredSize(new Dimension(80, 25));
		pnlBildbereich.add(tfxa);
		JLabel lblxe = new JLabel("xe = ");
		lblxe.setPreferredSize(new Dimension(25, 25));
		lblxe.setFont(new Font("Arial", Font.PLAIN, 11));
		lblxe.setBounds(5, 41, 26, 18);
		pnlBildbereich.add(lblxe);
		tfxe.setPreferredSize(new Dimension(80, 25));
		tfxe.setFont(new Font("Arial", Font.PLAIN, 11));
		tfxe.setBounds(32, 40, 95, 20);
		pnlBildbereich.add(tfxe);
		JLabel lblya = new JLabel("ya = ");
		lblya.setPreferredSize(new Dimension(25, 25));
		lblya.setFont(new Font("Arial", Font.PLAIN, 11));
		lblya.setBounds(5, 65, 27, 18);
		pnlBildbereich.add(lblya);
		tfya.setFont(new Font("Arial", Font.PLAIN, 11));
		tfya.setPreferredSize(new Dimension(80, 25));
		tfya.setBounds(33, 62, 95, 20);
		pnlBildbereich.add(tfya);
		JLabel lblye = new JLabel("ye = ");
		lblye.setPreferredSize(new Dimension(25, 25));
		lblye.setFont(new Font("Arial", Font.PLAIN, 11));
		lblye.setBounds(5, 86, 27, 18);
		pnlBildbereich.add(lblye);
		tfye.setFont(new Font("Arial", Font.PLAIN, 11));
		tfye.setPreferredSize(new Dimension(80, 25));
		tfye.setBounds(32, 84, 95, 20);
		pnlBildbereich.add(tfye);

		JButton btn1Zu1 = new JButton("1:1");
		btn1Zu1.setPreferredSize(new Dimension(50, 25));
		btn1Zu1.setToolTipText("setzt ye so, dass dx : dy = 1:1 ");
		btn1Zu1.setFont(new Font("Arial", Font.BOLD, 11));
		btn1Zu1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Makes one y unit as many pixels as one x unit. With the defaults, xe−xa = 2.72
				// and 2.72·405/459 = 2.4, so ye becomes −1.2 + 2.4 = 1.2 and the range is
				// unchanged.
				tfye.setValue(tfya.getValue() + (tfxe.getValue() - tfxa.getValue()) * imgHoehe / imgBreite);
			}
		});
		btn1Zu1.setBounds(70, 107, 50, 18);
		pnlBildbereich.add(btn1Zu1);

		// Panel Iterationstiefe
		JPanel pnlIterationstiefe = new JPanel();
		pnlIterationstiefe.setBackground(new Color(255, 240, 245));
		pnlIterationstiefe.setPreferredSize(new Dimension(133, 60));
		pnlIterationstiefe.setFont(new Font("Arial", Font.PLAIN, 11));
		pnlIterationstiefe.setBorder(new TitledBorder(null, "  Iterationstiefe  ", TitledBorder.LEADING, TitledBorder.ABOVE_TOP, null, null));
		pnlMenue.add(pnlIterationstiefe);

		// Feld maxIt
		JLabel lblItertiefe = new JLabel("maxIt = ");
		lblItertiefe.setFont(new Font("Arial", Font.BOLD, 11));
		pnlIterationstiefe.add(lblItertiefe);
		pnlIterationstiefe.add(tfItertiefe);
		tfItertiefe.setPreferredSize(new Dimension(42, 25));

		// Panel Juliamenge
		JPanel pnlJuliacxcy = new JPanel();
		pnlJuliacxcy.setBackground(new Color(204, 255, 204));
		pnlJuliacxcy.setPreferredSize(new Dimension(133, 60));
		pnlJuliacxcy.setBorder(
				new TitledBorder(UIManager.getBorder("TitledBorder.border"), "  Julia (cx ; cy)  ", TitledBorder.LEADING, TitledBorder.ABOVE_TOP, null, new Color(0, 0, 0)));
		pnlMenue.add(pnlJuliacxcy);
		tfcxJulia.setFont(new Font("Arial", Font.PLAIN, 11));
		tfcxJulia.setToolTipText("cx");
		tfcxJulia.setPreferredSize(new Dimension(50, 25));
		pnlJuliacxcy.add(tfcxJulia);
		tfcyJulia.setFont(new Font("Arial", Font.PLAIN, 11));
		tfcyJulia.setToolTipText("cy");
		tfcyJulia.setPreferredSize(new Dimension(50, 25));
		pnlJuliacxcy.add(tfcyJulia);

		// Infopanel
		JPanel pnlInfos = new JPanel();
		pnlInfos.setBackground(new Color(245, 245, 220));
		pnlInfos.setPreferredSize(new Dimension(133, 165));
		pnlInfos.setBorder(new TitledBorder(null, "  Infos  ", TitledBorder.LEADING, TitledBorder.ABOVE_TOP, null, null));
		pnlMenue.add(pnlInfos);
		// One column with any number of rows, so each info label sits on its own line in the order
		// it is added.
		pnlInfos.setLayout(new GridLayout(0, 1, 0, 0));

		lblRechenzeit.setForeground(new Color(30, 144, 255));
		lblRechenzeit.setPreferredSize(new Dimension(57, 10));
		lblRechenzeit.setFont(new Font("Arial", Font.PLAIN, 11));
		pnlInfos.add(lblRechenzeit);

		lblSymmetrie.setForeground(new Color(32, 178, 170));
		lblSymmetrie.setFont(new Font("Arial", Font.PLAIN, 11));
		pnlInfos.add(lblSymmetrie);

		lblAufloesung.setForeground(new Color(0, 139, 139));
		lblAufloesung.setFont(new Font("Arial", Font.PLAIN, 11));
		pnlInfos.add(lblAufloesung);

		JLabel lblSchwarzePixels_0 = new JLabel("schwarze Pixels:");
		lblSchwarzePixels_0.setForeground(new Color(128, 0, 128));
		lblSchwarzePixels_0.setFont(new Font("Arial", Font.PLAIN, 11));
		pnlInfos.add(lblSchwarzePixels_0);

		lblSchwarzePixels.setForeground(new Color(128, 0, 128));
		lblSchwarzePixels.setFont(new Font("Arial", Font.BOLD, 10));
		pnlInfos.add(lblSchwarzePixels);

		lblFlaeche.setForeground(new Color(143, 188, 143));
		lblFlaeche.setToolTipText("Fläche geschätzt per Pixelzählung ");
		lblFlaeche.setFont(new Font("Arial", Font.PLAIN, 11));
		pnlInfos.add(lblFlaeche);

		// Maus-Position (x,y)
		lblMausposition.setFont(new Font("Arial", Font.PLAIN, 10));
		pnlInfos.add(lblMausposition);

	}// end Konstruktor

	// BufferPanel installieren
	void installiereMalPanel() {
		// Sized from the current imgBreite and imgHoehe, which is why setzeNeueAufloesung updates
		// those before calling this.
		malPanel = new MeineLeinwand(imgBreite, imgHoehe);
		malPanel.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseMoved(MouseEvent me) {
				// Converts the pointer pixel to plane coordinates through xUser and yUser, so the
				// readout follows the fields' current bounds, even if they were edited after the
				// last drawing.
				lblMausposition.setText("Maus: (" + rundeString(xUser(me.getX()), 4) + " | " + rundeString(yUser(me.getY()), 4) + ")");
			}
		});
		malPanel.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				// Zooming is ignored in "genauer" mode, because bestimmeSymmetriefall resets that
				// mode to the standard range before each drawing.
				if (!chckbxGenauer.isSelected())
					if (malPanel.zoomOK)
						setzeZoomWerte();
			}
		});
		malPanel.setPreferredSize(new Dimension(imgBreite, imgHoehe));
		malPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		pnlGrafik.add(malPanel);
	}

	// Methode: Einstellen der neuen Bildhöhe
	void setzeNeueAufloesung() {
		// Index 9 falls through to the empty default, which changes nothing. Every listed height
		// is odd and a multiple of 15, so the 17:15 width is an exact integer, and imgHoehe/2 is
		// the exact middle row that the symmetric modes mirror around.
		switch (comboBoxAufloesung.getSelectedIndex()) {
		case 0:
			imgHoehe = 15;
			break;
		case 1:
			imgHoehe = 45;
			break;
		case 2:
			imgHoehe = 105;
			break;
		case 3:
			imgHoehe = 195;
			break;
		case 4:
			imgHoehe = 285;
			break;
		case 5:
			imgHoehe = 405;
			break;
		case 6:
			imgHoehe = 555;
			break;
		case 7:
			imgHoehe = 735;
			break;
		case 8:
			imgHoehe = 1035;
			break;
		case 9:
			imgHoehe = 1215;
		default:
			;
		}
		// Example: height 105 gives 105·17/15 = 1785/15 = 119, matching the label "119 x 105".
		imgBreite = imgHoehe * 17 / 15; // 17:15
		lblAufloesung.setText("Auflösung: " + imgBreite + sMAL + imgHoehe);

		// The old panel is discarded and a new one is built at the new size; any drawn image is
		// lost and must be redrawn with Start.
		malPanel.removeBuffer();
		pnlGrafik.remove(malPanel);
		installiereMalPanel();

		// Resolutions above index 5 size the window to the image plus room for the menus; smaller
		// ones use a fixed 628·640 window.
		if (comboBoxAufloesung.getSelectedIndex() > 5)
			setSize(imgBreite + 180, imgHoehe + 105);
		else {
			this.repaint();
			setSize(628, 640);
		}
		setLocationRelativeTo(null);
	}

	// Methode: runden
	public String rundeString(double x, int nk) {
		// Builds a DecimalFormat pattern with nk decimals: nk = 4 gives "0.0000", so 3.14159
		// becomes 3.1416. Any nk ≤ 1 gives one decimal. The decimal separator comes from the
		// default locale, and this text is also written back into the range fields by
		// setzeZoomWerte.
		String s = "0.0";
		for (int i = 1; i < nk; i++)
			s += "0";
		DecimalFormat df = new DecimalFormat(s);
		return df.format(x);
	}// end runden

	// Methode: x wert zu xPix
	public double xUser(int xPix) {
		// Linear map where pixel 0 gives xa and pixel imgBreite−1 gives xe. With the defaults,
		// (0.7 − (−2.02))/458 ≈ 0.00594 per pixel, so pixel 229 gives about −0.66.
		return tfxa.getValue() + xPix * (tfxe.getValue() - tfxa.getValue()) / (imgBreite - 1);
	}

	// Methode: y wert zu yPix
	public double yUser(int yPix) {
		// Inverted map: pixel row 0 is the top edge ye, and row imgHoehe−1 is the bottom edge ya,
		// because screen rows grow downward.
		return tfye.getValue() - yPix * (tfye.getValue() - tfya.getValue()) / (imgHoehe - 1);
	}

	// Methode: Achsen zeichnen
	public void zeichneAchsen() {
		malPanel.zeichneAchsen(tfxa.getValue(), tfxe.getValue(), tfya.getValue(), tfye.getValue(), Color.RED);
	}

	// Methode: Zoombereich per Maus auswählen und Werte in Felder eintragen
	void setzeZoomWerte() {
		// Checked again here as well as in the mouse listener, so a direct call without a finished
		// selection changes nothing.
		if (malPanel.zoomOK) {
			double xa = xUser(malPanel.xZ1); // Integer-Pixels in Double-KoordinatenWert umrechnen
			double xe = xUser(malPanel.xZ2);
			// The y pixels are swapped relative to x because yUser turns larger rows into smaller
			// y values, so yZ2 supplies the lower bound ya and yZ1 supplies the upper bound ye.
			double ya = yUser(malPanel.yZ2); // y-KoordinatenSystem nach unten mit
			double ye = yUser(malPanel.yZ1); // KoordinatensystemNormal
			tfxa.setText(rundeString(xa, 6)); // neue xa,xe,ya,ye schreiben
			tfxe.setText(rundeString(xe, 6));
			tfya.setText(rundeString(ya, 6));
			tfye.setText(rundeString(ye, 6));
			// Cleared so that a later mouse release without a new selection does not apply the
			// same zoom again.
			malPanel.zoomOK = false;
		}
	}

	// Methode: StandardBildbereich setzen
	public void setzeStandardBildbereich() {
		// Same rectangle as the field initializers, written with a point as separator.
		tfxa.setText("-2.02");
		tfxe.setText("0.7");
		tfya.setText("-1.2");
		tfye.setText("1.2");
	}

	// Methode: jetzt alle Eingabewerte auf Startwerte setzen
	public void resetWerte() {
		// Julia mode gets a wider, centred x range and its own c and depth; the Mandelbrot branch
		// leaves the Julia fields untouched.
		if (chckbxJuliamenge.isSelected()) {
			tfxa.setText("-1.6");
			tfxe.setText("1.6");
			tfya.setText("-1.2");
			tfye.setText("1.2");
			tfcxJulia.setText("-0.777");
			tfcyJulia.setText("0.116");
			tfItertiefe.setValue(200);
		} else {
			setzeStandardBildbereich();
			tfItertiefe.setValue(500);
		}
		// Both the box and abtastRate are set, because selecting an index that is already selected
		// fires no item event that would update the rate.
		comboBoxHochgenau.setSelectedIndex(1);
		abtastRate = 32;
		chckbxGenauer.setSelected(false);
		chckbxFarbig.setSelected(false);
	}

	// Methode: Juliamenge zeichen
	public void zeichneJuliamenge() {
		// Same pixel grid as the Mandelbrot modes, but each pixel supplies the starting value z
		// while c = (cx, cy) stays fixed for the whole image. No symmetry shortcut is taken, and
		// only points that never escape are painted.
		double cx = tfcxJulia.getValue();
		double cy = tfcyJulia.getValue();
		double xa = tfxa.getValue();
		double xe = tfxe.getValue();
		double ya = tfya.getValue();
		double ye = tfye.getValue();
		// Step per pixel; dividing by imgBreite−1 puts the last column exactly on xe, matching
		// xUser.
		double dx = (xe - xa) / (imgBreite - 1);
		double dy = (ye - ya) / (imgHoehe - 1);
		int maxIt = tfItertiefe.getValue();
		int zaehler;
		malPanel.clearBufImg();
		Color pixFarbe = Color.BLACK;
		double tmp;
		for (int sp = 0; sp < imgBreite; sp++)
			for (int ze = 0; ze < imgHoehe; ze++) {
				// Startwerte z=sp,ze um x abt, y ordinaten umgedreht
				double zx = xa + sp * dx;
				// Row 0 starts at the top edge ye, the same orientation as yUser.
				double zy = ye - ze * dy;
				zaehler = 0; // Iterationsschleife starten
				// Do-while performs at least one step, so zaehler lies between 1 and maxIt. The
				// loop stops once |z|² exceeds 4, which means |z| is above 2.
				do {
					tmp = zx * zx - zy * zy + cx;
					zy = 2 * zx * zy + cy;
					zx = tmp;
					zaehler += 1;
				} while (((zx * zx + zy * zy) <= 4.0) && (zaehler < maxIt));
				// Only points still bounded after maxIt steps are painted; escaping points keep
				// whatever clearBufImg left.
				if (zaehler == maxIt)
					malPanel.zeichnePixel(sp, ze, pixFarbe);
			}
	}

	// Methode: Symmetriefall bestimmen (y=-y-Symmetrie , Rahmen mit/ohne x-Achse)
	public void bestimmeSymmetriefall() {
		// True when ya ≈ −ye, for example −1.2 and 1.2; the tolerance absorbs rounding from values
		// typed or produced by zoom.
		boolean istSymmetrisch = (Math.abs(tfya.getValue() + tfye.getValue())) < 1.0e-10;
		// True when the range spans y = 0 or touches it (ya and ye of opposite sign, or one of
		// them zero), for example ya = −1 and ye = 1.5.
		boolean xAchse_im_Bild = (tfya.getValue() * tfye.getValue()) <= 0;

		// "genauer" overrides both flags: the range is reset to the standard rectangle, which is
		// symmetric about the x axis, so only the symmetric high-precision modes are used.
		if (chckbxGenauer.isSelected()) {
			setzeStandardBildbereich();
			istSymmetrisch = true; // der Standardbereich ist symmetrisch zur x-Achse
			symmetrieFall = "Symmetrie; hochgenau";
			// The last rate in the box selects one BigDecimal sample per pixel instead of
			// subsampling in double.
			if (comboBoxHochgenau.getSelectedIndex() == comboBoxHochgenau.getItemCount() - 1) {
				symmetrieFall = "Schwarz; x-AchsensymmetrieBD";
			}
		} else if (!chckbxFarbig.isSelected()) {
			if (istSymmetrisch)
				symmetrieFall = "Schwarz; x-Achsensymmetrie";
			else if (xAchse_im_Bild)
				symmetrieFall = "Schwarz; mit beliebiger xAchse";
			else
				symmetrieFall = "Schwarz; keine xAchse";
		} else if (istSymmetrisch)
			symmetrieFall = "Farbe; x-Achsensymmetrie";
		else if (xAchse_im_Bild)
			symmetrieFall = "Farbe; mit beliebiger xAchse";
		else
			symmetrieFall = "Farbe; keine xAchse";

		// The label reflects istSymmetrisch after the "genauer" override, so it reads x axis
		// whenever that mode is on.
		if (istSymmetrisch)
			lblSymmetrie.setText("Symmetrie: x-Achse");
		else
			lblSymmetrie.setText("Symmetrie: keine");
	}

	// Methode: Mandelbrotmenge zeichnen
	void zeichneMandelbrotmenge() {
		// Called first: for genauer it resets the range fields to the standard range, which are
		// read below.
		bestimmeSymmetriefall();
		// All bounds are read only after bestimmeSymmetriefall, so they reflect any reset it made.
		int maxIt = tfItertiefe.getValue();
		double xa = tfxa.getValue();
		double xe = tfxe.getValue();
		double ya = tfya.getValue();
		double ye = tfye.getValue();
		double dx = (xe - xa) / (imgBreite - 1);
		double dy = (ye - ya) / (imgHoehe - 1);
		// Middle row of the odd image height, for example 405/2 = 202. Rows 0..201 mirror rows
		// 203..404 around it.
		int yHalbe = imgHoehe / 2;
		// Row where y = 0 falls, truncated toward zero. For ya = −1, ye = 1.5 and 405 rows:
		// 1.5/2.5·404 = 242.4, giving 242. With ya < 0 ≤ ye it stays within 0..imgHoehe−1.
		int y0Pkt = (int) (ye / (ye - ya) * (imgHoehe - 1)); // Bildschirm-y=0
		Color pixFarbe = Color.BLACK;
		// Contains no black, so in colour modes black still marks only points that reached maxIt,
		// which keeps the black-pixel count and the area estimate meaningful.
		Color farbFeld[] = { Color.WHITE, Color.YELLOW, Color.PINK, Color.GREEN, Color.CYAN, Color.LIGHT_GRAY, Color.RED, Color.ORANGE, Color.GRAY, Color.BLUE,
				Color.DARK_GRAY, Color.MAGENTA };

		malPanel.clearBufImg();

		// Timing covers only the drawing switch, not the statistics afterwards.
		long zeit = System.currentTimeMillis();

		switch (symmetrieFall) {
		case "Schwarz; x-AchsensymmetrieBD":
			BigDecimal yeBigDec, dxBigDec, dyBigDec, cxBigDec, cyBigDec;
			// The grid values come from double arithmetic; only the iteration itself runs at
			// DIGITS digits.
			yeBigDec = BigDecimal.valueOf(ye);
			cxBigDec = BigDecimal.valueOf(xa); //  x-Koordinate
			cyBigDec = yeBigDec;
			dxBigDec = BigDecimal.valueOf(dx);    //  x-Schlittbreite
			dyBigDec = BigDecimal.valueOf(dy);    //  y-Schlittbreite
			for (int sp = 0; sp < imgBreite; sp++) {
				cyBigDec = yeBigDec;
				// Walks the upper half from ye downward by dy and paints each hit together with
				// its mirror row imgHoehe−1−ze.
				for (int ze = 0; ze < yHalbe; ze++) {
					if (iterZahlBigDec(cxBigDec, cyBigDec) == maxIt) {
						malPanel.zeichnePixel(sp, ze, pixFarbe);
						malPanel.zeichnePixel(sp, imgHoehe - 1 - ze, pixFarbe);
					}
					cyBigDec = cyBigDec.subtract(dyBigDec, mContext);
				}
				// The middle row is evaluated at exactly zero, not at the accumulated ye −
				// yHalbe·dy, so rounding in the repeated subtractions cannot move the axis row.
				cyBigDec = BigDecimal.ZERO;
				if (iterZahlBigDec(cxBigDec, cyBigDec) == maxIt)
					malPanel.zeichnePixel(sp, yHalbe, pixFarbe);
				cxBigDec = cxBigDec.add(dxBigDec, mContext);
				// Called after each column, so the picture builds up column by column during the
				// slow BigDecimal run.
				malPanel.zeigeBufImg();
			}
			break;
		case "Schwarz; x-Achsensymmetrie": // ya=-ye
			for (int sp = 0; sp < imgBreite; sp++) {
				double cx = xa + sp * dx;
				// With ya = −ye, row yHalbe is y = 0 (1.2 − 202·2.4/404 = 0), so rows from
				// yHalbe+1 on have negative y and their mirrors have the same values with a
				// positive sign.
				for (int ze = yHalbe + 1; ze < imgHoehe; ze++) { // nur eine Bildhälfte berechnen
					double cy = ye - ze * dy;
					if (iterZahl(cx, cy) == maxIt) {
						malPanel.zeichnePixel(sp, ze, pixFarbe); // Pixel und sein Spiegelbild malen
						malPanel.zeichnePixel(sp, imgHoehe - 1 - ze, pixFarbe);
					}
				}
				// The middle row is evaluated separately at y = 0, because the loop above starts
				// one row lower and the mirror never reaches it.
				if (iterZahl(cx, 0.0) == maxIt) // y=0
					malPanel.zeichnePixel(sp, yHalbe, pixFarbe);
			}
			break;
		case "Schwarz; mit beliebiger xAchse": // 0<yHalbe<yHoehe
			// cx and cy declared here are in scope for the later cases of this switch, which
			// assign them before use; moving this case below those cases would break them.
			double cx = xa, cy = 0.0;
			for (int sp = 0; sp < imgBreite; sp++) {
				cy = 0.0;
				// From row y0Pkt downward y runs 0, −dy, −2dy, and so on, so the axis row samples
				// y = 0 exactly; the second loop covers y0Pkt upward, and row y0Pkt is computed
				// and painted twice with the same result.
				for (int ze = y0Pkt; ze < imgHoehe; ze++) {
					if (iterZahl(cx, cy) == maxIt)
						malPanel.zeichnePixel(sp, ze, pixFarbe);
					cy -= dy;
				}
				cy = 0.0;
				for (int ze = y0Pkt; ze >= 0; ze--) {
					if (iterZahl(cx, cy) == maxIt)
						malPanel.zeichnePixel(sp, ze, pixFarbe);
					cy += dy;
				}
				cx += dx;
			}
			break;
		case "Schwarz; keine xAchse":
			// No symmetry can be used, so every pixel is evaluated separately from the top edge
			// down.
			for (int sp = 0; sp < imgBreite; sp++) {
				cx = xa + sp * dx;
				for (int ze = 0; ze < imgHoehe; ze++) {
					cy = ye - ze * dy;
					if (iterZahl(cx, cy) == maxIt)
						malPanel.zeichnePixel(sp, ze, pixFarbe);
				}
			}
			break;
		case "Farbe; x-Achsensymmetrie":   // ya=-ye
			for (int sp = 0; sp < imgBreite; sp++) {
				cx = xa + sp * dx;
				for (int ze = yHalbe + 1; ze < imgHoehe; ze++) {
					cy = ye - ze * dy;
					int zaehler = iterZahl(cx, cy);
					if (zaehler == maxIt) {
						malPanel.zeichnePixel(sp, ze, pixFarbe);
						malPanel.zeichnePixel(sp, imgHoehe - 1 - ze, pixFarbe);
					} else {
						// Escaping points cycle through the 12 colours by iteration count: 3 gives
						// GREEN, and 14 gives 14 % 12 = 2, PINK.
						malPanel.zeichnePixel(sp, ze, farbFeld[zaehler % farbFeld.length]);
						malPanel.zeichnePixel(sp, imgHoehe - 1 - ze, farbFeld[zaehler % farbFeld.length]);
					}
				}
				int zaehler = iterZahl(cx, 0.0);
				if (zaehler == maxIt)
					malPanel.zeichnePixel(sp, yHalbe, pixFarbe);
				else
					malPanel.zeichnePixel(sp, yHalbe, farbFeld[zaehler % farbFeld.length]);
			}
			break;
		case "Farbe; mit beliebiger xAchse":   //  0<yHalbe<yHoehe
			cx = xa;
			cy = 0.0;
			for (int sp = 0; sp < imgBreite; sp++) {
				cy = 0.0;
				for (int ze = y0Pkt; ze < imgHoehe; ze++) {
					int zaehler = iterZahl(cx, cy);
					if (zaehler == maxIt)
						malPanel.zeichnePixel(sp, ze, pixFarbe);
					else
						malPanel.zeichnePixel(sp, ze, farbFeld[zaehler % farbFeld.length]);
					cy -= dy;
				}
				cy = 0.0;
				for (int ze = y0Pkt; ze >= 0; ze--) {
					int zaehler = iterZahl(cx, cy);
					if (zaehler == maxIt)
						malPanel.zeichnePixel(sp, ze, pixFarbe);
					else
						malPanel.zeichnePixel(sp, ze, farbFeld[zaehler % farbFeld.length]);
					cy += dy;
				}
				cx += dx;
			}
			break;
		case "Farbe; keine xAchse":
			for (int sp = 0; sp < imgBreite; sp++) {
				cx = xa + sp * dx;
				for (int ze = 0; ze < imgHoehe; ze++) {
					cy = ye - ze * dy;
					int zaehler = iterZahl(cx, cy);
					if (zaehler == maxIt)
						malPanel.zeichnePixel(sp, ze, pixFarbe);
					else
						malPanel.zeichnePixel(sp, ze, farbFeld[zaehler % farbFeld.length]);

				}
			}
			break;
		case "Symmetrie; hochgenau": // (pro Pixel) genau Abtastpunkte waehlen
			// Example for rate 32: mul = 33, mul2 = 16, and j and k run from −16 to 15. That gives
			// 32·32 = 1024 samples per pixel, spaced dx/33 and dy/33 around the pixel's grid
			// point.
			int mul = abtastRate + 1; // wie oft wird dx dx bzw dy gestückelt
			int mul2 = mul / 2;
			double dxmul = dx / mul, dymul = dy / mul;
			cx = xa;
			double cxTmp, cyTmp;
			for (int sp = 0; sp < imgBreite; sp++) {
				for (int j = -mul2; j < mul2; j++) {
					cxTmp = cx + j * dxmul;
					cy = 0.0;
					// Row yHalbe starts at cy = 0; this only holds because bestimmeSymmetriefall
					// reset the range to the symmetric standard one. Each lower row is mirrored
					// onto imgHoehe−1−ze.
					for (int ze = yHalbe; ze < imgHoehe; ze++) {
						for (int k = -mul2; k < mul2; k++) {
							cyTmp = cy - k * dymul;
							// A pixel turns black as soon as any of its samples reaches maxIt, so
							// thin parts of the set that a single centre sample misses still
							// appear.
							if (iterZahl(cxTmp, cyTmp) == maxIt) {
								malPanel.zeichnePixel(sp, ze, pixFarbe);
								malPanel.zeichnePixel(sp, imgHoehe - 1 - ze, pixFarbe);
							}
						} // k
						cy -= dy;
					} // ze
				} // j
				cx += dx;
				malPanel.zeigeBufImg();
			} // sp
			break;
		} // end switch(symmetrieFall)

		zeit = System.currentTimeMillis() - zeit; // Bildzeit in msec
		// Milliseconds to seconds with three decimals, for example 1234 ms gives 1.234 (separator
		// per locale).
		String s = rundeString(zeit / 1000.0, 3);
		lblRechenzeit.setText(s + " s benötigt");

		int pixelsGesamt = imgBreite * imgHoehe;
		int pixelsSchwarz = malPanel.anzahlPixels(Color.BLACK);
		lblSchwarzePixels.setText(pixelsSchwarz + " von " + pixelsGesamt);

		// Bounds are read from the fields again, so in "genauer" mode this is the reset standard
		// rectangle: 2.72·2.4 = 6.528.
		double flaecheRahmen = (tfxe.getValue() - tfxa.getValue()) * (tfye.getValue() - tfya.getValue());
		// flaecheRahmen·pixelsSchwarz is evaluated first as double; with 10 % black pixels the
		// estimate is 0.6528. Grouping the two ints first would use integer division and yield 0.
		double flaecheMandelbrot = flaecheRahmen * pixelsSchwarz / pixelsGesamt;
		lblFlaeche.setText("Fläche: " + rundeString(flaecheMandelbrot, 4));

	}

	// Methode: Iterationszahl ermitteln
	public int iterZahl(double cx, double cy) {
		// Returns maxIt for points treated as inside and the step at which |z|² first exceeds 4
		// otherwise; callers compare with the same field value, so the depth must not change
		// between these reads.
		int maxIt = tfItertiefe.getValue();
		int count = 0;
		double zx = 0, zy = 0, zxq = 0, zyq = 0, r, s, cyq;
		cyq = cy * cy;

		// Iterationen für die Hauptkardiode und die Gabel überspringen,
		// wenn ich mich im Bereich der Hauptkardioide aufhalte
		if (cx > -0.75) { // Hauptkardioide
			r = cx * cx + cyq;
			s = Math.sqrt(r - cx / 2 + 1 / 16.);
			// Points for which this inequality holds are counted as inside the region the comment
			// calls the main cardioid and return at once, skipping up to maxIt iterations. For c =
			// 1: r = 1, s = 0.75, and 12 ≤ 0.75 fails, so the loop runs.
			if (16 * r * s <= 5 * s - 4 * cx + 1)
				return maxIt;
		} else if (cx >= -1.25) { // Gabel (ab Bildbereich -1.5)
			// Disc of radius 1/4 around −1; points inside it are returned as never escaping.
			if ((cx + 1) * (cx + 1) + cyq <= (1 / 16.))
				return maxIt;
		}

		do {
			// zy is updated first, while zx still holds the old value; zx then uses the cached
			// squares of the old values, so no temporary is needed. Reordering these lines changes
			// the result. For c = 1 the loop gives zx = 1, 2, 5 and returns 3.
			zy = 2 * zx * zy + cy;
			zx = zxq - zyq + cx;
			zxq = zx * zx; // Teilloesungen zum Quadrat
			zyq = zy * zy;
			count++;
		} while (((zxq + zyq) <= 4) && (count < maxIt));
		return count;

	} // end iterZahl
	////////////////////////////////////// hochgenau ////////////////////////////////

	static MathContext mContext = new MathContext(DIGITS);

	/**
	 * Squares at DIGITS significant digits; all rounding in the high-precision path goes through
	 * the shared mContext.
	 */
	static BigDecimal quad(BigDecimal x) {
		return x.multiply(x, mContext);
	}

	// Methode: Iterationszahl; genau
	public int iterZahlBigDec(BigDecimal cxBD, BigDecimal cyBD) {

		int maxIt = tfItertiefe.getValue();
		int count = 0;
		BigDecimal zx, zy, zxq, zyq, r, s, cyqBD, liS, reS;
		zx = BigDecimal.ZERO;
		zy = BigDecimal.ZERO;
		zxq = BigDecimal.ZERO;
		zyq = BigDecimal.ZERO;
		cyqBD = quad(cyBD);

		// Iterationen für die Hauptkardiode und die Gabel überspringen,
		// wenn ich mich im Bereich der Hauptkardioide aufhalte
		if (cxBD.compareTo(BigDecimal.valueOf(-0.75)) == 1) { // Hauptkardioide
			// Same cardioid and disc tests as iterZahl, with compareTo == 1 meaning greater than
			// and compareTo < 1 meaning less than or equal.
			r = quad(cxBD).add(cyqBD, mContext);
			s = (r.subtract((cxBD.divide(new BigDecimal("2"), mContext)), mContext)).add(BigDecimal.valueOf(0.0625), mContext)
					.sqrt(mContext);
			liS = BigDecimal.valueOf(16.0).multiply(r, mContext).multiply(s, mContext); // 16*r*s
			reS = BigDecimal.valueOf(5.0).multiply(s, mContext).subtract(BigDecimal.valueOf(4.0).multiply(cxBD, mContext), mContext).add(BigDecimal.ONE,
					mContext);
			if (liS.compareTo(reS) < 1)
				return maxIt;
		} else if (cxBD.compareTo(BigDecimal.valueOf(-1.25)) >= 0) { // Gabel (ab Bildbereich -1.5)
			// (cx+1)² + cy² ≤ 1/16, the disc test of iterZahl.
			if (quad(cxBD.add(BigDecimal.ONE, mContext)).add(cyqBD, mContext).compareTo(BigDecimal.valueOf(0.0625)) < 1)
				return maxIt;
		}
		do {
			// Same update order as iterZahl: zy takes the old zx before zx is replaced, and zx
			// uses the squares from the previous step.
			zy = zx.multiply(zy, mContext).multiply(new BigDecimal("2"), mContext).add(cyBD, mContext); // zy=2*zx*zy+cy
			zx = zxq.subtract(zyq, mContext).add(cxBD, mContext); // zx=zxq-zyq+cx
			zxq = quad(zx);
			zyq = quad(zy);
			count++;
		} while (((zxq.add(zyq, mContext)).compareTo(BigDecimal.valueOf(4.0)) < 1) && (count < maxIt));
		// The escape test compares zxq + zyq with 4 and is written as compareTo(...) < 1, so
		// values equal to 4 keep iterating, just as in the double version.
		return count;
	} // end iterZahlBigDec
} // end class
