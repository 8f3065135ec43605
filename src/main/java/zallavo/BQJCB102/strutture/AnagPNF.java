/*
 * Holds the data of a non-natural subject: a name, two separate address blocks (legal seat and
 * fiscal address), each with comune, province, street and postcode, and a phone number. The fiscal
 * code comes from Anagrafica. Every field starts as "", so getters never return null unless a
 * setter was given null.
 */
package zallavo.BQJCB102.strutture;

/** 
 * Anagrafica di una persona non fisica (societa', enti, ...) 
 */
  
public class AnagPNF extends Anagrafica {

	private String denominazione = "";
	private String comune_sede_legale = "";
	private String provincia_sede_legale = "";
	private String indirizzo_sede_legale = "";
	private String cap_sede_legale = "";
	/**
	 * The fiscal address block is stored apart from the legal seat block; setting one never fills
	 * or copies into the other.
	 */
	private String comune_fiscale = "";
	private String provincia_fiscale = "";
	private String indirizzo_fiscale = "";
	private String cap_fiscale = "";
	private String telefono = "";

	/**
	 * Always returns the constant "2", whatever the fields hold, so code holding an Anagrafica can
	 * distinguish this class from AnagPF, which returns "1".
	 */
	public String getTipoSoggetto() {
		return "2";
	}

	public String getDenominazione() {
		return denominazione;
	}

	public void setDenominazione(String denominazione) {
		this.denominazione = denominazione;
	}

	public String getComune_sede_legale() {
		return comune_sede_legale;
	}

	public void setComune_sede_legale(String comune_sede_legale) {
		this.comune_sede_legale = comune_sede_legale;
	}

	public String getProvincia_sede_legale() {
		return provincia_sede_legale;
	}

	public void setProvincia_sede_legale(String provincia_sede_legale) {
		this.provincia_sede_legale = provincia_sede_legale;
	}

	public String getIndirizzo_sede_legale() {
		return indirizzo_sede_legale;
	}

	public void setIndirizzo_sede_legale(String indirizzo_sede_legale) {
		this.indirizzo_sede_legale = indirizzo_sede_legale;
	}

	public String getCap_sede_legale() {
		return cap_sede_legale;
	}

	public void setCap_sede_legale(String cap_sede_legale) {
		this.cap_sede_legale = cap_sede_legale;
	}

	public String getComune_fiscale() {
		return comune_fiscale;
	}

	public void setComune_fiscale(String comune_fiscale) {
		this.comune_fiscale = comune_fiscale;
	}

	public String getProvincia_fiscale() {
		return provincia_fiscale;
	}

	public void setProvincia_fiscale(String provincia_fiscale) {
		this.provincia_fiscale = provincia_fiscale;
	}

	public String getIndirizzo_fiscale() {
		return indirizzo_fiscale;
	}

	public void setIndirizzo_fiscale(String indirizzo_fiscale) {
		this.indirizzo_fiscale = indirizzo_fiscale;
	}

	public String getCap_fiscale() {
		return cap_fiscale;
	}

	public void setCap_fiscale(String cap_fiscale) {
		this.cap_fiscale = cap_fiscale;
	}

	public String getTelefono() {
		return telefono;
	}

	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}
	
} //AnagPNF
