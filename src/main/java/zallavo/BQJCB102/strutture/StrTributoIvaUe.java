package zallavo.BQJCB102.strutture;

/** 
 * Struttura di riferimento per i tributi IVA 
 */
  
public class StrTributoIvaUe extends StrCfgRecord {

	private boolean withCodUfficio = false;
	private boolean withCodAtto = false;
	
	/**
	 * Costruttore della struttura
	 * I campi della riga sono, nell'ordine: codice tributo, descrizione,
	 * codice ufficio richiesto ("1"), codice atto richiesto ("1").
	 * 
	 * @param rigaRecord riga su cui operare il parsing
	 */
	public StrTributoIvaUe(String rigaRecord) {
		
		this.getNextField(rigaRecord, true); // codice (chiave della tabella)
		this.getNextField(rigaRecord, true); // descrizione (non utilizzata)
		// Fields are not trimmed, so only the exact "1" gives true; " 1" or "S" give false.
		withCodUfficio = this.getNextField(rigaRecord, true).equals("1");
		withCodAtto = this.getNextField(rigaRecord, true).equals("1");
		
	} //StrTributoIvaUe

	/**
	 * Indica se il tributo richiede il codice ufficio
	 */
	public boolean withCodUfficio() {
		return withCodUfficio;
	}

	/**
	 * Indica se il tributo richiede il codice atto
	 */
	public boolean withCodAtto() {
		return withCodAtto;
	}
	
} //StrTributoIvaUe
