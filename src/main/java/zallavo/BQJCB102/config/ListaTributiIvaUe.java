package zallavo.BQJCB102.config;

import java.io.IOException;
import java.util.Hashtable;

import zallavo.BQJCB102.strutture.StrTributoIvaUe;

/** 
 * Elenco dei tributi IVA (tabella F24Prog/Resources/TributiIvaUe.txt) 
 */
  
public class ListaTributiIvaUe {

	private static Hashtable tributi = null;

	/**
	 * Restituisce il tributo IVA con il codice indicato.
	 * 
	 * @param cod codice del tributo
	 * @return il tributo, null se il codice non esiste
	 * @throws IOException se la tabella non puo' essere letta
	 */
	public static synchronized StrTributoIvaUe getTributo(String cod) throws IOException {
		// Loaded once on first use, and synchronized so that two threads never load it together.
		// After a failed read, tributi stays null and the next call reads again.
		if (tributi == null) tributi = TabellaCfg.leggi("F24Prog/Resources/TributiIvaUe.txt");
		// Keys are trimmed by TabellaCfg, so the code is trimmed too. A null code throws
		// NullPointerException.
		String riga = (String) tributi.get(cod.trim());
		return riga == null ? null : new StrTributoIvaUe(riga);
	} //getTributo
	
} //ListaTributiIvaUe
