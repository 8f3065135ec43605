package zallavo.BQJCB102.strutture;

/** 
 * Riga della sezione INAIL 
 */
  
public class RigaInail extends RigaF24 {

	// codSede, nroPosAss, codControlloPA, nroRif, causale, debito, credito
	private static final int[] LUNGHEZZE = {-5, -8, -2, -6, 1, -15, -15};
	
	private String codSede = "";
	private String nroPosAss = "";
	private String codControlloPA = "";
	private String nroRif = "";
	private String causale = "";

	/**
	 * Costruttore della riga vuota
	 */
	public RigaInail() {
	} //RigaInail

	/**
	 * Costruttore della riga a partire dalla stringa fornita da getString()
	 * 
	 * @param riga riga su cui operare il parsing
	 */
	public RigaInail(String riga) {
		// The row must be at least 52 characters long (5+8+2+6+1+15+15). Numeric columns come back
		// zero-filled, so a codSede set to "123" is read back as "00123".
		String[] valori = scomponi(riga, LUNGHEZZE);
		codSede = valori[0];
		nroPosAss = valori[1];
		codControlloPA = valori[2];
		nroRif = valori[3];
		causale = valori[4];
		// setDebito and setCredito align again to 15 digits, so padded and unpadded amounts
		// compare equal.
		setDebito(valori[5]);
		setCredito(valori[6]);
	} //RigaInail

	/**
	 * Restituisce le colonne della riga come nel record V
	 */
	public String getString() {
		// Every field must be non-null. With the defaults, the numeric columns come out as zeros
		// and causale as a blank.
		return componi(new String[] {codSede, nroPosAss, codControlloPA, nroRif, causale, getDebito(), getCredito()}, LUNGHEZZE);
	} //getString

	public String getCodSede() {
		return codSede;
	}

	public void setCodSede(String codSede) {
		this.codSede = codSede;
	}

	public String getNroPosAss() {
		return nroPosAss;
	}

	public void setNroPosAss(String nroPosAss) {
		this.nroPosAss = nroPosAss;
	}

	public String getCodControlloPA() {
		return codControlloPA;
	}

	public void setCodControlloPA(String codControlloPA) {
		this.codControlloPA = codControlloPA;
	}

	public String getNroRif() {
		return nroRif;
	}

	public void setNroRif(String nroRif) {
		this.nroRif = nroRif;
	}

	public String getCausale() {
		return causale;
	}

	public void setCausale(String causale) {
		this.causale = causale;
	}
	
} //RigaInail
