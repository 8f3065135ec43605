package zallavo.BQJCB102.strutture;

/** 
 * Struttura di riferimento per i tributi erario 
 */
  
public class StrTributoErario extends StrCfgRecord {

	/**
	 * These tribute codes are wrapped in brackets so that an indexOf search matches whole codes
	 * only; for example "[806]" does not match inside "[8060]".
	 */
	public final static String tributiL289 = "[8060][8065][8066][8067][8068][8069][8071]" + 
								 "[8072][8073][8074][8081][8090][8091][8092]" +
								 "[8093][8094][8101][8102][8103][8104][8105][8106]"; 
	
	private String fieldCodTributo = null;
	private String fieldCodMacroTributo = null;
	private String fieldDescrizTributo = null;
	private String fieldTipoTributo = null;
	private String fieldTipoPeriodo = null;
	private String fieldDtIniVal = null;
	private String fieldDtFinVal = null;
	private String fieldFlagCompen = null;
	private String fieldTipoPersona = null;
	private String fieldAgevolazione = null;
	private String fieldElencoCodici = null;
	
	/**
	 * Costruttore della struttura
	 */
	public StrTributoErario() {
	} //StrTributoErario

		/**
		 * Costruttore della struttura lette le informazioni presenti nel file di configurazione.
		 * I campi della riga sono, nell'ordine: codice tributo, codice macro tributo,
		 * descrizione, tipo tributo, tipo periodo, data inizio validita',
		 * data fine validita', flag compensazione, tipo persona, agevolazione,
		 * elenco codici.
		 * 
		 * @param rigaRecord riga su cui operare il parsing
		 */
		public StrTributoErario(String rigaRecord) {
			
			fieldCodTributo = getNextField(rigaRecord, true);
			// The macro-tribute code, tipo persona and elenco codici are read as optional; the
			// other fields are mandatory. The order must match toString().
			fieldCodMacroTributo = getNextField(rigaRecord, false);
			fieldDescrizTributo = getNextField(rigaRecord, true);
			fieldTipoTributo = getNextField(rigaRecord, true);
			fieldTipoPeriodo = getNextField(rigaRecord, true);
			fieldDtIniVal = getNextField(rigaRecord, true);
			fieldDtFinVal = getNextField(rigaRecord, true);
			fieldFlagCompen = getNextField(rigaRecord, true);
			fieldTipoPersona = getNextField(rigaRecord, false);
			fieldAgevolazione = getNextField(rigaRecord, true);
			fieldElencoCodici = getNextField(rigaRecord, false);

		} //StrTributoErario


	public String getCodMacroTributo() {
		return fieldCodMacroTributo;
	}

	public String getCodTributo() {
		return fieldCodTributo;
	}

	public String getDescrizTributo() {
		return fieldDescrizTributo;
	}

	public String getDtFinVal() {
		return fieldDtFinVal;
	}

	public String getDtIniVal() {
		return fieldDtIniVal;
	}

	public String getFlagCompen() {
		return fieldFlagCompen;
	}

	public String getTipoPeriodo() {
		return fieldTipoPeriodo;
	}

	public String getTipoPersona() {
		return fieldTipoPersona;
	}

	public String getTipoTributo() {
		return fieldTipoTributo;
	}

	public void setCodMacroTributo(String codMacroTributo) {
		this.fieldCodMacroTributo = codMacroTributo;
	}

	public void setCodTributo(String codTributo) {
		this.fieldCodTributo = codTributo;
	}

	public void setDescrizTributo(String descrizTributo) {
		this.fieldDescrizTributo = descrizTributo;
	}

	public void setDtFinVal(String newFieldDtFinVal) {
		this.fieldDtFinVal = newFieldDtFinVal;
	}

	public void setDtIniVal(String newFieldDtIniVal) {
		this.fieldDtIniVal = newFieldDtIniVal;
	}

	public void setFlagCompen(String flagCompen) {
		this.fieldFlagCompen = flagCompen;
	}

	public void setTipoPeriodo(String tipoPeriodo) {
		this.fieldTipoPeriodo = tipoPeriodo;
	}

	public void setTipoPersona(String tipoPersona) {
		this.fieldTipoPersona = tipoPersona;
	}

	public void setTipoTributo(String tipoTributo) {
		this.fieldTipoTributo = tipoTributo;
	}

	public String getFieldAgevolazione() {
		return fieldAgevolazione;
	}

	public void setFieldAgevolazione(String string) {
		fieldAgevolazione = string;
	}
	
	public String getElencoCodici() {
		return fieldElencoCodici;
	}

	public void setElencoCodici(String string) {
		fieldElencoCodici = string;
	}

	/**
	 * Indica se per la determinazione dello sportello e' necessario inserire 
	 * anche il codice ufficio
	 *
	 */
	public boolean withCodUfficio () {
		// This throws NullPointerException if the tribute type was never set, for example on an
		// object built with the no-argument constructor.
		if (fieldTipoTributo.equals("G") || fieldTipoTributo.equals("I")) {
			return true;
		}
		return false;
	} //withCodUfficio

	/**
	 * Restituisce l'indicazione se e' necessario l'estremo di riferimento all'atto a seconda dei tributi inseriti
	 */
	public boolean withCodAtto () {
		// The listed tribute codes never require the act reference, whatever their tribute type
		// is; this check comes before the type test.
		if ((tributiL289.indexOf("[" + fieldCodTributo + "]")) >= 0) return false;
		
		if (fieldTipoTributo.equals("I") ||
            fieldTipoTributo.equals("H") ||
            fieldTipoTributo.equals("J") ||
		    fieldTipoTributo.equals("K") ||
		    fieldTipoTributo.equals("L")) {
			return true;
		} 

		return false;
	} //withCodAtto
	
	/**
	 * Converte una struttura di riferimento sotto forma di stringa pronta per
	 * le successive elaborazioni o per il salvataggio su disco.
	 * 
	 * @return Struttura convertita sotto forma di stringa
	 */
	public String toString() {
		StringBuffer appo = new StringBuffer();

		// This writes the fields in the constructor's read order, each followed by ';'; a null
		// field is written as "null".
		appo.append(fieldCodTributo).append(';');
		appo.append(fieldCodMacroTributo).append(';');
		appo.append(fieldDescrizTributo).append(';');
		appo.append(fieldTipoTributo).append(';');
		appo.append(fieldTipoPeriodo).append(';');
		appo.append(fieldDtIniVal).append(';');
		appo.append(fieldDtFinVal).append(';');
		appo.append(fieldFlagCompen).append(';');
		appo.append(fieldTipoPersona).append(';');
		appo.append(fieldAgevolazione).append(';');
		appo.append(fieldElencoCodici).append(';');
		
		return appo.toString();
	} //toString
	
	
} //StrTributoErario
