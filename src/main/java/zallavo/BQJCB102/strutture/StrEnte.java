package zallavo.BQJCB102.strutture;

/** 
 * Struttura di riferimento per gli enti (altri enti previdenziali ed enti accise) 
 */
  
public class StrEnte extends StrCfgRecord {

	private String fieldDescrizione = null;
	
	/**
	 * Costruttore della struttura
	 * I campi della riga sono, nell'ordine: codice, descrizione.
	 * 
	 * @param rigaRecord riga su cui operare il parsing
	 */
	public StrEnte(String rigaRecord) {
		
		this.getNextField(rigaRecord, true); // codice (chiave della tabella)
		// The description is kept untrimmed. A row with only the code throws
		// IllegalArgumentException.
		fieldDescrizione = this.getNextField(rigaRecord, true);
		
	} //StrEnte

	public String getDescrizione() {
		return fieldDescrizione;
	}
	
} //StrEnte
