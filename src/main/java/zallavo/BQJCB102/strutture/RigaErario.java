package zallavo.BQJCB102.strutture;

/** 
 * Riga della sezione Erario 
 */
  
public class RigaErario extends RigaF24 {

	// codTributo, ratRegProv, annoRif, codUffFinanziario, codAtto, debito, credito
	private static final int[] LUNGHEZZE = {4, 4, -4, 3, -11, -15, -15};
	
	/**
	 * Columns add up to 56 characters. codAtto starts as 11 zeros to fill its column.
	 */
	private String codTributo = "";
	private String ratRegProv = "";
	private String annoRif = "";
	private String codUffFinanziario = "";
	private String codAtto = "00000000000";

	/**
	 * Costruttore della riga vuota
	 */
	public RigaErario() {
	} //RigaErario

	/**
	 * Costruttore della riga a partire dalla stringa fornita da getString()
	 * 
	 * @param riga riga su cui operare il parsing
	 */
	public RigaErario(String riga) {
		// Expects the column layout that getString() writes, in the same order.
		String[] valori = scomponi(riga, LUNGHEZZE);
		codTributo = valori[0];
		ratRegProv = valori[1];
		annoRif = valori[2];
		codUffFinanziario = valori[3];
		codAtto = valori[4];
		setDebito(valori[5]);
		setCredito(valori[6]);
	} //RigaErario

	/**
	 * Restituisce le colonne della riga come nel record V
	 */
	public String getString() {
		return componi(new String[] {codTributo, ratRegProv, annoRif, codUffFinanziario, codAtto, getDebito(), getCredito()}, LUNGHEZZE);
	} //getString

	public String getCodTributo() {
		return codTributo;
	}

	public void setCodTributo(String codTributo) {
		this.codTributo = codTributo;
	}

	public String getRatRegProv() {
		return ratRegProv;
	}

	public void setRatRegProv(String ratRegProv) {
		this.ratRegProv = ratRegProv;
	}

	public String getAnnoRif() {
		return annoRif;
	}

	public void setAnnoRif(String annoRif) {
		this.annoRif = annoRif;
	}

	public String getCodUffFinanziario() {
		return codUffFinanziario;
	}

	public void setCodUffFinanziario(String codUffFinanziario) {
		this.codUffFinanziario = codUffFinanziario;
	}

	public String getCodAtto() {
		return codAtto;
	}

	/**
	 * @param codAtto codice atto, allineato a 11 cifre ("00000000000" se assente)
	 */
	public void setCodAtto(String codAtto) {
		// Pads to 11 characters, as the codAtto column requires.
		this.codAtto = allinea(codAtto, -11);
	}
	
} //RigaErario
