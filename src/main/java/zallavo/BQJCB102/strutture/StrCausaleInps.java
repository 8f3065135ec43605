package zallavo.BQJCB102.strutture;

/** 
 * Struttura di riferimento per le causali INPS 
 */
  
public class StrCausaleInps extends StrCfgRecord {

	private String fieldFormatoMatricola = null;
	
	/**
	 * Costruttore della struttura
	 * I campi della riga sono, nell'ordine: codice, descrizione, formato matricola.
	 * 
	 * @param rigaRecord riga su cui operare il parsing
	 */
	public StrCausaleInps(String rigaRecord) {
		
		this.getNextField(rigaRecord, true); // codice (chiave della tabella)
		this.getNextField(rigaRecord, true); // descrizione (non utilizzata)
		// Fields are read in order from the position the instance has reached. If there are fewer
		// than three ';'-terminated fields, IllegalArgumentException is thrown.
		fieldFormatoMatricola = this.getNextField(rigaRecord, true);
		
	} //StrCausaleInps

	public String getFormatMatr() {
		return fieldFormatoMatricola;
	}
	
} //StrCausaleInps
