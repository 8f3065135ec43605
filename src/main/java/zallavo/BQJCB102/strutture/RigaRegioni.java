package zallavo.BQJCB102.strutture;

/** 
 * Riga della sezione Regioni 
 */
  
public class RigaRegioni extends RigaF24 {

	// codRegione, codTributo, rateazione, annoRif, debito, credito
	private static final int[] LUNGHEZZE = {-2, 4, -4, -4, -15, -15};
	
	private String codRegione = "";
	private String codTributo = "";
	private String rateazione = "";
	private String annoRif = "";

	/**
	 * Costruttore della riga vuota
	 */
	public RigaRegioni() {
	} //RigaRegioni

	/**
	 * Costruttore della riga a partire dalla stringa fornita da getString()
	 * 
	 * @param riga riga su cui operare il parsing
	 */
	public RigaRegioni(String riga) {
		// The row must be at least 44 characters long (2+4+4+4+15+15). codTributo is the only
		// alphanumeric column, so it is the only one that comes back trimmed.
		String[] valori = scomponi(riga, LUNGHEZZE);
		codRegione = valori[0];
		codTributo = valori[1];
		rateazione = valori[2];
		annoRif = valori[3];
		setDebito(valori[4]);
		setCredito(valori[5]);
	} //RigaRegioni

	/**
	 * Restituisce le colonne della riga come nel record V
	 */
	public String getString() {
		// codRegione, rateazione and annoRif are zero-filled on the left, so "5" in codRegione is
		// written as "05".
		return componi(new String[] {codRegione, codTributo, rateazione, annoRif, getDebito(), getCredito()}, LUNGHEZZE);
	} //getString

	public String getCodRegione() {
		return codRegione;
	}

	public void setCodRegione(String codRegione) {
		this.codRegione = codRegione;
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
	
} //RigaRegioni
