/*
 * Holds one excise-tax row from a configuration file: the constructor reads twelve fields from a
 * text line in a fixed order. Eight of them are kept as text, and the other four become flags.
 * Getters and setters expose each value, and each flag can be read through two getters. toString
 * writes the fields back in the same order with ';' after each, so its output follows the layout
 * the constructor reads.
 */
package zallavo.BQJCB102.strutture;

/** 
 * Struttura di riferimento per i tributi accise 
 */
  
public class StrTributoAccise extends StrCfgRecord {

	private String codiceEnte = null;
	private String codTributo = null;
	private String descrizTributo = null;
	private String tipoTributo = null;
	/**
	 * The four boolean fields come from the configuration flags; they are true only when the
	 * source field is exactly "1".
	 */
	private boolean withProvincia = false;
	private String formatoIdent = null;
	private String tipoPeriodo = null;
	private String dtIniVal = null;
	private String dtFinVal = null;
	private boolean withCodUff = false;
	private boolean withCodAtto = false;
	private boolean withRateazione = false;
	
	/**
	 * Costruttore della struttura lette le informazioni presenti nel file di configurazione.
	 * I campi della riga sono, nell'ordine: codice ente, codice tributo, descrizione,
	 * tipo tributo, provincia richiesta ("1"), formato identificativo, tipo periodo,
	 * data inizio validita', data fine validita', codice ufficio richiesto ("1"),
	 * codice atto richiesto ("1"), rateazione richiesta ("1").
	 * 
	 * @param rigaRecord riga su cui operare il parsing
	 */
	public StrTributoAccise(String rigaRecord) {
		
		// The calls follow the field order in the constructor's documentation, so reordering them
		// would put values into the wrong fields.
		codiceEnte = this.getNextField(rigaRecord, true);
		codTributo = this.getNextField(rigaRecord, true);
		descrizTributo = this.getNextField(rigaRecord, true);
		tipoTributo = this.getNextField(rigaRecord, true);
		// Any text other than exactly "1" gives false, including "0", an empty field or "1" with
		// surrounding spaces.
		withProvincia = this.getNextField(rigaRecord, true).equals("1");
		formatoIdent = this.getNextField(rigaRecord, true);
		tipoPeriodo = this.getNextField(rigaRecord, true);
		// Validity dates are stored as raw strings; nothing here checks their format or that the
		// start comes before the end.
		dtIniVal = this.getNextField(rigaRecord, true);
		dtFinVal = this.getNextField(rigaRecord, true);
		withCodUff = this.getNextField(rigaRecord, true).equals("1");
		withCodAtto = this.getNextField(rigaRecord, true).equals("1");
		withRateazione = this.getNextField(rigaRecord, true).equals("1");
		
	} //StrTributoAccise

	public String getCodiceEnte() {
		return codiceEnte;
	}

	public String getCodTributo() {
		return codTributo;
	}

	public String getDescrizTributo() {
		return descrizTributo;
	}

	public String getTipoTributo() {
		return tipoTributo;
	}

	/**
	 * getProvinciaRichiesta and isWithProvincia read the same field, as do the other get/is pairs
	 * below, so a setter changes what both getters of its pair return.
	 */
	public boolean getProvinciaRichiesta() {
		return withProvincia;
	}

	public boolean isWithProvincia() {
		return withProvincia;
	}

	public String getFormatoIdent() {
		return formatoIdent;
	}

	public String getTipoPeriodo() {
		return tipoPeriodo;
	}
	public String getDtFinVal() {
		return dtFinVal;
	}
	
	public String getDtIniVal() {
		return dtIniVal;
	}

	public boolean getCodUffRichiesto() {
		return withCodUff;
	}

	public boolean isWithCodUff() {
		return withCodUff;
	}

	public boolean getCodAttoRichiesto() {
		return withCodAtto;
	}

	public boolean isWithCodAtto() {
		return withCodAtto;
	}

	public boolean getRateazioneRichiesta() {
		return withRateazione;
	}

	public boolean isWithRateazione() {
		return withRateazione;
	}

	public void setWithProvincia(boolean withProvincia) {
		this.withProvincia = withProvincia;
	}
	
	public void setWithCodUff(boolean withCodUff) {
		this.withCodUff = withCodUff;
	}
	
	public void setWithCodAtto(boolean withCodAtto) {
		this.withCodAtto = withCodAtto;
	}
	
	public void setWithRateazione(boolean withRateazione) {
		this.withRateazione = withRateazione;
	}
	
	public void setCodiceEnte(String codiceEnte) {
		this.codiceEnte = codiceEnte;
	}

	public void setCodTributo(String codTributo) {
		this.codTributo = codTributo;
	}

	public void setDescrizTributo(String descrizTributo) {
		this.descrizTributo = descrizTributo;
	}

	public void setTipoTributo(String tipoTributo) {
		this.tipoTributo = tipoTributo;
	}

	public void setFormatoIdent(String formatoIdent) {
		this.formatoIdent = formatoIdent;
	}

	public void setTipoPeriodo(String tipoPeriodo) {
		this.tipoPeriodo = tipoPeriodo;
	}

	public void setDtIniVal(String dtIniVal) {
		this.dtIniVal = dtIniVal;
	}

	public void setDtFinVal(String dtFinVal) {
		this.dtFinVal = dtFinVal;
	}

	/**
	 * Every field, the last included, is followed by ';', and each flag is written as "1" or "0".
	 * For example, with only the provincia flag set, the tail reads ";1;...;0;0;0;". A String
	 * field left null is appended as the text "null" by StringBuffer.
	 */
	public String toString() {
		StringBuffer appo = new StringBuffer();
		appo.append(codiceEnte).append(';');
		appo.append(codTributo).append(';');
		appo.append(descrizTributo).append(';');
		appo.append(tipoTributo).append(';');
		appo.append(withProvincia ? "1" : "0").append(';');
		appo.append(formatoIdent).append(';');
		appo.append(tipoPeriodo).append(';');
		appo.append(dtIniVal).append(';');
		appo.append(dtFinVal).append(';');
		appo.append(withCodUff ? "1" : "0").append(';');
		appo.append(withCodAtto ? "1" : "0").append(';');
		appo.append(withRateazione ? "1" : "0").append(';');
		return appo.toString();
	}
	
}
