package talvalix.BQJAA000.models;

/**
 * Descrizione di un campo di un record F24: posizione nel record,
 * tipologia, sezione di appartenenza e attributi di stampa sul modello.
 */
public class StrField {

	/**
	 * Every field is set only in the constructor, so an instance never changes after creation.
	 */
	private String codice = null;
	private int inizio = 0;
	private int lunghezza = 0;
	private String tipologia = null;
	private String sezione = null;
	private String descrizione = null;
	private int printX = 0;
	private int printY = 0;
	private int printFontSize = 0;
	private String printFormat = null;

	/**
	 * @param codice mnemonico del campo
	 * @param inizio posizione iniziale nel record (da 0)
	 * @param lunghezza numero di caratteri
	 * @param tipologia AN (alfanumerico), NU (numerico), NF (importo formattato)
	 * @param sezione codice della sezione
	 * @param descrizione descrizione del campo
	 * @param printX ascissa di stampa
	 * @param printY ordinata di stampa (0 per i campi non stampati)
	 * @param printFontSize dimensione del carattere di stampa
	 * @param printFormat formato di stampa
	 */
	public StrField(String codice, int inizio, int lunghezza, String tipologia, String sezione, String descrizione,
			int printX, int printY, int printFontSize, String printFormat) {
		// Values are stored without checks. A negative length, or an offset past the record end,
		// is kept as given.
		this.codice = codice;
		// inizio is a 0-based offset into the 1898-character record. The field covers inizio up
		// to, but not including, inizio + lunghezza.
		this.inizio = inizio;
		this.lunghezza = lunghezza;
		this.tipologia = tipologia;
		this.sezione = sezione;
		this.descrizione = descrizione;
		this.printX = printX;
		this.printY = printY;
		this.printFontSize = printFontSize;
		this.printFormat = printFormat;
	}

	public String getCodice() {
		return codice;
	}

	public int getInizio() {
		return inizio;
	}

	public int getLunghezza() {
		return lunghezza;
	}

	public String getTipologia() {
		return tipologia;
	}

	public String getSezione() {
		return sezione;
	}

	public String getDescrizione() {
		return descrizione;
	}

	public int getPrintX() {
		return printX;
	}

	public int getPrintY() {
		return printY;
	}

	public int getPrintFontSize() {
		return printFontSize;
	}

	public String getPrintFormat() {
		return printFormat;
	}
}
