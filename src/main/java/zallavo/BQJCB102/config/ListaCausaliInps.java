package zallavo.BQJCB102.config;

import java.io.IOException;
import java.util.Hashtable;

import zallavo.BQJCB102.strutture.StrCausaleInps;

/** 
 * Elenco delle causali INPS (tabella F24Prog/Resources/CausaliInps.txt) 
 */
  
public class ListaCausaliInps {

	private static Hashtable causali = null;

	/**
	 * Restituisce la causale INPS con il codice indicato.
	 * 
	 * @param cod codice della causale
	 * @return la causale, null se il codice non esiste
	 * @throws IOException se la tabella non puo' essere letta
	 */
	public static synchronized StrCausaleInps getCausale(String cod) throws IOException {
		// Loaded once on first use, and synchronized so that two threads never load it together.
		// After a failed read, causali stays null and the next call reads again.
		if (causali == null) causali = TabellaCfg.leggi("F24Prog/Resources/CausaliInps.txt");
		// Keys are trimmed by TabellaCfg, so the code is trimmed too. A null code throws
		// NullPointerException.
		String riga = (String) causali.get(cod.trim());
		return riga == null ? null : new StrCausaleInps(riga);
	} //getCausale
	
} //ListaCausaliInps
