package textFelderTools;

import javax.swing.JTextField;

// Textfeld für Dezimalzahlen; Komma oder Punkt als Dezimalzeichen
public class MeinDoubleTextFeld extends JTextField {

	private static final long serialVersionUID = 1L;

	private double letzterWert; // zuletzt gültig gelesener Wert

	// Konstruktor
	public MeinDoubleTextFeld(String text) {
		super(text);
		getValue();
	}

	// Methode: Wert lesen; eine falsche Eingabe wird durch den letzten gültigen Wert ersetzt
	public double getValue() {
		try {
			letzterWert = Double.parseDouble(getText().trim().replace(',', '.'));
		} catch (NumberFormatException e) {
			setValue(letzterWert);
		}
		return letzterWert;
	}

	// Methode: Wert schreiben
	public void setValue(double wert) {
		letzterWert = wert;
		setText(String.valueOf(wert));
	}
}
