package zallavo.BQJCB102.utility;

/**
 * Descrizioni dei messaggi dei controlli F24, per chiave:
 * tipo del messaggio seguito dal codice su 3 cifre (es.: "E007").
 */
public class ChkErrori {

	/**
	 * Key and description pairs: keys sit at even positions and each description follows its key.
	 */
	private static final String[] DESCRIZIONI = {
		"E001", "Record di testa (tipo A) assente in prima posizione",
		"E002", "Record di coda (tipo Z) assente in ultima posizione",
		"E003", "Record di tipo M privo di record di tipo V",
		"E004", "Valore non numerico",
		"E005", "Dato obbligatorio non presente",
		"E006", "Codice non presente nella tabella di riferimento",
		"E007", "Totale non corrispondente agli importi delle righe della sezione",
		"E008", "Saldo non corrispondente ai saldi delle sezioni",
		"E009", "Numero di record non corrispondente a quelli presenti nel file",
		"I004", "Informativa generica",
		"S001", "Tabella di riferimento non leggibile"
	};

	/**
	 * Descrizione del messaggio ("" se la chiave non e' prevista).
	 */
	public static String getDescrizione(String key) {
		// Steps by two, so the search only looks at keys. The match is exact and case-sensitive.
		for (int i = 0; i < DESCRIZIONI.length; i += 2) {
			if (DESCRIZIONI[i].equals(key)) return DESCRIZIONI[i + 1];
		}
		return "";
	}
}
