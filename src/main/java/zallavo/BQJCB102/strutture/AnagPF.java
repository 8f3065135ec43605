/*
 * Holds the personal data of a natural person as plain string properties, on top of the fiscal
 * code inherited from Anagrafica. Every field starts as an empty string, so a getter returns ""
 * rather than null until its setter is called. Each setter stores whatever it receives, null
 * included, with no trimming or checks.
 */
package zallavo.BQJCB102.strutture;

/** 
 * Anagrafica di una persona fisica 
 */
  
public class AnagPF extends Anagrafica {

	/**
	 * Values are kept exactly as given; this class enforces no length, format or case on any of
	 * them.
	 */
	private String cognome = "";
	private String nome = "";
	private String sesso = "";
	private String data_nascita = "";
	private String comune_nascita = "";
	private String provincia_nascita = "";
	private String comune_residenza = "";
	private String provincia_residenza = "";
	private String indirizzo_residenza = "";
	private String cap_residenza = "";
	private String telefono = "";
	private String e_mail = "";

	/**
	 * Always returns the constant "1", whatever the fields hold. This is how callers tell it apart
	 * from AnagPNF, which returns "2". DatiF24.setVersante accepts only this class.
	 */
	public String getTipoSoggetto() {
		return "1";
	}

	public String getCognome() {
		return cognome;
	}

	public void setCognome(String cognome) {
		this.cognome = cognome;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getSesso() {
		return sesso;
	}

	public void setSesso(String sesso) {
		this.sesso = sesso;
	}

	public String getData_nascita() {
		return data_nascita;
	}

	public void setData_nascita(String data_nascita) {
		this.data_nascita = data_nascita;
	}

	public String getComune_nascita() {
		return comune_nascita;
	}

	public void setComune_nascita(String comune_nascita) {
		this.comune_nascita = comune_nascita;
	}

	public String getProvincia_nascita() {
		return provincia_nascita;
	}

	public void setProvincia_nascita(String provincia_nascita) {
		this.provincia_nascita = provincia_nascita;
	}

	public String getComune_residenza() {
		return comune_residenza;
	}

	public void setComune_residenza(String comune_residenza) {
		this.comune_residenza = comune_residenza;
	}

	public String getProvincia_residenza() {
		return provincia_residenza;
	}

	public void setProvincia_residenza(String provincia_residenza) {
		this.provincia_residenza = provincia_residenza;
	}

	public String getIndirizzo_residenza() {
		return indirizzo_residenza;
	}

	public void setIndirizzo_residenza(String indirizzo_residenza) {
		this.indirizzo_residenza = indirizzo_residenza;
	}

	public String getCap_residenza() {
		return cap_residenza;
	}

	public void setCap_residenza(String cap_residenza) {
		this.cap_residenza = cap_residenza;
	}

	public String getTelefono() {
		return telefono;
	}

	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}

	public String getE_mail() {
		return e_mail;
	}

	public void setE_mail(String e_mail) {
		this.e_mail = e_mail;
	}
	
} //AnagPF
