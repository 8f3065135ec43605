package zallavo.BQJCB102.strutture;

/** 
 * Riga della sezione Altri enti previdenziali e assicurativi.
 * Il codice ente e' unico per tutto il record V, quindi non fa parte
 * delle colonne della riga.
 */
  
public class RigaAltri extends RigaF24 {

	// codSede, causale, codPosAss, rifDa, rifA, debito, credito
	private static final int[] LUNGHEZZE = {5, 4, 9, -6, -6, -15, -15};
	
	/**
	 * codEnte is not a column and is passed to the constructor separately. The columns add up to
	 * 60 characters.
	 */
	private String codEnte = "";
	private String codSede = "";
	private String causale = "";
	private String codPosAss = "";
	private String rifDa = "";
	private String rifA = "";

	/**
	 * Costruttore della riga vuota
	 */
	public RigaAltri() {
	} //RigaAltri

	/**
	 * Costruttore della riga a partire dalla stringa fornita da getString()
	 * 
	 * @param codEnte codice dell'ente
	 * @param riga riga su cui operare il parsing
	 */
	public RigaAltri(String codEnte, String riga) {
		// To rebuild a row from getString(), the same codEnte must be passed again.
		String[] valori = scomponi(riga, LUNGHEZZE);
		this.codEnte = codEnte;
		codSede = valori[0];
		causale = valori[1];
		codPosAss = valori[2];
		rifDa = valori[3];
		rifA = valori[4];
		setDebito(valori[5]);
		setCredito(valori[6]);
	} //RigaAltri

	/**
	 * Restituisce le colonne della riga come nel record V (senza il codice ente)
	 */
	public String getString() {
		// codEnte is left out, so it must be written elsewhere in the V record.
		return componi(new String[] {codSede, causale, codPosAss, rifDa, rifA, getDebito(), getCredito()}, LUNGHEZZE);
	} //getString

	public String getCodEnte() {
		return codEnte;
	}

	public void setCodEnte(String codEnte) {
		this.codEnte = codEnte;
	}

	public String getCodSede() {
		return codSede;
	}

	public void setCodSede(String codSede) {
		this.codSede = codSede;
	}

	public String getCausale() {
		return causale;
	}

	public void setCausale(String causale) {
		this.causale = causale;
	}

	public String getCodPosAss() {
		return codPosAss;
	}

	public void setCodPosAss(String codPosAss) {
		this.codPosAss = codPosAss;
	}

	public String getRifDa() {
		return rifDa;
	}

	public void setRifDa(String rifDa) {
		this.rifDa = rifDa;
	}

	public String getRifA() {
		return rifA;
	}

	public void setRifA(String rifA) {
		this.rifA = rifA;
	}
	
} //RigaAltri
