package zallavo.BQJCB102.strutture;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import talvalix.BQJAA000.models.CtrlSysException;

/** 
 * Dati di un pagamento F24: anagrafiche, data di versamento e righe dei tributi 
 */
  
public class DatiF24 {

	private String tipoModello = "3";
	private String flagOrigine = "A";
	private Anagrafica fornitore = null;
	private Anagrafica contribuente = null;
	private boolean esercizioACavallo = false;
	private AnagPF versante = null;
	/**
	 * "0" means no versante, per setVersante.
	 */
	private String tipoVersante = "0";
	private String codiceIdentificativo = "";
	private String cfCoobbligato = "";
	private boolean temporaneo = false;
	private Date dataVersamento = null;
	/**
	 * Holds RigaF24 entries or nulls, in insertion order.
	 */
	private Vector righeF24 = new Vector();

	public String getTipoModello() {
		return tipoModello;
	}

	public void setTipoModello(String tipoModello) {
		this.tipoModello = tipoModello;
	}

	public String getFlagOrigine() {
		return flagOrigine;
	}

	public void setFlagOrigine(String flagOrigine) {
		this.flagOrigine = flagOrigine;
	}

	public Anagrafica getFornitore() {
		return fornitore;
	}

	public void setFornitore(Anagrafica fornitore) {
		this.fornitore = fornitore;
	}

	public Anagrafica getContribuente() {
		return contribuente;
	}

	/**
	 * @param anag anagrafica del contribuente
	 * @param esercizioACavallo indica l'esercizio non coincidente con l'anno solare
	 */
	public void setContribuente(Anagrafica anag, boolean esercizioACavallo) {
		// Both values are set together, so the flag always belongs to the current contribuente.
		this.contribuente = anag;
		this.esercizioACavallo = esercizioACavallo;
	}

	public boolean isEsercizioACavallo() {
		return esercizioACavallo;
	}

	public AnagPF getVersante() {
		return versante;
	}

	/**
	 * @param versante anagrafica del versante
	 * @param tipoVersante codice del tipo di versante ("0" se assente)
	 */
	public void setVersante(AnagPF versante, String tipoVersante) {
		this.versante = versante;
		this.tipoVersante = tipoVersante;
	}

	public String getTipoVersante() {
		return tipoVersante;
	}

	public String getCodiceIdentificativo() {
		return codiceIdentificativo;
	}

	public void setCodiceIdentificativo(String codiceIdentificativo) {
		this.codiceIdentificativo = codiceIdentificativo;
	}

	public String getCfCoobbligato() {
		return cfCoobbligato;
	}

	public void setCfCoobbligato(String cfCoobbligato) {
		this.cfCoobbligato = cfCoobbligato;
	}

	public boolean isTemporaneo() {
		return temporaneo;
	}

	public void setTemporaneo(boolean temporaneo) {
		this.temporaneo = temporaneo;
	}

	public Date getDataVersamento() {
		return dataVersamento;
	}

	/**
	 * @param data data di versamento nel formato ggmmaaaa
	 * @throws CtrlSysException se la data non e' valida
	 */
	public void setDataVersamento(String data) throws CtrlSysException {
		// A new formatter on each call, because SimpleDateFormat keeps state and is not
		// thread-safe.
		SimpleDateFormat frm = new SimpleDateFormat("ddMMyyyy");
		// Non-lenient, so "31022024" is rejected instead of rolling over to March.
		frm.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		// parse returns null on failure rather than throwing. The length test rejects inputs such
		// as "1012024" with 7 characters.
		Date dt = (data == null || data.length() != 8) ? null : frm.parse(data, pos);
		// The index must reach 8, so the whole string was consumed. For example, "01032024"
		// passes.
		if (dt == null || pos.getIndex() != 8) {
			throw new CtrlSysException("Data di versamento '" + data + "' non valida (formato richiesto ggmmaaaa).");
		}
		this.dataVersamento = dt;
	} //setDataVersamento

	/**
	 * Aggiunge una riga di tributo; le righe nulle sono accettate e ignorate nei totali.
	 */
	public void addRiga(RigaF24 riga) {
		righeF24.addElement(riga);
	}

	public Vector getRigheF24() {
		// This is the live Vector: rows added to it change getSaldoFinale.
		return righeF24;
	}

	/**
	 * Restituisce il saldo finale in centesimi: debiti meno crediti delle righe.
	 */
	public long getSaldoFinale() {
		long saldo = 0;
		for (int i = 0; i < righeF24.size(); i++) {
			RigaF24 riga = (RigaF24) righeF24.elementAt(i);
			if (riga == null) continue;
			// Debit and credit must be digit strings, or parseLong throws NumberFormatException.
			// For example, 12050 minus 2000 gives 10050 cents.
			saldo = saldo + Long.parseLong(riga.getDebito()) - Long.parseLong(riga.getCredito());
		}
		return saldo;
	} //getSaldoFinale
	
} //DatiF24
