package textFelderTools;

import javax.swing.JTextField;

// Textfeld für natürliche Zahlen von min bis max
public class MeinNatzahlTextFeld extends JTextField {

	private static final long serialVersionUID = 1L;

	private int min, max;
	private int letzterWert; // zuletzt gültig gelesener Wert

	// Konstruktor
	public MeinNatzahlTextFeld(String text, String min, String max) {
		super(text);
		this.min = Integer.parseInt(min);
		this.max = Integer.parseInt(max);
		letzterWert = this.min;
		getValue();
	}

	// Methode: Wert lesen; Buchstaben oder ein leeres Feld geben den letzten gültigen Wert, eine
	// Zahl außerhalb von min ... max die nächste Grenze
	public int getValue() {
		try {
			int wert = Integer.parseInt(getText().trim());
			if (wert < min || wert > max)
				setValue(Math.max(min, Math.min(max, wert)));
			else
				letzterWert = wert;
		} catch (NumberFormatException e) {
			setValue(letzterWert);
		}
		return letzterWert;
	}

	// Methode: Wert schreiben
	public void setValue(int wert) {
		letzterWert = wert;
		setText(String.valueOf(wert));
	}
}
