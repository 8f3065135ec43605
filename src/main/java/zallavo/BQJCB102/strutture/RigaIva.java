package zallavo.BQJCB102.strutture;

/** 
 * Riga della sezione IVA (modelli 5 e 8); la sezione non ha importi a credito.
 * Codice ufficio e codice atto sono unici per tutto il record V, quindi non
 * fanno parte delle colonne della riga.
 */
  
public class RigaIva extends RigaF24 {

	// tipo, elemIdent, codTributo, annoRif, debito
	private static final int[] LUNGHEZZE = {1, 17, 4, -4, -15};
	
	private String tipo = "";
	private String elemIdent = "";
	private String codTributo = "";
	private String annoRif = "";
	private String codUfficio = "";
	/**
	 * Eleven zeros, the value setCodAtto gives to an empty code.
	 */
	private String codAtto = "00000000000";

	/**
	 * Costruttore della riga vuota
	 */
	public RigaIva() {
	} //RigaIva

	/**
	 * Costruttore della riga a partire dalla stringa fornita da getString();
	 * codice ufficio e codice atto vanno impostati a parte.
	 * 
	 * @param riga riga su cui operare il parsing
	 */
	public RigaIva(String riga) {
		// The row must be at least 41 characters long (1+17+4+4+15). There is no credit column, so
		// credito keeps the inherited zeros.
		String[] valori = scomponi(riga, LUNGHEZZE);
		tipo = valori[0];
		elemIdent = valori[1];
		codTributo = valori[2];
		annoRif = valori[3];
		setDebito(valori[4]);
	} //RigaIva

	/**
	 * Restituisce le colonne della riga come nel record V (senza ufficio e atto)
	 */
	public String getString() {
		// codUfficio and codAtto are left out of the string, so a row rebuilt from getString() has
		// them at their defaults.
		return componi(new String[] {tipo, elemIdent, codTributo, annoRif, getDebito()}, LUNGHEZZE);
	} //getString

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getElemIdent() {
		return elemIdent;
	}

	public void setElemIdent(String elemIdent) {
		this.elemIdent = elemIdent;
	}

	public String getCodTributo() {
		return codTributo;
	}

	public void setCodTributo(String codTributo) {
		this.codTributo = codTributo;
	}

	public String getAnnoRif() {
		return annoRif;
	}

	public void setAnnoRif(String annoRif) {
		this.annoRif = annoRif;
	}

	public String getCodUfficio() {
		return codUfficio;
	}

	public void setCodUfficio(String codUfficio) {
		this.codUfficio = codUfficio;
	}

	public String getCodAtto() {
		return codAtto;
	}

	/**
	 * @param codAtto codice atto, allineato a 11 cifre ("00000000000" se assente)
	 */
	public void setCodAtto(String codAtto) {
		// "123" becomes "00000000123", and a code longer than 11 digits keeps its rightmost 11.
		// codUfficio, by contrast, is stored as given.
		this.codAtto = allinea(codAtto, -11);
	}
	
} //RigaIva
