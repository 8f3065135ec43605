package zallavo.BQJCB102.strutture;

/** 
 * Struttura di riferimento per le sedi del Trentino 
 */
  
public class StrSedeTrentino extends StrCfgRecord {

	private String fieldCodice = null;
	private String fieldDescrizione = null;
	
	/**
	 * Costruttore della struttura
	 */
	public StrSedeTrentino() {
	} //StrSedeTrentino
	
	/**
	 * Costruttore della struttura
	 * 
	 * @param rigaRecord riga su cui operare il parsing
	 */
	public StrSedeTrentino(String rigaRecord) {
		
		// The fields are read in the order code, description, and both reads are mandatory.
		fieldCodice = this.getNextField(rigaRecord, true);
		fieldDescrizione = this.getNextField(rigaRecord, true);
		
	} //StrSedeTrentino

	public String getCodice() {
		return fieldCodice;
	}

	public String getDescrizione() {
		return fieldDescrizione;
	}

	public void setCodice(String newCodice) {
	    fieldCodice = newCodice;
	}

	public void setDescrizione(String newDescrizione) {
	    fieldDescrizione = newDescrizione;
	}

	/**
	 * Converte una struttura di riferimento sotto forma di stringa pronta per
	 * le successive elaborazioni o per il salvataggio su disco.
	 * 
	 * @return Struttura convertita sotto forma di stringa
	 */
	public String toString() { 
		// This writes the same two fields in the same order as the constructor reads them, each
		// followed by ';'.
		return fieldCodice + ';' + fieldDescrizione + ';';
	} //toString
	
	
} //StrSedeTrentino
