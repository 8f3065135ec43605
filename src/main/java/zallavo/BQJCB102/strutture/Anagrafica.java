package zallavo.BQJCB102.strutture;

/** 
 * Anagrafica generica di un soggetto (persona fisica o non fisica) 
 */
  
public abstract class Anagrafica {

	/**
	 * Starts empty. The setter stores any value with no format check.
	 */
	private String codiceFiscale = "";
	
	public String getCodiceFiscale() {
		return codiceFiscale;
	}

	public void setCodiceFiscale(String codiceFiscale) {
		this.codiceFiscale = codiceFiscale;
	}
	
	/**
	 * Restituisce il tipo di soggetto: "1" persona fisica, "2" persona non fisica
	 */
	public abstract String getTipoSoggetto();
	
} //Anagrafica
