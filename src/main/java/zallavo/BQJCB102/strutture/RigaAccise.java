package zallavo.BQJCB102.strutture;

/** 
 * Riga della sezione Accise (modelli 4 e 9); la sezione non ha importi a credito.
 */
  
public class RigaAccise extends RigaF24 {

	// modello 9: codEnte, siglaProv, codTributo, identificativo, rateazione, periodoRif,
	// codUff, codAtto, debito
	private static final int[] LUNGHEZZE_MOD9 = {4, 2, 4, 17, -4, -6, 3, -11, -15};
	// modello 4: codEnte, siglaProv, codTributo, identificativo, periodoRif, debito
	private static final int[] LUNGHEZZE_MOD4 = {4, 2, 4, 17, -6, -15};
	
	/**
	 * Widths: a negative width, as with allinea(..., -11), marks a zero-padded numeric field.
	 * Model 9 adds up to 66 columns and model 4 to 48.
	 */
	private String codEnte = "";
	private String siglaProv = "";
	private String codTributo = "";
	private String identificativo = "";
	private String rateazione = "";
	private String periodoRif = "";
	private String codUff = "";
	/**
	 * Eleven zeros match the width of the codAtto column.
	 */
	private String codAtto = "00000000000";

	/**
	 * Costruttore della riga vuota
	 */
	public RigaAccise() {
	} //RigaAccise

	/**
	 * Costruttore della riga a partire dalle colonne del modello indicato
	 * 
	 * @param modello '4' per le colonne del modello 4, altrimenti quelle del modello 9 (getString())
	 * @param riga riga su cui operare il parsing
	 */
	public RigaAccise(char modello, String riga) {
		// Any value other than '4', '9' included, uses the model 9 layout.
		if (modello == '4') {
			String[] valori = scomponi(riga, LUNGHEZZE_MOD4);
			codEnte = valori[0];
			siglaProv = valori[1];
			codTributo = valori[2];
			identificativo = valori[3];
			periodoRif = valori[4];
			// A model 4 row keeps rateazione and codUff empty and codAtto as zeros.
			setDebito(valori[5]);
		} else {
			String[] valori = scomponi(riga, LUNGHEZZE_MOD9);
			codEnte = valori[0];
			siglaProv = valori[1];
			codTributo = valori[2];
			identificativo = valori[3];
			rateazione = valori[4];
			periodoRif = valori[5];
			codUff = valori[6];
			codAtto = valori[7];
			setDebito(valori[8]);
		}
	} //RigaAccise

	/**
	 * Restituisce le colonne della riga come nel record V del modello 9
	 */
	public String getString() {
		// Always written in model 9 layout, so a row read as model 4 comes back with 66 columns.
		return componi(new String[] {codEnte, siglaProv, codTributo, identificativo, rateazione, periodoRif, codUff, codAtto, getDebito()}, LUNGHEZZE_MOD9);
	} //getString

	public String getCodEnte() {
		return codEnte;
	}

	public void setCodEnte(String codEnte) {
		this.codEnte = codEnte;
	}

	public String getSiglaProv() {
		return siglaProv;
	}

	public void setSiglaProv(String siglaProv) {
		this.siglaProv = siglaProv;
	}

	public String getCodTributo() {
		return codTributo;
	}

	public void setCodTributo(String codTributo) {
		this.codTributo = codTributo;
	}

	public String getIdentificativo() {
		return identificativo;
	}

	public void setIdentificativo(String identificativo) {
		this.identificativo = identificativo;
	}

	public String getRateazione() {
		return rateazione;
	}

	public void setRateazione(String rateazione) {
		this.rateazione = rateazione;
	}

	public String getPeriodoRif() {
		return periodoRif;
	}

	public void setPeriodoRif(String periodoRif) {
		this.periodoRif = periodoRif;
	}

	public String getCodUff() {
		return codUff;
	}

	public void setCodUff(String codUff) {
		this.codUff = codUff;
	}

	public String getCodAtto() {
		return codAtto;
	}

	/**
	 * @param codAtto codice atto, allineato a 11 cifre ("00000000000" se assente)
	 */
	public void setCodAtto(String codAtto) {
		// Pads to 11 characters, as the layout column requires.
		this.codAtto = allinea(codAtto, -11);
	}
	
} //RigaAccise
