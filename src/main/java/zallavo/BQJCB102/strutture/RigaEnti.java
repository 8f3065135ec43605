package zallavo.BQJCB102.strutture;

/** 
 * Riga della sezione IMU e altri tributi locali (Enti Locali) 
 */
  
public class RigaEnti extends RigaF24 {

	// codEnte, chkRavvedimento, chkImmobVariati, chkAcconto, chkSaldo, numImmobili,
	// creditoICI, codTributo, rateazione, annoRif, debito, credito
	private static final int[] LUNGHEZZE = {4, -1, -1, -1, -1, -3, -15, 4, -4, -4, -15, -15};
	
	/**
	 * Columns add up to 68 characters. creditoICI starts as 15 zeros to fill its column.
	 */
	private String codEnte = "";
	private boolean chkRavvedimento = false;
	private boolean chkImmobVariati = false;
	private boolean chkAcconto = false;
	private boolean chkSaldo = false;
	private String numImmobili = "";
	private String creditoICI = "000000000000000";
	private String codTributo = "";
	private String rateazione = "";
	private String annoRif = "";

	/**
	 * Costruttore della riga vuota
	 */
	public RigaEnti() {
	} //RigaEnti

	/**
	 * Costruttore della riga a partire dalla stringa fornita da getString()
	 * 
	 * @param riga riga su cui operare il parsing
	 */
	public RigaEnti(String riga) {
		String[] valori = scomponi(riga, LUNGHEZZE);
		codEnte = valori[0];
		// Only "1" sets a flag; "0", a blank or any other text leaves it false.
		chkRavvedimento = valori[1].equals("1");
		chkImmobVariati = valori[2].equals("1");
		chkAcconto = valori[3].equals("1");
		chkSaldo = valori[4].equals("1");
		numImmobili = valori[5];
		// Assigned as parsed; the alignment done by setCreditoICI is not applied here.
		creditoICI = valori[6];
		codTributo = valori[7];
		rateazione = valori[8];
		annoRif = valori[9];
		setDebito(valori[10]);
		setCredito(valori[11]);
	} //RigaEnti

	/**
	 * Restituisce le colonne della riga come nel record V
	 */
	public String getString() {
		// Flags are written as "1" or "0", the values the constructor reads back.
		return componi(new String[] {codEnte, getChkRavvedimento(), getChkImmobVariati(), getChkAcconto(), getChkSaldo(),
				numImmobili, creditoICI, codTributo, rateazione, annoRif, getDebito(), getCredito()}, LUNGHEZZE);
	} //getString

	public String getCodEnte() {
		return codEnte;
	}

	public void setCodEnte(String codEnte) {
		this.codEnte = codEnte;
	}

	public String getChkRavvedimento() { // ritorna "1" o "0"
		return chkRavvedimento ? "1" : "0";
	}

	public void setChkRavvedimento(boolean chkRavvedimento) {
		this.chkRavvedimento = chkRavvedimento;
	}

	public String getChkImmobVariati() { // ritorna "1" o "0"
		return chkImmobVariati ? "1" : "0";
	}

	public void setChkImmobVariati(boolean chkImmobVariati) {
		this.chkImmobVariati = chkImmobVariati;
	}

	public String getChkAcconto() { // ritorna "1" o "0"
		return chkAcconto ? "1" : "0";
	}

	public void setChkAcconto(boolean chkAcconto) {
		this.chkAcconto = chkAcconto;
	}

	public String getChkSaldo() { // ritorna "1" o "0"
		return chkSaldo ? "1" : "0";
	}

	public void setChkSaldo(boolean chkSaldo) {
		this.chkSaldo = chkSaldo;
	}

	public String getNumImmobili() {
		return numImmobili;
	}

	public void setNumImmobili(String numImmobili) {
		this.numImmobili = numImmobili;
	}

	public String getCreditoICI() {
		return creditoICI;
	}

	/**
	 * @param creditoICI importo in centesimi, allineato a 15 cifre con zeri a sinistra
	 */
	public void setCreditoICI(String creditoICI) {
		// Pads to 15 digits, as the column requires. For example, "1250" becomes
		// "000000000001250".
		this.creditoICI = allinea(creditoICI, -15);
	}

	public String getCodTributo() {
		return codTributo;
	}

	public void setCodTributo(String codTributo) {
		this.codTributo = codTributo;
	}

	public String getRateazione() {
		return rateazione;
	}

	public void setRateazione(String rateazione) {
		this.rateazione = rateazione;
	}

	public String getAnnoRif() {
		return annoRif;
	}

	public void setAnnoRif(String annoRif) {
		this.annoRif = annoRif;
	}
	
} //RigaEnti
