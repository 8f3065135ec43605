package zallavo.BQJCB102.strutture;

/** 
 * Struttura base dei record di configurazione: una riga di campi,
 * ciascuno terminato dal carattere ';'.
 */
  
public abstract class StrCfgRecord {

	private int posizione = 0; // inizio del prossimo campo da leggere
	
	/**
	 * Restituisce il campo successivo della riga, cosi' come si trova
	 * (senza rimuovere gli spazi); ogni istanza prosegue la lettura
	 * dal punto in cui si era fermata.
	 * 
	 * @param riga riga su cui operare il parsing
	 * @param obbligatorio indica se il campo deve essere presente
	 * @return il campo letto, "" se facoltativo e mancante
	 */
	protected String getNextField(String riga, boolean obbligatorio) {
		int fine = -1;
		// A null row, or a position already past the end, counts as a missing field.
		if (riga != null && posizione <= riga.length()) fine = riga.indexOf(';', posizione);
		if (fine < 0) {
			if (obbligatorio) {
				throw new IllegalArgumentException("Campo obbligatorio mancante nella riga di configurazione '" + riga + "'.");
			}
			return "";
		}
		// A last field with no trailing ';' counts as missing: "A;B" gives "A" and then nothing.
		String campo = riga.substring(posizione, fine);
		// Skips the separator, so that two adjacent ';' give an empty field.
		posizione = fine + 1;
		return campo;
	} //getNextField
	
} //StrCfgRecord
