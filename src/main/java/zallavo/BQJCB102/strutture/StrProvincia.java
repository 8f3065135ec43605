package zallavo.BQJCB102.strutture;

/** 
 * Struttura di riferimento per le provincie di nascita o delle CC.AA. 
 */
  
public class StrProvincia extends StrCfgRecord {

	private String fieldCodice = null;
	private String fieldDescrizione = null;
	private String fieldModalita = null;
	
	/**
	 * Costruttore della struttura
	 */
	public StrProvincia() {
	} //StrProvincia
	
	/**
	 * Costruttore della struttura
	 * 
	 * @param rigaRecord riga su cui operare il parsing
	 */
	public StrProvincia(String rigaRecord) {
		
		// The fields are read in order code, description, mode; a missing mode is allowed because
		// its read is not mandatory.
		fieldCodice = this.getNextField(rigaRecord, true);
		fieldDescrizione = this.getNextField(rigaRecord, true);
		fieldModalita = this.getNextField(rigaRecord, false);
		// A blank mode means the entry is valid for both uses ("E").
		if (fieldModalita.equals("")) fieldModalita = "E"; // valore di default
		
	} //StrProvincia

	public String getCodice() {
		return fieldCodice;
	}

	public String getDescrizione() {
		// The code is appended to the description, for example "ROMA (RM)", so this does not
		// return the bare stored value.
		return fieldDescrizione + " (" + fieldCodice + ")";
	}
	
	public String getModalita () { // ritorna C, N o E
		return fieldModalita;
	} 
	
	public boolean isCamereCommercio () { // ritorna vero se valido per le CC
		if (fieldModalita.equals("E") || fieldModalita.equals("C")) {
			return true;
		}
		return false;
	}

	public boolean isNascitaRiscossione () { // ritorna vero se valido per la provincia di nascita
		if (fieldModalita.equals("E") || fieldModalita.equals("N")) {
			return true;
		}
		return false;
	}

	public void setCodice(String newCodice) {
	    fieldCodice = newCodice;
	}

	public void setDescrizione(String newDescrizione) {
	    fieldDescrizione = newDescrizione;
	}
	
	public void setModalita(String modalita) { // modalita: C (per CC), N (per nascita), E (per entrambi)
		fieldModalita = modalita;
	}
	
	/**
	 * Converte una struttura di riferimento sotto forma di stringa pronta per
	 * le successive elaborazioni o per il salvataggio su disco.
	 * 
	 * @return Struttura convertita sotto forma di stringa
	 */
	public String toString() { 
		// This follows the same field order as the constructor, with a trailing ';'; fields are
		// not escaped, so a ';' in the description would shift the fields when the line is read
		// back.
		return fieldCodice + ';' + fieldDescrizione + ';' + fieldModalita + ';';
	} //toString
	
	
} //StrProvincia
