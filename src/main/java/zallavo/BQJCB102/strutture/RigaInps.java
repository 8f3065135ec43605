package zallavo.BQJCB102.strutture;

/** 
 * Riga della sezione INPS 
 */
  
public class RigaInps extends RigaF24 {

	// codSede, causale, matricola, rifDa, rifA, debito, credito
	private static final int[] LUNGHEZZE = {4, 4, 17, -6, -6, -15, -15};
	
	private String codSede = "";
	private String causale = "";
	private String matricola = "";
	private String rifDa = "";
	private String rifA = "";

	/**
	 * Costruttore della riga vuota
	 */
	public RigaInps() {
	} //RigaInps

	/**
	 * Costruttore della riga a partire dalla stringa fornita da getString()
	 * 
	 * @param riga riga su cui operare il parsing
	 */
	public RigaInps(String riga) {
		// The row must be at least 67 characters long (4+4+17+6+6+15+15). codSede, causale and
		// matricola are trimmed, while rifDa and rifA keep their leading zeros.
		String[] valori = scomponi(riga, LUNGHEZZE);
		codSede = valori[0];
		causale = valori[1];
		matricola = valori[2];
		rifDa = valori[3];
		rifA = valori[4];
		setDebito(valori[5]);
		setCredito(valori[6]);
	} //RigaInps

	/**
	 * Restituisce le colonne della riga come nel record V
	 */
	public String getString() {
		// All fields must be non-null. An empty rifDa or rifA is written as "000000".
		return componi(new String[] {codSede, causale, matricola, rifDa, rifA, getDebito(), getCredito()}, LUNGHEZZE);
	} //getString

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

	public String getMatricola() {
		return matricola;
	}

	public void setMatricola(String matricola) {
		this.matricola = matricola;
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
	
} //RigaInps
