package zallavo.BQJCB102.config;

import java.io.IOException;
import java.util.Hashtable;

import zallavo.BQJCB102.strutture.StrEnte;

/** 
 * Elenco degli altri enti previdenziali e assicurativi (tabella F24Prog/Resources/AltriEnti.txt) 
 */
  
public class ListaAltriEnti {

	private static Hashtable enti = null;

	/**
	 * Restituisce l'ente con il codice indicato.
	 * 
	 * @param cod codice dell'ente
	 * @return l'ente, null se il codice non esiste
	 * @throws IOException se la tabella non puo' essere letta
	 */
	public static synchronized StrEnte getEnte(String cod) throws IOException {
		// Loaded once on first use, and synchronized so that two threads never load it together.
		// If the read throws, the table stays null and the next call retries.
		if (enti == null) enti = TabellaCfg.leggi("F24Prog/Resources/AltriEnti.txt");
		// Keys are trimmed by TabellaCfg, so the code is trimmed too. A null code throws
		// NullPointerException.
		String riga = (String) enti.get(cod.trim());
		return riga == null ? null : new StrEnte(riga);
	} //getEnte
	
} //ListaAltriEnti
