package zallavo.BQJCB102.config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Hashtable;

import talvalix.utility.Context;

/** 
 * Lettura delle tabelle di configurazione (righe di campi separati da ';')
 */
  
class TabellaCfg {

	/**
	 * Restituisce le righe non vuote della tabella indicata, cercata prima
	 * nel percorso di lavoro e poi nel class path, per codice (il primo campo).
	 * 
	 * @param nome nome della tabella (es. "F24Prog/Resources/AltriEnti.txt")
	 * @return Hashtable codice -> riga della tabella
	 * @throws IOException se la tabella non e' disponibile o non e' leggibile
	 */
	static Hashtable leggi(String nome) throws IOException {
		URL url = Context.getResource(nome);
		if (url == null) throw new IOException("Tabella di configurazione '" + nome + "' non trovata.");
		Hashtable righe = new Hashtable();
		// Read with the platform default charset.
		BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
		try {
			String riga = null;
			while ((riga = in.readLine()) != null) {
				// Every non-blank line must contain ';', or substring throws. A repeated code
				// keeps the last line. For example, "AB ;x" is stored under "AB".
				if (riga.trim().length() > 0) righe.put(riga.substring(0, riga.indexOf(';')).trim(), riga);
			}
		} finally {
			// Closed even when reading a line fails.
			in.close();
		}
		return righe;
	} //leggi
	
} //TabellaCfg
