package talvalix.BQJAA000.utility;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Funzioni di utilita' sulle stringhe: sostituzioni, verifiche
 * e formattazione degli importi in euro.
 */
public class Stringhe {

	/**
	 * Sostituisce tutte le occorrenze (letterali) di una sottostringa.
	 * 
	 * @param s stringa su cui operare
	 * @param da sottostringa da sostituire
	 * @param a sottostringa sostitutiva
	 */
	public static String replace(String s, String da, String a) {
		// The replacement is literal, not a regex. A null s gives null, and a null da or a throws
		// NullPointerException.
		return s == null ? null : s.replace(da, a);
	}

	/**
	 * Verifica che la stringa non sia vuota e contenga solo cifre.
	 */
	public static boolean isNumeric(String s) {
		if (s == null || s.length() == 0) return false;
		for (int i = 0; i < s.length(); i++) {
			// Only ASCII digits pass. A sign, spaces or separators make formattaEuro return the
			// text unchanged, for example "-5".
			if (s.charAt(i) < '0' || s.charAt(i) > '9') return false;
		}
		return true;
	}

	/**
	 * Formatta un importo espresso in centesimi (es.: "000000000123456" diventa "1.234,56").
	 * Un importo vuoto vale "0,00"; un valore non numerico e' restituito invariato.
	 */
	public static String formattaEuro(String centesimi) {
		String valore = centesimi == null ? "" : centesimi.trim();
		if (valore.length() == 0) return formattaEuro(0);
		if (!isNumeric(valore)) return valore;
		// A 15-character field always fits in a long. Beyond 18 digits, parseLong can throw
		// NumberFormatException.
		return formattaEuro(Long.parseLong(valore));
	}

	/**
	 * Formatta un importo espresso in centesimi (es.: 123456 diventa "1.234,56").
	 */
	public static String formattaEuro(long centesimi) {
		// Explicit symbols make the output independent of the default locale.
		DecimalFormatSymbols simboli = new DecimalFormatSymbols();
		simboli.setDecimalSeparator(',');
		simboli.setGroupingSeparator('.');
		simboli.setMinusSign('-');
		// BigDecimal.valueOf(123456, 2) is exactly 1234.56, so no binary rounding occurs before
		// formatting.
		return new DecimalFormat("#,##0.00", simboli).format(BigDecimal.valueOf(centesimi, 2));
	}

	/**
	 * Rimuove la formattazione di un importo (es.: "1.234,56" diventa "123456").
	 */
	public static String rimuoviFormato(String s) {
		// All dots and commas are dropped without checking the decimals, so "1.234,5" becomes
		// "12345".
		return replace(replace(s, ".", ""), ",", "");
	}

	/**
	 * Ricalcola la matricola INPS di formato "3": la parte che identifica la posizione
	 * (i primi 8 caratteri) resta invariata, le 2 cifre di controllo sono ricavate
	 * da causale, importo in euro, anno di riferimento e sede.
	 * 
	 * @param matricola matricola corrente
	 * @param causale causale del contributo
	 * @param impEuro importo in euro (senza centesimi)
	 * @param anno anno di riferimento
	 * @param sede codice sede
	 * @return matricola con le cifre di controllo ricalcolate
	 */
	public static String calcMatrINPS3(String matricola, String causale, long impEuro, String anno, String sede) {
		String posizione = matricola.trim();
		if (posizione.length() > 8) posizione = posizione.substring(0, 8);
		String chiave = posizione + causale.trim() + impEuro + anno + sede.trim();
		int controllo = 0;
		for (int i = 0; i < chiave.length(); i++) {
			// The running value stays in 0..96, so the check part always has two digits, for
			// example 7 becomes "07". impEuro goes in unpadded, and a negative value brings its
			// '-'.
			controllo = (controllo * 31 + chiave.charAt(i)) % 97;
		}
		return posizione + (controllo < 10 ? "0" : "") + controllo;
	}
}
