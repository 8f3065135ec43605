/*
 * Converts between a DatiF24 object and a FileF24 made of fixed-width text records: an A record,
 * one payment with an M record and one or more V records, and a Z record. Building starts in
 * storeF24, which takes default records from StruttureF24, fills them field by field through
 * setContenutoCampo, and spreads the payment rows over V records with a greedy selection in
 * splitRecV and getMaxImporto. Loading goes the other way, reading fields with getContenutoCampo
 * and getRiga into a fresh DatiF24. On both paths StruttureF24.reset is called with the origin
 * flag before any field is read or written through the layout from getStrField. The fields _f24,
 * _dati and _errori are shared by all methods, and every field write drops the cached error list,
 * so getErrori runs F24Controllo again; firma writes a CRC32 of the getStringa text into the A
 * record.
 */
package zallavo.BQJCB102.utility;

import zallavo.BQJCB102.config.ListaAltriEnti;
import zallavo.BQJCB102.config.ListaCausaliInps;
import zallavo.BQJCB102.config.ListaEntiAccise;
import zallavo.BQJCB102.config.ListaTributiIvaUe;
import zallavo.BQJCB102.strutture.AnagPF;
import zallavo.BQJCB102.strutture.AnagPNF;
import zallavo.BQJCB102.strutture.Anagrafica;
import zallavo.BQJCB102.strutture.DatiF24;
import zallavo.BQJCB102.strutture.FileF24;
import zallavo.BQJCB102.strutture.PagamentoF24;
import zallavo.BQJCB102.strutture.RigaAccise;
import zallavo.BQJCB102.strutture.RigaAltri;
import zallavo.BQJCB102.strutture.RigaEnti;
import zallavo.BQJCB102.strutture.RigaErario;
import zallavo.BQJCB102.strutture.RigaF24;
import zallavo.BQJCB102.strutture.RigaInail;
import zallavo.BQJCB102.strutture.RigaInps;
import zallavo.BQJCB102.strutture.RigaIva;
import zallavo.BQJCB102.strutture.RigaRegioni;
import zallavo.BQJCB102.strutture.StrCausaleInps;
import zallavo.BQJCB102.strutture.StrTributoIvaUe;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Vector;
import java.util.zip.CRC32;

import talvalix.BQJAA000.models.CtrlSysException;
import talvalix.BQJAA000.models.StrField;
import talvalix.BQJAA000.models.StruttureF24;
import talvalix.BQJAA000.utility.Stringhe;
import talvalix.utility.Context;

/**
 * Each record is an immutable String, so every edit rebuilds the record text around one field and
 * stores it back through the matching FileF24 or PagamentoF24 setter.
 */
public class FactoryF24 {
	
    /**
     * Run of zeros placed in front of numeric (NU) values; formatta keeps the rightmost
     * characters, so "42" in a 5-character field becomes "00042".
     */
    private String NumericDefault = "";
    /**
     * Run of blanks appended to text (AN) and formatted amount (NF) values; formatta keeps the
     * leftmost characters, so "AB" in a 4-character field becomes "AB" followed by two blanks.
     */
    private String RecordBase = "";
    {
    	// 1898 characters of padding are enough to cover any single field. formatta cuts these
    	// strings down to the field length, for a built file and for a loaded one alike.
    	for (int i = 0; i < StruttureF24.LUNGHEZZA_RECORD; i++) {
            // Instance initializers run before any constructor body, so both padding strings are
            // complete before storeF24 reaches formatta.
            RecordBase = RecordBase + " ";
            NumericDefault = NumericDefault + "0";
        }
    }

    /**
     * Error list from F24Controllo. Null means it has to be computed again, and setContenutoCampo
     * sets it back to null on every write, so a list obtained before an edit no longer describes
     * the records.
     */
    private Vector _errori = null;
    /**
     * Record container read and written by every field accessor; the build path creates one
     * payment and addresses it as number 1.
     */
    private FileF24 _f24 = null;
    /**
     * On the build path this is the caller's own object, and storeF24 changes its model code in
     * place. On the load path it is a new DatiF24 rebuilt from the records, or it stays null when
     * loadFile returns early.
     */
    private DatiF24 _dati = null;
    
    /**
     * Fails with CtrlSysException when the path does not exist or cannot be read; otherwise the
     * file is parsed into a FileF24 and loaded.
     */
    public FactoryF24(String fileName) throws CtrlSysException {
        loadFile(fileName);
    }
    /**
     * Loads an already parsed FileF24; a null argument, a file with several payments, or a payment
     * without V records is rejected.
     */
    public FactoryF24(FileF24 f24) throws CtrlSysException {
        loadFile(f24);
    }
    /**
     * Keeps a reference to dati, not a copy, and builds the records at once; any inconsistency in
     * the input shows up here as a CtrlSysException from storeF24.
     */
    public FactoryF24(DatiF24 dati) throws CtrlSysException {
    	this._dati = dati;
        storeF24();
    }
    
    /**
     * Builds a one-payment file from _dati: it maps the model code,
     * creates default A, M, V and Z records, fills them, splits the rows into V records and then
     * sets the counters.
     */
    private void storeF24() throws CtrlSysException {
    	// Model codes 1, 2, 4 and 5 are rewritten to 3, 9, 9 and 8. No result of a rewrite is
    	// tested by a later check, so the four checks could run in any order. Codes already 3, 8
    	// or 9 pass through, and any other code is kept as it is and gets no default V record
    	// below.
    	if (this._dati.getTipoModello().equals("1")) this._dati.setTipoModello("3");
    	if (this._dati.getTipoModello().equals("2")) this._dati.setTipoModello("9");
    	if (this._dati.getTipoModello().equals("5")) this._dati.setTipoModello("8");
        if (this._dati.getTipoModello().equals("4")) this._dati.setTipoModello("9");
        // Only the first character of the origin flag reaches StruttureF24.reset. The call comes
        // before the default records are requested and before any field lookup, and an empty flag
        // fails here with StringIndexOutOfBoundsException.
        StruttureF24.reset(this._dati.getFlagOrigine().charAt(0));
        // Set to an empty list here, but the first setContenutoCampo call in storeRecA sets it
        // back to null, so after construction getErrori computes the list on demand.
        this._errori = new Vector();
        this._f24 = new FileF24();
        // The single payment. Its M record and first V record must exist before storeRecM and
        // splitRecV, which address them as payment 1 and V record 1.
        PagamentoF24 pagamento = new PagamentoF24();
        this._f24.setRecA(StruttureF24.getDefaultRecAC());
        pagamento.setRecM(StruttureF24.getDefaultRecMC());
        // The default V layout follows the mapped model code; splitRecV appends more defaults of
        // the same kind whenever it closes a V record while rows remain.
        if (this._dati.getTipoModello().equals("3"))
        	pagamento.addRecV(StruttureF24.getDefaultRecV3());
        else if (this._dati.getTipoModello().equals("9"))
        	pagamento.addRecV(StruttureF24.getDefaultRecV9());
        else if (this._dati.getTipoModello().equals("8"))
        	pagamento.addRecV(StruttureF24.getDefaultRecV8());
        this._f24.addPagamento(pagamento);
        // Z starts from defaults; validate later writes the M and V record counts into it.
        this._f24.setRecZ(StruttureF24.getDefaultRecZ0());
        // Order matters. A and M are filled first, splitRecV needs the payment and V record 1
        // already in place, and validate runs last because it counts the V records and reads the
        // DISPLAY_SALDO_TOT value written by storeRecM.
        storeRecA();
        storeRecM();
        splitRecV();
        this.validate();
    }
    
    /**
     * Writes the supplier block of the A record. A null supplier throws before anything is
     * written, and an Anagrafica that is neither AnagPF nor AnagPNF throws after FLAG_ORIGINE is
     * set.
     */
    private void storeRecA() throws CtrlSysException {
    	if (this._dati.getFornitore() == null) { throw new CtrlSysException("updateRecA(): Anagrafica del fornitore non impostata."); }
    	setContenutoCampo(0, 0, "AC", "FLAG_ORIGINE", this._dati.getFlagOrigine());
        // Apart from FORN_TIPO and FORN_CF, the person branch and the organisation branch use
        // different fields; fields of the branch not taken keep the content of the default A
        // record.
        if (this._dati.getFornitore() instanceof AnagPF) {
        	AnagPF pf = (AnagPF) this._dati.getFornitore();
        	setContenutoCampo(0, 0, "AC", "FORN_TIPO", pf.getTipoSoggetto());
        	setContenutoCampo(0, 0, "AC", "FORN_CF", pf.getCodiceFiscale());
        	setContenutoCampo(0, 0, "AC", "FORN_COGN", pf.getCognome());
        	setContenutoCampo(0, 0, "AC", "FORN_NOME", pf.getNome());
        	setContenutoCampo(0, 0, "AC", "FORN_SESSO", pf.getSesso());
        	setContenutoCampo(0, 0, "AC", "FORN_DT_NASC", pf.getData_nascita());
        	setContenutoCampo(0, 0, "AC", "FORN_COM_NASC", pf.getComune_nascita());
        	setContenutoCampo(0, 0, "AC", "FORN_PROV_NASC", pf.getProvincia_nascita());
        	setContenutoCampo(0, 0, "AC", "FORN_COM_RESID", pf.getComune_residenza());
        	setContenutoCampo(0, 0, "AC", "FORN_PROV_RESID", pf.getProvincia_residenza());
        	setContenutoCampo(0, 0, "AC", "FORN_INDIR_RESID", pf.getIndirizzo_residenza());
        	setContenutoCampo(0, 0, "AC", "FORN_CAP_RESID", pf.getCap_residenza());
        } else {
        	if (this._dati.getFornitore() instanceof AnagPNF) {
        		AnagPNF pnf = (AnagPNF) this._dati.getFornitore();
        		setContenutoCampo(0, 0, "AC", "FORN_TIPO", pnf.getTipoSoggetto());
            	setContenutoCampo(0, 0, "AC", "FORN_CF", pnf.getCodiceFiscale());
            	setContenutoCampo(0, 0, "AC", "FORN_DENOM", pnf.getDenominazione());
            	setContenutoCampo(0, 0, "AC", "FORN_COM_SEDE", pnf.getComune_sede_legale());
            	setContenutoCampo(0, 0, "AC", "FORN_PROV_SEDE", pnf.getProvincia_sede_legale());
            	setContenutoCampo(0, 0, "AC", "FORN_INDIR_SEDE", pnf.getIndirizzo_sede_legale());
            	setContenutoCampo(0, 0, "AC", "FORN_CAP_SEDE", pnf.getCap_sede_legale());
            	setContenutoCampo(0, 0, "AC", "FORN_COM_DOMFISC", pnf.getComune_fiscale());
            	setContenutoCampo(0, 0, "AC", "FORN_PROV_DOMFISC", pnf.getProvincia_fiscale());
            	setContenutoCampo(0, 0, "AC", "FORN_INDIR_DOMFISC", pnf.getIndirizzo_fiscale());
            	setContenutoCampo(0, 0, "AC", "FORN_CAP_DOMFISC", pnf.getCap_fiscale());
        	} else {
        		throw new CtrlSysException("updateRecA(): Anagrafica fornitore non gestita.");
        	}
        }
    }
    
    /**
     * Writes the M record: the taxpayer block, an optional payer block, the identifiers, the
     * displayed final balance and the payment date. contribuente is required and must be an AnagPF
     * or an AnagPNF.
     */
    private void storeRecM() throws CtrlSysException {
    	if (this._dati.getContribuente() == null) { throw new CtrlSysException("updateRecM(): Anagrafica del contribuente non impostata."); }
    	if (this._dati.getContribuente() instanceof AnagPF) {
    		AnagPF pf = (AnagPF) this._dati.getContribuente();
    		setContenutoCampo(1, 0, "MC", "CONTR_CF", pf.getCodiceFiscale());
    		setContenutoCampo(1, 0, "MC", "CONTR_COM_RESID", pf.getComune_residenza());
    		setContenutoCampo(1, 0, "MC", "CONTR_PROV_RESID", pf.getProvincia_residenza());
    		setContenutoCampo(1, 0, "MC", "CONTR_CAP_RESID", pf.getCap_residenza());
    		setContenutoCampo(1, 0, "MC", "CONTR_INDIR_RESID", pf.getIndirizzo_residenza());
    		setContenutoCampo(1, 0, "MC", "CONTR_TEL", pf.getTelefono());
    		setContenutoCampo(1, 0, "MC", "CONTR_COGN", pf.getCognome());
    		setContenutoCampo(1, 0, "MC", "CONTR_NOME", pf.getNome());
    		setContenutoCampo(1, 0, "MC", "CONTR_DT_NASC", pf.getData_nascita());
    		setContenutoCampo(1, 0, "MC", "CONTR_SESSO", pf.getSesso());
    		setContenutoCampo(1, 0, "MC", "CONTR_COM_NASC", pf.getComune_nascita());
    		setContenutoCampo(1, 0, "MC", "CONTR_PROV_NASC", pf.getProvincia_nascita());
    		// For a person, the taxpayer's e-mail goes into VERSANTE_EMAIL; when a separate payer
    		// is present, the later write in the payer block overwrites it with the payer's
    		// e-mail.
    		setContenutoCampo(1, 0, "MC", "VERSANTE_EMAIL", pf.getE_mail());
    	} else {
    		if (this._dati.getContribuente() instanceof AnagPNF) {
    			AnagPNF pnf = (AnagPNF) this._dati.getContribuente();
    			setContenutoCampo(1, 0, "MC", "CONTR_CF", pnf.getCodiceFiscale());
        		// ESERC_CAV is written only for organisations; for a person it keeps its default,
        		// and loadFile reads it back as true only when it is exactly "1".
        		setContenutoCampo(1, 0, "MC", "ESERC_CAV", this._dati.isEsercizioACavallo() ? "1" : "0");
    			// An organisation's fiscal domicile is stored in the CONTR_*_RESID fields, and
    			// getContribuentePNF reads those same fields back into the fiscal setters, so the
    			// round trip matches.
    			setContenutoCampo(1, 0, "MC", "CONTR_COM_RESID", pnf.getComune_fiscale());
        		setContenutoCampo(1, 0, "MC", "CONTR_PROV_RESID", pnf.getProvincia_fiscale());
        		setContenutoCampo(1, 0, "MC", "CONTR_CAP_RESID", pnf.getCap_fiscale());
        		setContenutoCampo(1, 0, "MC", "CONTR_INDIR_RESID", pnf.getIndirizzo_fiscale());
        		setContenutoCampo(1, 0, "MC", "CONTR_TEL", pnf.getTelefono());
        		setContenutoCampo(1, 0, "MC", "CONTR_DENOM", pnf.getDenominazione());
    		} else {
    			throw new CtrlSysException("updateRecM(): Anagrafica del contribuente non gestita.");
    		}
    	}
    	// Any payer type other than "0" needs a versante and sets FLAG_VERS to "1"; the type code
    	// itself goes into VERS_TIPO unchanged.
    	if (!this._dati.getTipoVersante().equals("0")) {
    		if (this._dati.getVersante() == null) { throw new CtrlSysException("updateRecM(): Anagrafica del versante non impostata."); }
    		AnagPF pf = this._dati.getVersante();
    		setContenutoCampo(1, 0, "MC", "FLAG_VERS", "1");
    		setContenutoCampo(1, 0, "MC", "VERS_CF", pf.getCodiceFiscale());
    		setContenutoCampo(1, 0, "MC", "VERS_TIPO", this._dati.getTipoVersante());
    		setContenutoCampo(1, 0, "MC", "VERS_COGN", pf.getCognome());
    		setContenutoCampo(1, 0, "MC", "VERS_NOME", pf.getNome());
    		setContenutoCampo(1, 0, "MC", "VERS_SESSO", pf.getSesso());
    		setContenutoCampo(1, 0, "MC", "VERS_DT_NASC", pf.getData_nascita());
    		setContenutoCampo(1, 0, "MC", "VERS_COM_NASC", pf.getComune_nascita());
    		setContenutoCampo(1, 0, "MC", "VERS_PROV_NASC", pf.getProvincia_nascita());
    		setContenutoCampo(1, 0, "MC", "VERS_COM_RESID", pf.getComune_residenza());
    		setContenutoCampo(1, 0, "MC", "VERS_PROV_RESID", pf.getProvincia_residenza());
    		setContenutoCampo(1, 0, "MC", "VERS_CAP_RESID", pf.getCap_residenza());
    		setContenutoCampo(1, 0, "MC", "VERS_INDIR_RESID", pf.getIndirizzo_residenza());
    		setContenutoCampo(1, 0, "MC", "VERSANTE_EMAIL", pf.getE_mail());
    	}
    	setContenutoCampo(1, 0, "MC", "COD_IDENTIFICATIVO", this._dati.getCodiceIdentificativo());
    	setContenutoCampo(1, 0, "MC", "CF_COOBBLIGATO", this._dati.getCfCoobbligato());
    	// The M date uses dd-MM-yyyy while storeRecV writes ddMMyyyy; loadFile removes the dashes,
    	// so both read back in the same shape. format needs a non-null payment date.
    	SimpleDateFormat frm = new SimpleDateFormat("dd-MM-yyyy");
    	// Temporary data leave the displayed balance at its default. validate returns early for
    	// temporary data, so in that case the field is never compared with "0,00".
    	if (!this._dati.isTemporaneo()) {
    		String saldo = Stringhe.formattaEuro(this._dati.getSaldoFinale());
    		// Dots are removed only when the formatted text is longer than 15 characters; shorter
    		// texts keep their separators. validate treats the trimmed text "0,00" as a zero
    		// balance.
    		if (saldo.length() > 15) saldo = Stringhe.replace(saldo, ".", "");
    		setContenutoCampo(1, 0, "MC", "DISPLAY_SALDO_TOT", saldo);
    	}
    	setContenutoCampo(1, 0, "MC", "DT_VERSAMENTO", frm.format(this._dati.getDataVersamento()));
    }
    
    /**
     * Spreads the payment rows over as many V records as needed. Rows are split into credits and
     * debits and checked against the final balance. Then, record by record, the largest eligible
     * row is added: credits while the running balance is not negative, debits otherwise, until no
     * row fits. When a record closes, its last credit or debit may be cut in two so that the
     * record balance is neither negative nor above the amount still to pay, and the remainder goes
     * back into the pool.
     */
    private void splitRecV() throws CtrlSysException {
    	int nDebiti = 0;
    	int nCrediti = 0;
    	RigaF24 lastCredito = null;
    	RigaF24 lastDebito = null;    	
    	// A negative final balance is rejected before any row is looked at.
    	if (this._dati.getSaldoFinale() < 0) { throw new CtrlSysException("splitRecordV(): Saldo Finale negativo."); }
    	Vector v = this._dati.getRigheF24();
    	int nRighe = v.size();
    	if (nRighe == 0) {
    		// With no rows, temporary data still get V record 1 filled with its header fields by
    		// storeRecV; final data are rejected.
    		if (this._dati.isTemporaneo()) {storeRecV(1, new Vector()); return;}
    		throw new CtrlSysException("splitRecordV(): Nessun tributo rilevato.");
    	}
    	Vector crediti = new Vector();
    	Vector debiti = new Vector();
    	long totCredito = 0;
    	long totDebito  = 0;
    	for (int i=0; i<nRighe; i++) {
    		// Null entries are skipped, and anything that is not a RigaF24 stops the build.
    		// Amounts must be digit strings for Long.parseLong.
    		if (v.elementAt(i) == null) continue;
    		if (! (v.elementAt(i) instanceof RigaF24)) { throw new CtrlSysException("splitRecordV(): Tipologia riga F24 non valida '" + v.elementAt(i).toString() + "."); }
    		RigaF24 rF24 = (RigaF24) v.elementAt(i);
    		// A row with a positive credit is classed as a credit only, and its debit is not added
    		// to totDebito. Rows with neither amount positive are dropped and never reach a V
    		// record.
    		if (Long.parseLong(rF24.getCredito()) > 0) {
    			crediti.addElement(rF24);
    			totCredito = totCredito + Long.parseLong(rF24.getCredito());
    		} else {
    			if (Long.parseLong(rF24.getDebito()) > 0) {
    				debiti.addElement(rF24);
    				totDebito = totDebito + Long.parseLong(rF24.getDebito());
    			}
    		}
    	}
    	long saldoFinale = 0;
    	if (!this._dati.isTemporaneo()) {
    		// For final data, the debit total minus the credit total must equal getSaldoFinale
    		// exactly. For example, debits of 500 and 300 with a credit of 200 give 600, and any
    		// other declared balance throws. For temporary data the local saldoFinale stays 0.
    		if ((totDebito + totCredito) == 0) { throw new CtrlSysException("splitRecordV(): Nessun importo rilevato.");	}
    		saldoFinale = totDebito - totCredito; 
    		if (saldoFinale != this._dati.getSaldoFinale()) { throw new CtrlSysException("storeRecV(): Squadratura su Saldo Finale."); }
    	}
    	// Splittare i record
    	int nRecV = 1;
    	// Per-record state: the rows chosen so far, the running balance (debits minus credits), a
    	// counter per section, and the codes that later rows must match.
    	Vector importiRecV = new Vector();
    	long saldoCorrente = 0;
    	RigaF24 selectedRow = null;
    	int rErario = 0;
    	int rInps = 0;
    	int rRegioni = 0;
    	int rEntiLoc = 0;
    	int rInail = 0;
    	int rAltri = 0;
    	int rAccise = 0;
    	int rIva = 0;
    	String noTipoRiga = "";
    	// noTipoRiga lists the section letters the current record cannot take. Model 3 starts with
    	// A and V closed, model 9 with N, M and V, and model 8 with every section except V.
    	// Letters added later come wrapped in quotes, which makes no difference because
    	// getMaxImporto searches with indexOf.
    	if (this._dati.getTipoModello().equals("3")) noTipoRiga = "AV";
    	else if (this._dati.getTipoModello().equals("9")) noTipoRiga = "NMV";
    	else if (this._dati.getTipoModello().equals("8")) noTipoRiga = "EIRLNMA";
    	// "00000000000" means no act code has been chosen yet, and a blank office means no office
    	// yet. The first Erario or Iva row that carries them fixes them for the record, while
    	// Accise rows keep a pair of their own.
    	String eraCodUff = "";
    	String eraCodAtto = "00000000000";
    	String accCodUff = "";
    	String accCodAtto = "00000000000";
    	String codEnteAltri = "";
    	// Set once the record holds a RigaEnti with a positive CreditoICI; getMaxImporto then
    	// skips every further RigaEnti with a positive CreditoICI, so a record takes at most one
    	// such row.
    	boolean noPrimaCasa = false;
    	nCrediti = crediti.size();
    	nDebiti = debiti.size();
    	// Each pass either adds one row or closes the current record; closing can push rows back
    	// into the lists, which keeps the loop running.
    	while ((nCrediti + nDebiti) > 0) {
    		selectedRow = null;
    		// For temporary data the balance is reset before every choice, so neither split branch
    		// below ever fires, debits are taken only once no credits remain, and records close
    		// only when no row fits.
    		if (this._dati.isTemporaneo()) saldoCorrente = 0;
    		// Example with debits of 500 and 300, a credit of 200 and a balance of 600: pass 1
    		// takes the credit (balance -200); pass 2 sees a negative balance and takes debit 500
    		// (balance 300); pass 3 has no credits left and takes debit 300 (balance 600). The
    		// lists are then empty, and the record is written after the loop.
    		if (saldoCorrente >= 0 && nCrediti > 0) {
    			selectedRow = getMaxImporto(crediti, noTipoRiga, noPrimaCasa, eraCodUff, eraCodAtto, accCodUff, accCodAtto,codEnteAltri);
    			if (selectedRow != null) {
    				lastCredito = selectedRow;
    				crediti.remove(selectedRow);
    			}
    			// In this branch a debit is taken only when no credit fits and the balance is
    			// still below the amount left to pay.
    			if (selectedRow == null && saldoCorrente < saldoFinale) {
    				selectedRow = getMaxImporto(debiti, noTipoRiga, noPrimaCasa, eraCodUff, eraCodAtto, accCodUff, accCodAtto,codEnteAltri);
    				if (selectedRow != null) {
    					lastDebito = selectedRow;
    					debiti.remove(selectedRow);
    				}	
    			}
    		} else {
    			// Reached when the balance is negative or no credits remain.
    			selectedRow = getMaxImporto(debiti, noTipoRiga, noPrimaCasa, eraCodUff, eraCodAtto, accCodUff, accCodAtto,codEnteAltri);
    			if (selectedRow != null) {
    				lastDebito = selectedRow;
    				debiti.remove(selectedRow);
    			}
    		}
    		if (selectedRow != null) {
    			// Both amounts are applied because a row chosen as a credit can also carry a
    			// debit.
    			saldoCorrente = saldoCorrente - Long.parseLong(selectedRow.getCredito());
        		saldoCorrente = saldoCorrente + Long.parseLong(selectedRow.getDebito());
        		if (selectedRow instanceof RigaErario) {
        			// The caps per record are 6 Erario, 4 Inps, 4 Regioni, 4 Enti, 3 Inail, 2
        			// Altri, 7 Accise and 28 Iva rows. Reaching a cap appends the section letter,
        			// so getMaxImporto stops offering that section. These are the same slot counts
        			// that loadFile reads back.
        			rErario ++;
        			if (rErario == 6) noTipoRiga = noTipoRiga + "'E'";
        			// Only the first non-blank office and the first non-zero act are kept;
        			// getMaxImporto has already filtered later rows so that they agree with them.
        			if (eraCodUff.trim().length() == 0) eraCodUff = ((RigaErario)selectedRow).getCodUffFinanziario();
        			if (eraCodAtto.equals("00000000000")) eraCodAtto = ((RigaErario)selectedRow).getCodAtto();
        		} else {
        			if (selectedRow instanceof RigaInps) {
        				rInps++;
        				if (rInps == 4) noTipoRiga = noTipoRiga + "'I'";
        			} else {
        				if (selectedRow instanceof RigaRegioni) {
        					rRegioni++;
        					if (rRegioni == 4) noTipoRiga = noTipoRiga + "'R'";
        				} else {
        					if (selectedRow instanceof RigaEnti) {
        						rEntiLoc++;
        						if (rEntiLoc == 4) noTipoRiga = noTipoRiga + "'L'";
        						// Marks the record as soon as it holds a RigaEnti with a positive
        						// CreditoICI.
        						if (Long.parseLong(((RigaEnti)selectedRow).getCreditoICI()) > 0) noPrimaCasa = true;
        					} else {
        						if (selectedRow instanceof RigaInail) {
        							rInail++;
        							if (rInail == 3) noTipoRiga = noTipoRiga + "'N'";
        						} else {
        							if (selectedRow instanceof RigaAltri) {
        								rAltri++;
        								if (rAltri == 2) noTipoRiga = noTipoRiga + "'M'";
        								// Overwritten with every Altri row. getMaxImporto uses it
        								// to keep Altri rows of the same ente together, and
        								// impostaRiga later enforces the same rule through
        								// M_CODICE.
        								codEnteAltri = ((RigaAltri)selectedRow).getCodEnte();
        							} else {
        								if (selectedRow instanceof RigaAccise) {
        									rAccise++;
        									if (rAccise == 7) noTipoRiga = noTipoRiga + "'A'";
        									if (accCodUff.trim().length() == 0) accCodUff = ((RigaAccise)selectedRow).getCodUff();
        									if (accCodAtto.equals("00000000000")) accCodAtto = ((RigaAccise)selectedRow).getCodAtto(); 
        								} else {
        									if (selectedRow instanceof RigaIva) {
        										rIva++;
        										if (rIva == 28) noTipoRiga = noTipoRiga + "'V'";
        										// Iva rows share the Erario office and act pair, so
        										// Erario and Iva rows in one record must agree on
        										// both.
        										if (eraCodUff.trim().length() == 0) eraCodUff = ((RigaIva)selectedRow).getCodUfficio();
        	        			                if (eraCodAtto.equals("00000000000")) eraCodAtto = ((RigaIva)selectedRow).getCodAtto();
        									}
        								}
        							}
        						}
        					}
        				}
        			}
        		}
        		importiRecV.addElement(selectedRow);
    		} else {
    			// No row fits, so the record is closed. A negative balance means the last credit
    			// overshot, and it is cut back first.
    			if (saldoCorrente < 0 && lastCredito != null) {
    				// If the last credit equals the overshoot, it goes back into the pool whole.
    				// If that leaves the record empty, the payment cannot be balanced, and the
    				// build stops with a message naming the section.
    				if (Long.parseLong(lastCredito.getCredito()) == Math.abs(saldoCorrente)) {
    					crediti.addElement(lastCredito);
    					importiRecV.removeElement(lastCredito);    					
    					if (importiRecV.size() == 0) {
    						String tipoRiga = "Erario";
    						if (lastCredito instanceof RigaInps) tipoRiga = "INPS";
    						else if (lastCredito instanceof RigaRegioni) tipoRiga = "Regioni";
    						else if (lastCredito instanceof RigaEnti) tipoRiga = "Enti Locali";
    						else if (lastCredito instanceof RigaInail) tipoRiga = "INAIL";
    						else if (lastCredito instanceof RigaAltri) {
    							String codEnte = ((RigaAltri) lastCredito).getCodEnte();
    							try {
    								// Altri and Accise rows are named by the description from
    								// their lookup list, or by their code when the list cannot be
    								// read.
    								tipoRiga = ListaAltriEnti.getEnte(codEnte).getDescrizione();
    							} catch (IOException e) {
    								tipoRiga = "Altri Enti: Codice '" + codEnte + "'";
    							}
    						} else if (lastCredito instanceof RigaAccise) {
    							String codEnte = ((RigaAccise) lastCredito).getCodEnte();
    							try {
    								tipoRiga = ListaEntiAccise.getEnte(codEnte).getDescrizione();
    							} catch (IOException e) {
    								tipoRiga = "ACCISE: Ente '" + codEnte + "'";
    							}
    						}
    						throw new CtrlSysException("Squadatura Contabile: Non è possibile creare un pagamento contenente la sola riga " + tipoRiga + " con importo a credito di " + Stringhe.formattaEuro(lastCredito.getCredito()) + "€");
    					}
    				} else {
    					// Otherwise the credit is split. For a record with a debit of 300 and a
    					// credit of 500 (balance -200), the clone gets a credit of 200 and returns
    					// to the pool, the original keeps 500 - 200 = 300, and the record balances
    					// to 0.
    					RigaF24 appo = clonazioneRiga(lastCredito, 0, Math.abs(saldoCorrente));
    					crediti.addElement(appo);    					
    					// The new amount is padded with leading zeros and cut to its last 15
    					// characters, the same width clonazioneRiga uses.
    					String sImporto = "000000000000000" + Long.toString(Long.parseLong(lastCredito.getCredito()) + saldoCorrente);
    					lastCredito.setCredito(sImporto.substring(sImporto.length() - 15));    					
    					// For a RigaInps whose causale has matricola format "3", the matricola
    					// depends on the amount, so Stringhe.calcMatrINPS3 recomputes it for both
    					// halves. The amount passed is floor(amount / 100), so 12345 gives 123,
    					// and anno is the four characters of RifDa starting at index 2.
    					if (lastCredito instanceof RigaInps) {
    						RigaInps rigaInps = (RigaInps) lastCredito;
    						String causale = rigaInps.getCausale().trim();
    						StrCausaleInps strCaus = null;
    						try {
        						strCaus = ListaCausaliInps.getCausale(causale);
    						} catch (IOException e) {
    							// When the causale list cannot be read, the stack trace is printed
    							// and both halves keep their old matricola.
    							e.printStackTrace();
    						}
    						if (strCaus != null && strCaus.getFormatMatr().equals("3")) {
        						String matricola = rigaInps.getMatricola();
        						long impEuro = (long) Math.floor(Long.parseLong(rigaInps.getCredito()) / 100.0);
        						String anno = rigaInps.getRifDa().substring(2, 6);
        						String sede = rigaInps.getCodSede();
        						matricola = Stringhe.calcMatrINPS3(matricola, causale, impEuro, anno, sede);
        						rigaInps.setMatricola(matricola);
        						// The same recomputation for the clone, which is already back in
        						// the credit pool.
        						rigaInps = (RigaInps) appo;
        						matricola = rigaInps.getMatricola();
        						impEuro = (long) Math.floor(Long.parseLong(rigaInps.getCredito()) / 100.0);
        						anno = rigaInps.getRifDa().substring(2, 6);
        						sede = rigaInps.getCodSede();
        						matricola = Stringhe.calcMatrINPS3(matricola, causale, impEuro, anno, sede);
        						rigaInps.setMatricola(matricola);
    						}
    					}
    				}
					// After the cut, the record holds exactly as much credit as debit.
					saldoCorrente = 0;
    			} else {
    				// A balance above the amount left to pay means the last debit overshot. The
    				// excess goes back into the pool, whole if it equals that debit and as a clone
    				// otherwise. Example: with 600 left, a balance of 800 and a last debit of 500,
    				// the clone carries 200 and the original keeps 300.
    				if (saldoCorrente > saldoFinale && lastDebito != null) {
    					if (Long.parseLong(lastDebito.getDebito()) == (saldoCorrente - saldoFinale)) {
    						debiti.addElement(lastDebito);
    						importiRecV.removeElement(lastDebito);
    					} else {
    						RigaF24 appo = clonazioneRiga(lastDebito, (saldoCorrente - saldoFinale), 0);
    						debiti.addElement(appo);    						
    						String sImporto = "000000000000000" + Long.toString(Long.parseLong(lastDebito.getDebito()) - Long.parseLong(appo.getDebito())); 
    						lastDebito.setDebito(sImporto.substring(sImporto.length() - 15));    						
    						// The same matricola recomputation as for credits, using the debit
    						// amounts of both halves.
    						if (lastDebito instanceof RigaInps) {
        						RigaInps rigaInps = (RigaInps) lastDebito;
        						String causale = rigaInps.getCausale().trim();
        						StrCausaleInps strCaus = null;
        						try {
            						strCaus = ListaCausaliInps.getCausale(causale);
        						} catch (IOException e) {
        							e.printStackTrace();
        						}
        						if (strCaus != null && strCaus.getFormatMatr().equals("3")) {
        	   						String matricola = rigaInps.getMatricola();
        	   						long impEuro = (long) Math.floor(Long.parseLong(rigaInps.getDebito()) / 100.0);
        	   						String anno = rigaInps.getRifDa().substring(2, 6);
        	   						String sede = rigaInps.getCodSede();
        	   						matricola = Stringhe.calcMatrINPS3(matricola, causale, impEuro, anno, sede);
        	   						rigaInps.setMatricola(matricola);
        	   						rigaInps = (RigaInps) appo;
        	   						matricola = rigaInps.getMatricola();
        	   						impEuro = (long) Math.floor(Long.parseLong(rigaInps.getDebito()) / 100.0);
        	   						anno = rigaInps.getRifDa().substring(2, 6);
        	   						sede = rigaInps.getCodSede();
        	   						matricola = Stringhe.calcMatrINPS3(matricola, causale, impEuro, anno, sede);
        	   						rigaInps.setMatricola(matricola);
        	   					 }
    						}
    					}
						// The record now pays exactly what was left.
						saldoCorrente = saldoFinale;
    				}
   				}
    			// The amount left for later records drops by this record's balance. After a debit
    			// cut it becomes 0, so every later record must balance to zero; after a credit cut
    			// it is unchanged.
    			saldoFinale = saldoFinale - saldoCorrente;
    			// Writes the chosen rows into V record nRecV, which already exists as a default
    			// record.
    			storeRecV(nRecV, importiRecV);
    			nRecV = nRecV + 1;
    			// The limit is tested after the write and the increment, so closing the 2500th
    			// record in this branch already throws.
    			if (nRecV > 2500) { throw new CtrlSysException("storeRecV(): Superato il numero massimo di 2500 Record di tipo V gestibili."); }
    			importiRecV = new Vector();
    			rErario = 0;
    			rInps = 0;
    			rRegioni = 0;
    			rEntiLoc = 0;
    			rInail = 0;
    			rAltri = 0;
    			rAccise = 0;
    			rIva = 0;
    			saldoCorrente = 0;
    			// For the next record, the closed-section list starts again from the model's
    			// defaults, and so do the codes, the flags and the counters.
    			noTipoRiga = ""; 
    			if (this._dati.getTipoModello().equals("3")) noTipoRiga = "AV";
    	    	else if (this._dati.getTipoModello().equals("9")) noTipoRiga = "NMV";
    	    	else if (this._dati.getTipoModello().equals("8")) noTipoRiga = "EIRLNMA";
    			eraCodUff = "";
    			eraCodAtto = "00000000000";
    			accCodUff = "";
    			accCodAtto = "00000000000";
    			noPrimaCasa = false;
    			codEnteAltri = "";
    			lastCredito = null;
    			lastDebito = null;
    			//Dopo lo storeRecV() creo un nuovo blocco di record V solo se ho altre righe da inserire
    			if (debiti.size() > 0 || crediti.size() > 0) {
    				if (this._dati.getTipoModello().equals("3"))
    		        	this._f24.getPagamento(1).addRecV(StruttureF24.getDefaultRecV3());
    		        else if (this._dati.getTipoModello().equals("9"))
    		        	this._f24.getPagamento(1).addRecV(StruttureF24.getDefaultRecV9());
    		        else if (this._dati.getTipoModello().equals("8"))
    		        	this._f24.getPagamento(1).addRecV(StruttureF24.getDefaultRecV8());
    			}
    		}
    		// Rows pushed back while closing a record are counted again here.
    		nCrediti = crediti.size();
    		nDebiti = debiti.size();
    	}
    	// Writes the last record when the lists ran out with rows pending. When the final pass
    	// closed a record instead, importiRecV is empty and nothing more is written.
    	if (importiRecV.size() > 0) storeRecV(nRecV, importiRecV);
    }
    
    /**
     * Writes one V record: the header, each row into the next free slot of its section, and, for
     * final data, the totals of each section and the delega balance.
     */
    private void storeRecV(int nRecV, Vector importiRecV) throws CtrlSysException {
    	String cf = this._dati.getContribuente().getCodiceFiscale();
    	// V records carry the date as ddMMyyyy.
    	SimpleDateFormat frm = new SimpleDateFormat("ddMMyyyy");
    	String dtVers = frm.format(this._dati.getDataVersamento());
    	int rErario = 0;
    	int rInps = 0;
    	int rRegioni = 0;
    	int rEntiLoc = 0;
    	int rInail = 0;
    	int rAltri = 0;
    	int rAccise = 0;
    	int rIva = 0;
    	long tErarioC = 0;
    	long tErarioD = 0;
    	long tInpsC = 0;
    	long tInpsD = 0;
    	long tRegioniC = 0;
    	long tRegioniD = 0;
    	long tEntiLocC = 0;
    	long tEntiLocD = 0;
    	long tInailC = 0;
    	long tInailD = 0;
    	long tAltriC = 0;
    	long tAltriD = 0;
    	long tAcciseD = 0;
    	long tIvaD = 0;
    	// The record type key is "V" followed by the model code, for example "V3", and it selects
    	// the field layout.
    	String tipoRecV = "V" + this._dati.getTipoModello();
    	RigaF24 selectedRow = null;
    	setContenutoCampo(1, nRecV, tipoRecV, "CONTR_CF", cf);
    	// PROG_MOD is set to "1" here; validate rewrites it with the payment number.
    	setContenutoCampo(1, nRecV, tipoRecV, "PROG_MOD", "1");
    	setContenutoCampo(1, nRecV, tipoRecV, "TIPO_MOD", this._dati.getTipoModello());
    	int nRows = importiRecV.size();
    	// Slot numbers start again at 1 for each section in each record, so rows Erario, Inps,
    	// Erario fill E_R1, I_R1 and E_R2. Rows of any other class are skipped.
    	for (int nRiga = 1; nRiga <= nRows; nRiga++) {
    		selectedRow = (RigaF24) importiRecV.elementAt(nRiga - 1);
    		if (selectedRow instanceof RigaErario) {
    			rErario ++;
    			tErarioC = tErarioC + Long.parseLong(selectedRow.getCredito());
    			tErarioD = tErarioD + Long.parseLong(selectedRow.getDebito());
    			impostaRiga(1, nRecV, tipoRecV, rErario, selectedRow);
    		} else {
    			if (selectedRow instanceof RigaInps) {
    				rInps ++;
    				tInpsC = tInpsC + Long.parseLong(selectedRow.getCredito());
        			tInpsD = tInpsD + Long.parseLong(selectedRow.getDebito());
    				impostaRiga(1, nRecV, tipoRecV, rInps, selectedRow);
    			} else {
    				if (selectedRow instanceof RigaRegioni) {
    					rRegioni ++;
    					tRegioniC = tRegioniC + Long.parseLong(selectedRow.getCredito());
            			tRegioniD = tRegioniD + Long.parseLong(selectedRow.getDebito());
    					impostaRiga(1, nRecV, tipoRecV, rRegioni, selectedRow);
    				} else {
    					if (selectedRow instanceof RigaEnti) {
    						rEntiLoc ++;
    						tEntiLocC = tEntiLocC + Long.parseLong(selectedRow.getCredito());
                			tEntiLocD = tEntiLocD + Long.parseLong(selectedRow.getDebito());
    						impostaRiga(1, nRecV, tipoRecV, rEntiLoc, selectedRow);
    					} else {
    						if (selectedRow instanceof RigaInail) {
    							rInail ++;
    							tInailC = tInailC + Long.parseLong(selectedRow.getCredito());
                    			tInailD = tInailD + Long.parseLong(selectedRow.getDebito());
    							impostaRiga(1, nRecV, tipoRecV, rInail, selectedRow);
    						} else {
    							if (selectedRow instanceof RigaAltri) {
    								rAltri ++;
    								tAltriC = tAltriC + Long.parseLong(selectedRow.getCredito());
                         			tAltriD = tAltriD + Long.parseLong(selectedRow.getDebito());
    								impostaRiga(1, nRecV, tipoRecV, rAltri, selectedRow);
    							} else {
    								if (selectedRow instanceof RigaAccise) {
    									rAccise ++;
    									tAcciseD = tAcciseD + Long.parseLong(selectedRow.getDebito());
    									impostaRiga(1, nRecV, tipoRecV, rAccise, selectedRow);
    								} else {
    									if (selectedRow instanceof RigaIva) {
    										rIva ++;
    										tIvaD = tIvaD + Long.parseLong(selectedRow.getDebito());
    										impostaRiga(1, nRecV, tipoRecV, rIva, selectedRow);
    									}
    								}
    							}
    						}
    					}
    				}
    			}
    		}
    	}
    	// Totals are written only for final data; temporary records hold only their rows and
    	// header.
    	if (!this._dati.isTemporaneo()) {
    		// A section's totals are written only when it has some amount. The sign is "N" when
    		// credits exceed debits and "P" otherwise, followed by the absolute difference.
    		// Example with a debit of 300 and a credit of 500: E_TO_DE 300, E_TO_CR 500, E_SG_SA
    		// N, E_TO_SA 200.
    		if ((tErarioD + tErarioC) != 0) {
    			if (tErarioD != 0) setContenutoCampo(1, nRecV, tipoRecV, "E_TO_DE", Long.toString(tErarioD));
    			if (tErarioC != 0) setContenutoCampo(1, nRecV, tipoRecV, "E_TO_CR", Long.toString(tErarioC));
    			setContenutoCampo(1, nRecV, tipoRecV, "E_SG_SA", (tErarioC > tErarioD) ? "N" : "P");
    			setContenutoCampo(1, nRecV, tipoRecV, "E_TO_SA", Long.toString(Math.abs(tErarioD - tErarioC)));
    		}
    		if ((tInpsD + tInpsC) != 0) {
    			if (tInpsD != 0) setContenutoCampo(1, nRecV, tipoRecV, "I_TO_DE", Long.toString(tInpsD));
    			if (tInpsC != 0) setContenutoCampo(1, nRecV, tipoRecV, "I_TO_CR", Long.toString(tInpsC));
    			setContenutoCampo(1, nRecV, tipoRecV, "I_SG_SA", (tInpsC > tInpsD) ? "N" : "P");
    			setContenutoCampo(1, nRecV, tipoRecV, "I_TO_SA", Long.toString(Math.abs(tInpsD - tInpsC)));
    		}
    		if ((tRegioniD + tRegioniC) != 0) {
    			if (tRegioniD != 0) setContenutoCampo(1, nRecV, tipoRecV, "R_TO_DE", Long.toString(tRegioniD));
    			if (tRegioniC != 0) setContenutoCampo(1, nRecV, tipoRecV, "R_TO_CR", Long.toString(tRegioniC));
    			setContenutoCampo(1, nRecV, tipoRecV, "R_SG_SA", (tRegioniC > tRegioniD) ? "N" : "P");
    			setContenutoCampo(1, nRecV, tipoRecV, "R_TO_SA", Long.toString(Math.abs(tRegioniD - tRegioniC)));
    		}
    		if ((tEntiLocD + tEntiLocC) != 0) {
    			if (tEntiLocD != 0) setContenutoCampo(1, nRecV, tipoRecV, "L_TO_DE", Long.toString(tEntiLocD));
    			if (tEntiLocC != 0) setContenutoCampo(1, nRecV, tipoRecV, "L_TO_CR", Long.toString(tEntiLocC));
    			setContenutoCampo(1, nRecV, tipoRecV, "L_SG_SA", (tEntiLocC > tEntiLocD) ? "N" : "P");
    			setContenutoCampo(1, nRecV, tipoRecV, "L_TO_SA", Long.toString(Math.abs(tEntiLocD - tEntiLocC)));
    		}
    		if ((tInailD + tInailC) != 0) {
    			if (tInailD != 0) setContenutoCampo(1, nRecV, tipoRecV, "N_TO_DE", Long.toString(tInailD));
    			if (tInailC != 0) setContenutoCampo(1, nRecV, tipoRecV, "N_TO_CR", Long.toString(tInailC));
    			setContenutoCampo(1, nRecV, tipoRecV, "N_SG_SA", (tInailC > tInailD) ? "N" : "P");
    			setContenutoCampo(1, nRecV, tipoRecV, "N_TO_SA", Long.toString(Math.abs(tInailD - tInailC)));
    		}
    		if ((tAltriD + tAltriC) != 0) {
    			if (tAltriD != 0) setContenutoCampo(1, nRecV, tipoRecV, "M_TO_DE", Long.toString(tAltriD));
    			if (tAltriC != 0) setContenutoCampo(1, nRecV, tipoRecV, "M_TO_CR", Long.toString(tAltriC));
    			setContenutoCampo(1, nRecV, tipoRecV, "M_SG_SA", (tAltriC > tAltriD) ? "N" : "P");
    			setContenutoCampo(1, nRecV, tipoRecV, "M_TO_SA", Long.toString(Math.abs(tAltriD - tAltriC)));
    		}
    		// Accise and Iva rows carry only debits, so their sign is fixed at "P" and their
    		// balance equals their debit total.
    		if (tAcciseD != 0) {
   				setContenutoCampo(1, nRecV, tipoRecV, "A_TO_DE", Long.toString(tAcciseD));
   				setContenutoCampo(1, nRecV, tipoRecV, "A_SG_SA", "P");
   				setContenutoCampo(1, nRecV, tipoRecV, "A_TO_SA", Long.toString(tAcciseD));
   			}
   			if (tIvaD != 0) {
   				setContenutoCampo(1, nRecV, tipoRecV, "V_TO_DE", Long.toString(tIvaD));
   				setContenutoCampo(1, nRecV, tipoRecV, "V_SG_SA", "P");
   				setContenutoCampo(1, nRecV, tipoRecV, "V_TO_SA", Long.toString(tIvaD));
   			}
   			// The delega balance is the sum of all section balances: an Erario debit of 300 and
   			// credit of 500 plus an Inps debit of 400 give -200 + 400 = 200. A negative sum stops
   			// the build.
   			long saldoDelega = (tErarioD - tErarioC) + (tInpsD - tInpsC) + (tRegioniD - tRegioniC) + (tEntiLocD - tEntiLocC) + (tInailD - tInailC) + (tAltriD - tAltriC) + (tAcciseD) + (tIvaD);
   			if (saldoDelega < 0) { throw new CtrlSysException("storeRecV(): Squadratura su Saldo di Delega."); }
   			setContenutoCampo(1, nRecV, tipoRecV, "SALDO", Long.toString(saldoDelega));
   			setContenutoCampo(1, nRecV, tipoRecV, "DT_VERSAMENTO", dtVers);
    	}
    }
    
    /**
     * Writes one row into slot progRiga of its section. Field names follow
     * "<section>_R<slot>_C<column>", and the layout for tipoRecV decides where they sit. A row of
     * a class not listed here writes nothing.
     */
    private void impostaRiga(int nInvio, int progRecV, String tipoRecV, int progRiga, RigaF24 rF24) throws CtrlSysException {
    	String prRiga = Integer.toString(progRiga);
    	if (rF24 instanceof RigaErario) {
        	RigaErario rErario = (RigaErario) rF24;
        	setContenutoCampo(nInvio, progRecV, tipoRecV, "E_R" + prRiga + "_C1", rErario.getCodTributo());
        	setContenutoCampo(nInvio, progRecV, tipoRecV, "E_R" + prRiga + "_C2", rErario.getRatRegProv());
        	setContenutoCampo(nInvio, progRecV, tipoRecV, "E_R" + prRiga + "_C3", rErario.getAnnoRif());
        	setContenutoCampo(nInvio, progRecV,tipoRecV, "E_R" + prRiga + "_C4", rErario.getCodUffFinanziario());
        	setContenutoCampo(nInvio, progRecV, tipoRecV, "E_R" + prRiga + "_C5", rErario.getCodAtto());
        	setContenutoCampo(nInvio, progRecV, tipoRecV, "E_R" + prRiga + "_C6", rErario.getDebito());
        	setContenutoCampo(nInvio, progRecV, tipoRecV, "E_R" + prRiga + "_C7", rErario.getCredito());
        } else {
        	if (rF24 instanceof RigaInps) {
            	RigaInps rInps = (RigaInps) rF24;
            	setContenutoCampo(nInvio, progRecV, tipoRecV, "I_R" + prRiga + "_C1", rInps.getCodSede());
            	setContenutoCampo(nInvio, progRecV, tipoRecV, "I_R" + prRiga + "_C2", rInps.getCausale());
            	setContenutoCampo(nInvio, progRecV, tipoRecV, "I_R" + prRiga + "_C3", rInps.getMatricola());
            	setContenutoCampo(nInvio, progRecV, tipoRecV, "I_R" + prRiga + "_C4", rInps.getRifDa());
            	setContenutoCampo(nInvio, progRecV, tipoRecV, "I_R" + prRiga + "_C5", rInps.getRifA());
            	setContenutoCampo(nInvio, progRecV, tipoRecV, "I_R" + prRiga + "_C6", rInps.getDebito());
            	setContenutoCampo(nInvio, progRecV, tipoRecV, "I_R" + prRiga + "_C7", rInps.getCredito());
            } else {
            	if (rF24 instanceof RigaRegioni) {
                	RigaRegioni rRegioni = (RigaRegioni) rF24;
                	setContenutoCampo(nInvio, progRecV, tipoRecV, "R_R" + prRiga + "_C1", rRegioni.getCodRegione());
                	setContenutoCampo(nInvio, progRecV, tipoRecV, "R_R" + prRiga + "_C2", rRegioni.getCodTributo());
                	setContenutoCampo(nInvio, progRecV, tipoRecV, "R_R" + prRiga + "_C3", rRegioni.getRateazione());
                	setContenutoCampo(nInvio, progRecV, tipoRecV, "R_R" + prRiga + "_C4", rRegioni.getAnnoRif());
                	setContenutoCampo(nInvio, progRecV, tipoRecV, "R_R" + prRiga + "_C5", rRegioni.getDebito());
                	setContenutoCampo(nInvio, progRecV, tipoRecV, "R_R" + prRiga + "_C6", rRegioni.getCredito());
                } else {
                	if (rF24 instanceof RigaEnti) {
                    	RigaEnti rEnti = (RigaEnti) rF24;
                    	setContenutoCampo(nInvio, progRecV, tipoRecV, "L_R" + prRiga + "_C1", rEnti.getCodEnte());
                    	setContenutoCampo(nInvio, progRecV, tipoRecV, "L_R" + prRiga + "_C2", rEnti.getChkRavvedimento());
                    	setContenutoCampo(nInvio, progRecV, tipoRecV, "L_R" + prRiga + "_C3", rEnti.getChkImmobVariati());
                    	setContenutoCampo(nInvio, progRecV, tipoRecV, "L_R" + prRiga + "_C4", rEnti.getChkAcconto());
                    	setContenutoCampo(nInvio, progRecV, tipoRecV, "L_R" + prRiga + "_C5", rEnti.getChkSaldo());
                    	setContenutoCampo(nInvio, progRecV, tipoRecV, "L_R" + prRiga + "_C6", rEnti.getNumImmobili());
                    	setContenutoCampo(nInvio, progRecV, tipoRecV, "L_R" + prRiga + "_C7", rEnti.getCreditoICI());
                    	setContenutoCampo(nInvio, progRecV, tipoRecV, "L_R" + prRiga + "_C8", rEnti.getCodTributo());
                    	setContenutoCampo(nInvio, progRecV, tipoRecV, "L_R" + prRiga + "_C9", rEnti.getRateazione());
                    	setContenutoCampo(nInvio, progRecV, tipoRecV, "L_R" + prRiga + "_C10", rEnti.getAnnoRif());
                    	setContenutoCampo(nInvio, progRecV, tipoRecV, "L_R" + prRiga + "_C11", rEnti.getDebito());
                    	setContenutoCampo(nInvio, progRecV, tipoRecV, "L_R" + prRiga + "_C12", rEnti.getCredito());
                    } else {
                    	if (rF24 instanceof RigaInail) {
                        	RigaInail rInail = (RigaInail) rF24;
                        	setContenutoCampo(nInvio, progRecV, tipoRecV, "N_R" + prRiga + "_C1", rInail.getCodSede());
                        	setContenutoCampo(nInvio, progRecV, tipoRecV, "N_R" + prRiga + "_C2", rInail.getNroPosAss());
                        	setContenutoCampo(nInvio, progRecV, tipoRecV, "N_R" + prRiga + "_C3", rInail.getCodControlloPA());
                        	setContenutoCampo(nInvio, progRecV, tipoRecV, "N_R" + prRiga + "_C4", rInail.getNroRif());
                        	setContenutoCampo(nInvio, progRecV, tipoRecV, "N_R" + prRiga + "_C5", rInail.getCausale());
                        	setContenutoCampo(nInvio, progRecV, tipoRecV, "N_R" + prRiga + "_C6", rInail.getDebito());
                        	setContenutoCampo(nInvio, progRecV, tipoRecV, "N_R" + prRiga + "_C7", rInail.getCredito());
                        } else {
                        	if (rF24 instanceof RigaAltri) {
                            	//E' importante avere un ulteriore controllo sulla coerenza del campo Codice Ente.
                            	RigaAltri rAltri = (RigaAltri) rF24;
                            	//Controllo sul Campo COD_ENTE
                            	if (prRiga.equals("1")) {
                            		// Slot 1 sets M_CODICE for the whole record; a later Altri
                            		// slot must carry the same ente, or the build fails.
                            		setContenutoCampo(nInvio, progRecV, tipoRecV, "M_CODICE", rAltri.getCodEnte());
                            	} else {
                            		String oldCod = getContenutoCampo(nInvio, progRecV, tipoRecV, "M_CODICE");
                            		if (!oldCod.equals(rAltri.getCodEnte())) { throw new CtrlSysException("Impostazione riga 'Altri Enti', Codice Ente non compatibile con quello delle righe già inserite."); }
                            	}
                            	setContenutoCampo(nInvio, progRecV, tipoRecV, "M_R" + prRiga + "_C1", rAltri.getCodSede());
                            	setContenutoCampo(nInvio, progRecV, tipoRecV, "M_R" + prRiga + "_C2", rAltri.getCausale());
                            	setContenutoCampo(nInvio, progRecV, tipoRecV, "M_R" + prRiga + "_C3", rAltri.getCodPosAss());
                            	setContenutoCampo(nInvio, progRecV, tipoRecV, "M_R" + prRiga + "_C4", rAltri.getRifDa());
                            	setContenutoCampo(nInvio, progRecV, tipoRecV, "M_R" + prRiga + "_C5", rAltri.getRifA());
                            	setContenutoCampo(nInvio, progRecV, tipoRecV, "M_R" + prRiga + "_C6", rAltri.getDebito());
                            	setContenutoCampo(nInvio, progRecV, tipoRecV, "M_R" + prRiga + "_C7", rAltri.getCredito());
                            } else {
                            	if (rF24 instanceof RigaAccise) {                                	
                                	RigaAccise rAccise = (RigaAccise) rF24;
                                	// Accise rows have no credit column; their debit goes into C9.
                                	setContenutoCampo(nInvio, progRecV, tipoRecV, "A_R" + prRiga + "_C1", rAccise.getCodEnte());
                                	setContenutoCampo(nInvio, progRecV, tipoRecV, "A_R" + prRiga + "_C2", rAccise.getSiglaProv());
                                	setContenutoCampo(nInvio, progRecV, tipoRecV, "A_R" + prRiga + "_C3", rAccise.getCodTributo());
                                	setContenutoCampo(nInvio, progRecV, tipoRecV, "A_R" + prRiga + "_C4", rAccise.getIdentificativo());
                                	setContenutoCampo(nInvio, progRecV, tipoRecV, "A_R" + prRiga + "_C5", rAccise.getRateazione());
                                	setContenutoCampo(nInvio, progRecV, tipoRecV, "A_R" + prRiga + "_C6", rAccise.getPeriodoRif());
                                	setContenutoCampo(nInvio, progRecV, tipoRecV, "A_R" + prRiga + "_C7", rAccise.getCodUff());
                                	setContenutoCampo(nInvio, progRecV, tipoRecV, "A_R" + prRiga + "_C8", rAccise.getCodAtto());
                                	setContenutoCampo(nInvio, progRecV, tipoRecV, "A_R" + prRiga + "_C9", rAccise.getDebito());
                                } else {
                                	if (rF24 instanceof RigaIva) {
                                    	RigaIva rIva = (RigaIva) rF24;
                                    	// COD_UFF and COD_ATTO belong to the record, not to the
                                    	// slot. They are written only when the row has a non-blank
                                    	// office or an act code above zero, and the act code must
                                    	// be a digit string for Long.parseLong.
                                    	if (rIva.getCodUfficio().trim().length() > 0) setContenutoCampo(nInvio, progRecV, tipoRecV, "COD_UFF", rIva.getCodUfficio());
                                    	if (Long.parseLong(rIva.getCodAtto()) > 0) setContenutoCampo(nInvio, progRecV, tipoRecV, "COD_ATTO", rIva.getCodAtto());
                                    	setContenutoCampo(nInvio, progRecV, tipoRecV, "V_R" + prRiga + "_C1", rIva.getTipo());
                                    	setContenutoCampo(nInvio, progRecV, tipoRecV, "V_R" + prRiga + "_C2", rIva.getElemIdent());
                                    	setContenutoCampo(nInvio, progRecV, tipoRecV, "V_R" + prRiga + "_C3", rIva.getCodTributo());
                                    	setContenutoCampo(nInvio, progRecV, tipoRecV, "V_R" + prRiga + "_C4", rIva.getAnnoRif());
                                    	setContenutoCampo(nInvio, progRecV, tipoRecV, "V_R" + prRiga + "_C5", rIva.getDebito());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
        
    /**
     * Returns the eligible row with the largest amount, or null when no row is eligible or every
     * eligible amount is zero. Eligibility depends on the row and on the per-record state that
     * splitRecV passes in, none of which is changed here.
     */
    private RigaF24 getMaxImporto(Vector v, String noTipoRiga, boolean noPrimaCasa, String eraCodUff, String eraCodAtto, String accCodUff, String accCodAtto, String CodEnteAltri) {
    	RigaF24 selected = null;
    	long oldCredito = 0;
    	long oldDebito = 0;
    	long current = 0;
    	for (int i=0; i<v.size(); i++) {
    		// Every element must be a RigaF24; splitRecV puts only such rows into these lists.
    		RigaF24 rF24 = (RigaF24) v.elementAt(i);
    		//Controllo su limiti massimi di tipo di riga (es.: righe Erario=6 ecc... ecc...)
    		if (((rF24 instanceof RigaErario) && (noTipoRiga.indexOf("E") > -1)) ||
    			((rF24 instanceof RigaInps) && (noTipoRiga.indexOf("I") > -1)) ||
    			((rF24 instanceof RigaRegioni) && (noTipoRiga.indexOf("R") > -1)) ||
    			((rF24 instanceof RigaEnti) && (noTipoRiga.indexOf("L") > -1)) ||
    			((rF24 instanceof RigaInail) && (noTipoRiga.indexOf("N") > -1)) ||
    			((rF24 instanceof RigaAltri) && (noTipoRiga.indexOf("M") > -1)) ||
    			((rF24 instanceof RigaAccise) && (noTipoRiga.indexOf("A") > -1)) ||
    			((rF24 instanceof RigaIva) && (noTipoRiga.indexOf("V") > -1))) continue;
    		//Controllo sulla coerenza di Codice Ufficio e Codice Atto di Erario
    		if (rF24 instanceof RigaErario) {
    			// Erario rows are excluded once an Accise office or act is fixed, and Accise rows
    			// once an Erario or Iva office or act is fixed, so a record holding one kind with
    			// such codes does not take the other.
    			if (accCodUff.trim().length() > 0 || !accCodAtto.equals("00000000000")) continue;
    			if (eraCodUff.trim().length() > 0 || !eraCodAtto.equals("00000000000")) {
    				RigaErario riga = (RigaErario) rF24;
    				// A blank office or a zero act on either side counts as compatible; only two
    				// set values that differ exclude the row.
    				if ((riga.getCodUffFinanziario().trim().length() > 0 && eraCodUff.trim().length() > 0 && !riga.getCodUffFinanziario().equals(eraCodUff)) ||
    					(!riga.getCodAtto().equals("00000000000") && !eraCodAtto.equals("00000000000") && !riga.getCodAtto().equals(eraCodAtto))) continue;
    			}
    		}
    		//Controllo su Enti Locali solo se '1a Casa' no
    		if (noPrimaCasa && (rF24 instanceof RigaEnti)) {
    			// CreditoICI must be a digit string.
    			if (Long.parseLong(((RigaEnti)rF24).getCreditoICI()) > 0) continue;
    		}
    		//Controllo su Altri Enti: deve essere selezionato lo stesso ente in modo da usare lo stesso codice ente
    		if (rF24 instanceof RigaAltri) {
    			// While no ente has been chosen, any Altri row qualifies.
    			if (CodEnteAltri.trim().length() > 0) {
    				if (rF24 instanceof RigaAltri) {
    					RigaAltri riga = (RigaAltri) rF24;
    					if (!riga.getCodEnte().equals(CodEnteAltri)) continue;
    				}
    			}
    		} 
    		//Controllo sul Codice Ufficio e Codice Atto di Iva
    		if (rF24 instanceof RigaIva) {
    			if (eraCodUff.trim().length() > 0 || !eraCodAtto.equals("00000000000")) {
    				RigaIva riga = (RigaIva) rF24;
    				if ((riga.getCodUfficio().trim().length() > 0 && eraCodUff.trim().length() > 0 && !riga.getCodUfficio().equals(eraCodUff)) || 
    					(!riga.getCodAtto().trim().equals("00000000000") && !eraCodAtto.trim().equals("00000000000") && !riga.getCodAtto().equals(eraCodAtto))) continue;
    			}
    		}
    		// Controllo per il RigaAccise
    		if (rF24 instanceof RigaAccise) {
    			if (eraCodUff.trim().length() > 0 || !eraCodAtto.equals("00000000000")) continue;
    			if (accCodUff.trim().length() > 0 || !accCodAtto.equals("00000000000")) {
    				RigaAccise riga = (RigaAccise) rF24;
    				if ((riga.getCodUff().trim().length() > 0 && accCodUff.trim().length() > 0 && !riga.getCodUff().equals(accCodUff)) || 
    					(!riga.getCodAtto().equals("00000000000") && !accCodAtto.equals("00000000000") && !riga.getCodAtto().equals(accCodAtto))) continue;
    			}
    		}
    		// Debit and credit compete separately with strict comparisons, so among equal amounts
    		// the first row in the list wins: debits of 300, 500 and 500 select the first 500. A
    		// later row whose credit beats the best credit replaces a row chosen for its debit.
    		current = Long.parseLong(rF24.getDebito());
    		if (current > 0 && current > oldDebito) {
    			oldDebito = current;
    			selected = rF24;
    		}
    		current = Long.parseLong(rF24.getCredito());
    		if (current > 0 && current > oldCredito) {
    			oldCredito = current;
    			selected = rF24;
    		}
    	}
    	return selected;
    }
    /**
     * Returns a new row of the same class, built from the original's getString(), with debit and
     * credit replaced. The Altri clone also gets the ente code, the Accise clone is built with
     * '9', and the Iva clone has its office and act copied explicitly. Any other class fails.
     */
    private RigaF24 clonazioneRiga(RigaF24 rF24, long nuovoDebito, long nuovoCredito) throws CtrlSysException {
    	RigaF24 newRigaF24 = null;
    	if (rF24 instanceof RigaErario) newRigaF24 = new RigaErario(((RigaErario)rF24).getString());
    	if (rF24 instanceof RigaInps) newRigaF24 = new RigaInps(((RigaInps)rF24).getString());
    	if (rF24 instanceof RigaRegioni) newRigaF24 = new RigaRegioni(((RigaRegioni)rF24).getString());
    	if (rF24 instanceof RigaEnti) newRigaF24 = new RigaEnti(((RigaEnti)rF24).getString());
    	if (rF24 instanceof RigaInail) newRigaF24 = new RigaInail(((RigaInail)rF24).getString());    	
    	if (rF24 instanceof RigaAltri) newRigaF24 = new RigaAltri(((RigaAltri)rF24).getCodEnte(), ((RigaAltri)rF24).getString());
    	if (rF24 instanceof RigaAccise) newRigaF24 = new RigaAccise('9', ((RigaAccise)rF24).getString());
    	if (rF24 instanceof RigaIva) {
    		RigaIva rigaIva = new RigaIva(((RigaIva)rF24).getString());
    		rigaIva.setCodUfficio(((RigaIva)rF24).getCodUfficio());
            rigaIva.setCodAtto(((RigaIva)rF24).getCodAtto());
            newRigaF24 = rigaIva;
    	}
    	if (newRigaF24 == null) throw new CtrlSysException("Impossibile clonare l'oggetto indicato!");
    	// Amounts are padded to 15 digits, so 200 becomes "000000000000200"; a longer number keeps
    	// only its last 15 digits.
    	String debito = "000000000000000" + nuovoDebito;
    	debito = debito.substring(debito.length() - 15);
    	newRigaF24.setDebito(debito);
    	String credito = "000000000000000" + nuovoCredito;
    	credito = credito.substring(credito.length() - 15);
    	newRigaF24.setCredito(credito);
    	return newRigaF24;
    }

    /**
     * Picks the record by the first letter of TpRec and returns the raw field text, padding
     * included. Positions are zero-based, so a field starting at 10 with length 5 covers indexes
     * 10 to 14. progInvio is ignored for A and Z, and progRecV is ignored for every record except
     * V.
     */
    public String getContenutoCampo(int progInvio, int progRecV, String TpRec, String NomeCampo) throws CtrlSysException {
        String Area = "";
        int inizio = 0;
        int fine = 0;
        StrField strField = StruttureF24.getStrField(TpRec, NomeCampo);
        if (TpRec.charAt(0) == 'A') {
            Area = this._f24.getRecA();
        } else if (TpRec.charAt(0) == 'M') {
            Area = this._f24.getPagamento(progInvio).getRecM();
        } else if (TpRec.charAt(0) == 'V') {
            Area = this._f24.getPagamento(progInvio).getRecV(progRecV);
        } else if (TpRec.charAt(0) == 'Z') {
            Area = this._f24.getRecZ();
        } else {
            throw new CtrlSysException("FactoryF24.getContenutoCampo(): Tipo Record '" + TpRec + "' non previsto.");
        }
        inizio = strField.getInizio();
        fine = inizio + strField.getLunghezza();
        return Area.substring(inizio, fine);
    }
    /**
     * Static variant for a raw V record: the character at index 89 completes the record type key,
     * so the layout follows the record's own model code.
     */
    public static String getContenutoCampo(String RecV, String NomeCampo) throws CtrlSysException {
    	int inizio = 0;
    	int fine = 0;
    	String tipoRec = "V" + RecV.substring(89, 90);
    	StrField strField = StruttureF24.getStrField(tipoRec, NomeCampo);
    	inizio = strField.getInizio();
        fine = inizio + strField.getLunghezza();
        return RecV.substring(inizio, fine);
    }

    /**
     * Replaces one field with the output of formatta. That output has exactly the field length, so
     * the record keeps its length and the neighbouring fields stay in place.
     */
    public void setContenutoCampo(int progInvio, int progRecV, String TpRec, String NomeCampo, String valore) throws CtrlSysException {
        // Any write makes the cached error list stale.
        this._errori = null;
        String Area = "";
        int inizio = 0;
        int fine = 0;
        StrField strField = StruttureF24.getStrField(TpRec, NomeCampo);
        inizio = strField.getInizio();
        fine = inizio + strField.getLunghezza();
        if (TpRec.charAt(0) == 'A') {
            Area = this._f24.getRecA();
        } else if (TpRec.charAt(0) == 'M') {
            Area = _f24.getPagamento(progInvio).getRecM();
        } else if (TpRec.charAt(0) == 'V') {
            Area = _f24.getPagamento(progInvio).getRecV(progRecV);
        } else if (TpRec.charAt(0) == 'Z') {
            Area = _f24.getRecZ();
        } else {
            throw new CtrlSysException("FactoryF24.getContenutoCampo(): Tipo Record '" + TpRec + "' non previsto.");
        }
        // The new record text exists only in this local String until the matching setter below
        // stores it.
        Area = Area.substring(0, inizio) + formatta(strField, valore) + Area.substring(fine);
        if (TpRec.charAt(0) == 'A') {
            this._f24.setRecA(Area);
        } else if (TpRec.charAt(0) == 'M') {
            this._f24.getPagamento(progInvio).setRecM(Area);
        } else if (TpRec.charAt(0) == 'V') {
            this._f24.getPagamento(progInvio).setRecV(progRecV, Area);
        } else if (TpRec.charAt(0) == 'Z') {
            this._f24.setRecZ(Area);
        }
    }

    /**
     * Pads or cuts a value to the field length according to the field's tipologia; valore must not
     * be null. AN values are trimmed and aligned left, except in a field coded CONTO, whose blanks
     * are kept.
     */
    private String formatta(StrField fld, String valore) throws CtrlSysException {
        String outValore = "";
        if (fld.getTipologia().equalsIgnoreCase("AN")) {
            if (!fld.getCodice().equalsIgnoreCase("CONTO")) {
                outValore = valore.trim() + this.RecordBase;
            } else {
                outValore = valore + this.RecordBase;
            }
            outValore = outValore.substring(0, fld.getLunghezza());
        } else {
            if (fld.getTipologia().equalsIgnoreCase("NU")) {
                outValore = this.NumericDefault + valore.trim();
                // NU values are aligned right with leading zeros and keep their rightmost digits,
                // so "1234567" in a 5-digit field becomes "34567".
                outValore = outValore.substring(outValore.length() - fld.getLunghezza());
            } else {
                if (fld.getTipologia().equalsIgnoreCase("NF")) {
                    // NF values are normalised with rimuoviFormato and reformatted with
                    // formattaEuro; dots are dropped when the result is too long, and the text is
                    // aligned left and cut to the field length.
                    outValore = Stringhe.rimuoviFormato(valore.trim());
                    outValore = Stringhe.formattaEuro(outValore);
                    if (outValore.length() > fld.getLunghezza()) {
                    	outValore = outValore.replaceAll("[.]", "");
                    }
                    outValore = outValore + this.RecordBase;
                    outValore = outValore.substring(0, fld.getLunghezza());
                } else {
                    // Any other tipologia stops the write.
                    throw new CtrlSysException("Formato '" + fld.getTipologia() + "' non previsto.");
                }
            }
        }
        return outValore;
    }

    /**
     * For final data only: numbers PROG_MOD in each M and V record with its payment index, sets
     * FLAG_SALDO_ZERO to "1" only when every M record shows "0,00", and writes the payment and V
     * record counts into the A and Z records. The build path has one payment, so PROG_MOD and
     * N_REC_M both become "1".
     */
    private void validate() throws CtrlSysException {
    	if (this._dati.isTemporaneo()) return;
    	boolean isSaldoZero = true;
    	int nPagam = this._f24.getNumeroPagamenti();
    	int nRecV;
    	int totRecV = 0;
    	String tipoRecV = "V" + this._dati.getTipoModello();
    	for (int p = 1; p <= nPagam; p++) {
    		setContenutoCampo(p, 0, "MC", "PROG_MOD", Integer.toString(p));
    		nRecV = this._f24.getPagamento(p).getNumRecV();
    		for (int m = 1; m <= nRecV; m++) {
    			setContenutoCampo(p, m, tipoRecV, "PROG_MOD", Integer.toString(p));
    		}
    		totRecV += nRecV;
    		// The trimmed field text is compared, so padding around the amount does not matter.
    		if (!getContenutoCampo(p, 0, "MC", "DISPLAY_SALDO_TOT").trim().equals("0,00")) isSaldoZero = false; 
    	}
    	if (nPagam > 0) {
    		if (isSaldoZero) {
    			setContenutoCampo(0, 0, "AC", "FLAG_SALDO_ZERO", "1");
    		} else {
    			setContenutoCampo(0, 0, "AC", "FLAG_SALDO_ZERO", "0");
    		}
        	setContenutoCampo(0, 0, "AC", "NUM_INVII_TELEM", Integer.toString(nPagam));
        	setContenutoCampo(0, 0, "Z0", "N_REC_M", Integer.toString(nPagam));
        	setContenutoCampo(0, 0, "Z0", "N_REC_V", Integer.toString(totRecV));
    	}
    }

    /**
     * Runs F24Controllo into a fresh error list and rejects the file when the highest return code
     * exceeds 4. Setting FLAG_CONTROLLATO afterwards clears the cached list, so a later getErrori
     * runs the checks again.
     */
    public FileF24 getF24Corretto() throws CtrlSysException {
    	F24Controllo ctrl = new F24Controllo(this._f24);
    	this._errori = new Vector();
    	ctrl.controlla(this._errori);
    	if (ctrl.getMaxRc(this._errori) > 4) throw new CtrlSysException("getF24Corretto(): Il file contiene errori di tipo grave!");
    	setContenutoCampo(0, 0, "AC", "FLAG_CONTROLLATO", "1");
    	return this._f24;
    }
    /**
     * Returns the live container; changes made directly through it bypass setContenutoCampo and
     * leave any cached error list as it was.
     */
    public FileF24 getF24() {
    	return this._f24;
    }
    /**
     * Runs the checks on first use after construction or after any field write, then reuses the
     * list.
     */
    public Vector getErrori() throws CtrlSysException {
    	if (this._errori == null) {
    		F24Controllo ctrl = new F24Controllo(this._f24);
    		this._errori = new Vector();
    		ctrl.controlla(this._errori);
    	}
        return this._errori;
    }
    /**
     * Summary text from F24Controllo over the current error list, which is computed first if
     * needed.
     */
    public String getRiepilogo() throws CtrlSysException {
    	F24Controllo ctrl = new F24Controllo(this._f24);
    	return ctrl.getRiepilogo(this.getErrori());
    }
    /**
     * Joins A, M, each V record in order and then Z, each followed by CR LF; only payment 1 is
     * included.
     */
    public String getStringa() throws CtrlSysException {
    	String stringa_file = this._f24.getRecA();
    	stringa_file = stringa_file + "\r\n";
    	PagamentoF24 pf24 = this._f24.getPagamento(1);
    	stringa_file = stringa_file + pf24.getRecM();
    	stringa_file = stringa_file + "\r\n";
    	for (int i=1; i<pf24.getNumRecV() + 1; i++) {
    		stringa_file = stringa_file + pf24.getRecV(i);
    		stringa_file = stringa_file + "\r\n";
    	}
    	stringa_file = stringa_file + this._f24.getRecZ();
    	stringa_file = stringa_file + "\r\n";
    	return stringa_file;
    }
    /**
     * The hash goes into the A record of type AC for origins A and W, and of type AI otherwise.
     * getBytes() encodes with the platform default charset.
     */
    public void firma() throws CtrlSysException {
    	String tpRec = (this._dati.getFlagOrigine().equals("A") || this._dati.getFlagOrigine().equals("W")) ? "AC" : "AI";
    	String hashcode = computeHash(getStringa().getBytes());
    	setContenutoCampo(0, 0, tpRec, "HASH_CODE_CONTR", hashcode);
    }
    /**
     * Prints a warning and returns eight blanks for empty input or input shorter than 7600 bytes.
     * Otherwise the CRC32 covers the first 1712 bytes, then eight blanks in place of the next
     * eight bytes, then the rest in chunks.
     */
    private String computeHash(byte[] contenutoFile) throws CtrlSysException {
    	String CRCHex = "        ";
    	int size = contenutoFile.length;
    	if (size == 0) { System.out.println("Attenzione! Il file '" + contenutoFile + "' è vuoto."); return CRCHex; }
    	if (size < 7600) { System.out.println("Attenzione! La lunghezza del file '" + contenutoFile + "' non è un multiplo di 1900."); return CRCHex; }
        CRC32 crc = new CRC32();
    	crc.reset();
    	ByteArrayInputStream fin = null;
    	try {
    		fin = new ByteArrayInputStream(contenutoFile);
            byte[] b1 = new byte[1712];
    		byte[] b3 = new byte[65335];
            int bytes_scritti;
    		int bytes_letti = 0;
    		while (bytes_letti < size) {
    			bytes_scritti = 0;
    			if (bytes_letti == 0) {
    				bytes_scritti = fin.read(b1);
    				bytes_letti = bytes_letti + bytes_scritti;
    				crc.update(b1, 0, bytes_scritti);
    				// il campo hash (8 byte) entra nel calcolo come blank
    				bytes_scritti = fin.read(b1, 0, 8);
    				bytes_letti = bytes_letti + bytes_scritti;
    				crc.update("        ".getBytes(), 0, 8);
    			}
                bytes_scritti = fin.read(b3);
                bytes_letti = bytes_letti + bytes_scritti;
                // A chunk is added to the checksum only while the running count stays within size;
                // the loop ends once the count reaches size.
                if (bytes_letti <= size) crc.update(b3, 0, bytes_scritti);
    		}
    	} 
    	catch (IOException e) {
    		throw new CtrlSysException("computehash(): " + e.getMessage());
    	}
    	finally {
    		try {
    			if (fin != null) fin.close();
    		}
    		catch (IOException e) {
    			throw new CtrlSysException("computehash(): " + e.getMessage());
    		}
    	}
    	// Written as uppercase hex padded to 8 digits, so a CRC of 0x1A2B becomes "00001A2B".
    	CRCHex = "00000000" + Long.toHexString(crc.getValue()).toUpperCase();
    	CRCHex = CRCHex.substring(CRCHex.length() - 8);
    	return CRCHex;
    }
    private void loadFile(String fileName) throws CtrlSysException {
    	File f = new File(fileName);
    	if (f == null) 
    		throw new CtrlSysException("Nome file '" + fileName + "' non valido.");
    	if (!f.exists()) 
    		throw new CtrlSysException("File '" + fileName + "' non trovato.");
    	if (!f.canRead()) 
    		throw new CtrlSysException("Il file '" + fileName + "' non può essere letto.");
    	// Parsing itself is left to the FileF24 constructor.
    	loadFile(new FileF24(fileName));
    }
    /**
     * Loads an existing file into a new DatiF24: stores the file, checks its shape, resets the
     * layouts from its origin, then reads back the M fields, the parties and every row slot.
     */
    private void loadFile(FileF24 f24) throws CtrlSysException {
    	if (f24==null)
            throw new CtrlSysException("L'oggetto FileF24 è nullo.");
      
    	  // Stored before the checks, so getF24 returns this file even after the early return
    	  // below.
    	  _f24 = f24;
        //Fuori da F24OnLine i file con origine 'U' non vengono interpretati
    	try {
            // Returning here leaves _dati null, so getDatiF24 returns null; the same happens when
            // reading the application context throws.
            if ((!Context.getMainApplication().applId.equals("F24OnLine"))&&(_f24.getFlagOrigine() == 'U')) 
        		return;        
        } catch (Exception e) {return;}
    	// Only a file with exactly one payment holding at least one V record is read further.
    	if (_f24.getNumeroPagamenti() == 0)
           throw new CtrlSysException("Tipologia di file non valida.");
        if (_f24.getNumeroPagamenti() > 1)
        	throw new CtrlSysException("Flusso multi-pagamento: tipologia non gestita.");
        if (_f24.getPagamento(1).getNumRecV() == 0) 
        	throw new CtrlSysException("Tipologia di file non valida.");
        StruttureF24.reset(_f24.getFlagOrigine());
        PagamentoF24 pagam = _f24.getPagamento(1);
        boolean isEsercizio = this.getContenutoCampo(1, 0, "MC", "ESERC_CAV").equals("1");
        String tpVers = this.getContenutoCampo(1, 0, "MC", "VERS_TIPO");
        // Dashes are removed from the M date; when it is blank, the ddMMyyyy date of V record 1 is
        // used instead.
        String dtVers = Stringhe.replace(this.getContenutoCampo(1, 0, "MC", "DT_VERSAMENTO"), "-", "");
        // The type of V record 1 becomes the model code and is used for every V record.
        String tipoRecV = String.valueOf(pagam.getTipoRecordV(1));
        if (dtVers.trim().length() == 0) dtVers = this.getContenutoCampo(1, 1, "V" + tipoRecV, "DT_VERSAMENTO");
        // _dati must exist before getFornitore, getContribuente and getVersante run, because they
        // look it up; since it is new and holds no parties, they parse the records.
        this._dati = new DatiF24();
        this._dati.setTemporaneo(false);
        this._dati.setFlagOrigine(String.valueOf(this._f24.getFlagOrigine()));
        this._dati.setTipoModello(tipoRecV);
        this._dati.setDataVersamento(dtVers);
        this._dati.setFornitore(this.getFornitore());
        this._dati.setContribuente(this.getContribuente(), isEsercizio);
        this._dati.setVersante(this.getVersante(), tpVers);
        this._dati.setCodiceIdentificativo(this.getContenutoCampo(1, 0, "MC", "COD_IDENTIFICATIVO").trim());
        this._dati.setCfCoobbligato(this.getContenutoCampo(1, 0, "MC", "CF_COOBBLIGATO").trim());
        // Every slot of every V record is read: 28 Iva slots for models 5 and 8; otherwise 6
        // Erario, 4 Inps, 4 Regioni and 4 Enti slots, followed by 7 Accise slots for models 4 and
        // 9 or by 3 Inail and 2 Altri slots for the rest. getRiga returns null for slots with no
        // amount, and splitRecV skips null entries.
        for (int nv = 1; nv <= pagam.getNumRecV(); nv++) {
        	if (tipoRecV.equals("5") || tipoRecV.equals("8")) {
        		for (int r = 1; r <= 28; r++) this._dati.addRiga(getRiga(nv, "V", r));
        	} else {
        		for (int r = 1; r <= 6; r++) this._dati.addRiga(getRiga(nv, "E", r));
            	for (int r = 1; r <= 4; r++) this._dati.addRiga(getRiga(nv, "I", r));
            	for (int r = 1; r <= 4; r++) this._dati.addRiga(getRiga(nv, "R", r));
            	for (int r = 1; r <= 4; r++) this._dati.addRiga(getRiga(nv, "L", r));
            	if (tipoRecV.equals("4") || tipoRecV.equals("9")) {
            		for (int r = 1; r <= 7; r++) this._dati.addRiga(getRiga(nv, "A", r));
            	} else {
            		for (int r = 1; r <= 3; r++) this._dati.addRiga(getRiga(nv, "N", r));
            		for (int r = 1; r <= 2; r++) this._dati.addRiga(getRiga(nv, "M", r));
            	}
            }
        }
    }
    /**
     * Null when loadFile returned early.
     */
    public DatiF24 getDatiF24() {
    	return this._dati;
    }
    
    /**
     * Tries a person first; when that gives null, because no cognome or nome is present, it falls
     * back to an organisation.
     */
    private Anagrafica getFornitore() {
    	Anagrafica anag = this.getFornitorePF();
    	if (anag == null) anag = this.getFornitorePNF();
    	return anag;
    }
    /**
     * Parses the A record only when _dati has no contribuente yet, which is the case on the load
     * path; otherwise that object is returned cast to AnagPF. A CtrlSysException from a field
     * lookup gives null, and so do a blank cognome and nome.
     */
    private AnagPF getFornitorePF() {
   
    	if (this._f24 == null) return null;
    	Anagrafica anag = this._dati.getContribuente();
    	if (anag == null && !(anag instanceof AnagPF)) {
    		if (anag != null) return null;
    		try {
	    		AnagPF anagPf = new AnagPF();
	    		anagPf.setCodiceFiscale(getContenutoCampo(0, 0, "AC", "FORN_CF").trim());
	    		anagPf.setCognome(getContenutoCampo(0, 0, "AC", "FORN_COGN").trim());
	    		anagPf.setNome(getContenutoCampo(0, 0, "AC", "FORN_NOME").trim());
	    		anagPf.setSesso(getContenutoCampo(0, 0, "AC", "FORN_SESSO").trim());
	    		anagPf.setData_nascita(getContenutoCampo(0, 0, "AC", "FORN_DT_NASC").trim());
	    		anagPf.setComune_nascita(getContenutoCampo(0, 0, "AC", "FORN_COM_NASC").trim());
	    		anagPf.setProvincia_nascita(getContenutoCampo(0, 0, "AC", "FORN_PROV_NASC").trim());
	    		anagPf.setComune_residenza(getContenutoCampo(0, 0, "AC", "FORN_COM_RESID").trim());
	    		anagPf.setProvincia_residenza(getContenutoCampo(0, 0, "AC", "FORN_PROV_RESID").trim());
	    		anagPf.setIndirizzo_residenza(getContenutoCampo(0, 0, "AC", "FORN_INDIR_RESID").trim());
	    		anagPf.setCap_residenza(getContenutoCampo(0, 0, "AC", "FORN_CAP_RESID").trim());
	    		if ((anagPf.getCognome() + anagPf.getNome()).equals(""))
	    			return null;
	    		return anagPf;    			
    		} catch (CtrlSysException e) {
    			return null;
    		}
    	}
    	return (AnagPF) anag;
    }
    /**
     * Same pattern for an organisation, based on _dati.getFornitore(); a blank denominazione gives
     * null.
     */
    private AnagPNF getFornitorePNF() {
    	if (this._f24 == null) return null;
    	Anagrafica anag = this._dati.getFornitore();
    	if (anag == null && !(anag instanceof AnagPNF)) {
    		if (anag != null) return null;
    		try {
	    		AnagPNF anagPnf = new AnagPNF();
	    		anagPnf.setCodiceFiscale(getContenutoCampo(0, 0, "AC", "FORN_CF").trim());
	    		anagPnf.setDenominazione(getContenutoCampo(0, 0, "AC", "FORN_DENOM").trim());
	    		anagPnf.setComune_sede_legale(getContenutoCampo(0, 0, "AC", "FORN_COM_SEDE").trim());
	    		anagPnf.setProvincia_sede_legale(getContenutoCampo(0, 0, "AC", "FORN_PROV_SEDE").trim());
	    		anagPnf.setIndirizzo_sede_legale(getContenutoCampo(0, 0, "AC", "FORN_INDIR_SEDE").trim());
	    		anagPnf.setCap_sede_legale(getContenutoCampo(0, 0, "AC", "FORN_CAP_SEDE").trim());
	    		anagPnf.setComune_fiscale(getContenutoCampo(0, 0, "AC", "FORN_COM_DOMFISC").trim());
	    		anagPnf.setProvincia_fiscale(getContenutoCampo(0, 0, "AC", "FORN_PROV_DOMFISC").trim());
	    		anagPnf.setIndirizzo_fiscale(getContenutoCampo(0, 0, "AC", "FORN_INDIR_DOMFISC").trim());
	    		anagPnf.setCap_fiscale(getContenutoCampo(0, 0, "AC", "FORN_CAP_DOMFISC").trim());
	    		if (anagPnf.getDenominazione().equals("")) return null;
	    		return anagPnf;
    		} catch (CtrlSysException e) {
    			return null;
    		}
    	}
    	return (AnagPNF) anag;
    }
    /**
     * Person first, then organisation, both read from the M record.
     */
    private Anagrafica getContribuente() {
    	Anagrafica anag = this.getContribuentePF();
    	if (anag == null) anag = this.getContribuentePNF();
    	return anag;
    }
    /**
     * Reads the person taxpayer fields of the M record, including CONTR_TEL and VERSANTE_EMAIL; a
     * blank cognome and nome give null.
     */
    private AnagPF getContribuentePF() {
    	if (this._f24 == null) return null;
    	Anagrafica anag = this._dati.getContribuente();
    	if (anag == null && !(anag instanceof AnagPF)) {
    		if (anag != null) return null;
    		try {
	    		AnagPF anagPf = new AnagPF();
	    		anagPf.setCodiceFiscale(this.getContenutoCampo(1, 0, "MC", "CONTR_CF").trim());
	    		anagPf.setCognome(this.getContenutoCampo(1, 0, "MC", "CONTR_COGN").trim());
	    		anagPf.setNome(this.getContenutoCampo(1, 0, "MC", "CONTR_NOME").trim());
	    		anagPf.setSesso(this.getContenutoCampo(1, 0, "MC", "CONTR_SESSO").trim());
	    		anagPf.setData_nascita(this.getContenutoCampo(1, 0, "MC", "CONTR_DT_NASC").trim());
	    		anagPf.setComune_nascita(this.getContenutoCampo(1, 0, "MC", "CONTR_COM_NASC").trim());
	    		anagPf.setProvincia_nascita(this.getContenutoCampo(1, 0, "MC", "CONTR_PROV_NASC").trim());
	    		anagPf.setComune_residenza(this.getContenutoCampo(1, 0, "MC", "CONTR_COM_RESID").trim());
	    		anagPf.setProvincia_residenza(this.getContenutoCampo(1, 0, "MC", "CONTR_PROV_RESID").trim());
	    		anagPf.setIndirizzo_residenza(this.getContenutoCampo(1, 0, "MC", "CONTR_INDIR_RESID").trim());
				anagPf.setCap_residenza(getContenutoCampo(1, 0, "MC", "CONTR_CAP_RESID").trim());    		    		    		
				anagPf.setTelefono(getContenutoCampo(1, 0, "MC", "CONTR_TEL").trim());
				anagPf.setE_mail(getContenutoCampo(1, 0, "MC", "VERSANTE_EMAIL").trim());
	    		if((anagPf.getCognome() + anagPf.getNome()).equals(""))
	    			return null;
	    		return anagPf;    			
    		} catch (CtrlSysException e) {
    			return null;
    		}
    	}
    	return (AnagPF) anag;
    }
    /**
     * The M record holds only the fiscal domicile, so the registered-office fields are set to
     * empty strings; a blank denominazione gives null.
     */
    private AnagPNF getContribuentePNF() {
    	if (this._f24 == null) return null;
    	Anagrafica anag = this._dati.getContribuente();
    	if (anag == null && !(anag instanceof AnagPNF)) {
    		if (anag != null) return null;
    		try {
	    		AnagPNF anagPnf = new AnagPNF();
	    		anagPnf.setCodiceFiscale(getContenutoCampo(1, 0, "MC", "CONTR_CF").trim());
	    		anagPnf.setDenominazione(getContenutoCampo(1, 0, "MC", "CONTR_DENOM").trim());
	    		anagPnf.setComune_sede_legale("");
	    		anagPnf.setProvincia_sede_legale("");
	    		anagPnf.setIndirizzo_sede_legale("");
	    		anagPnf.setCap_sede_legale("");
	    		anagPnf.setComune_fiscale(getContenutoCampo(1, 0, "MC", "CONTR_COM_RESID").trim());
	    		anagPnf.setProvincia_fiscale(getContenutoCampo(1, 0, "MC", "CONTR_PROV_RESID").trim());
	    		anagPnf.setIndirizzo_fiscale(getContenutoCampo(1, 0, "MC", "CONTR_INDIR_RESID").trim());
	    		anagPnf.setCap_fiscale(getContenutoCampo(1, 0, "MC", "CONTR_CAP_RESID").trim());
	    		anagPnf.setTelefono(getContenutoCampo(1, 0, "MC", "CONTR_TEL").trim());
	    		if (anagPnf.getDenominazione().equals("")) return null;
	    		return anagPnf;        		
    		} catch (CtrlSysException e) {
    			return null;
    		}
    	}
    	return (AnagPNF) anag;
    }

    /**
     * Returns the payer already held in _dati, or else parses the VERS_* fields. It returns null
     * when codice fiscale, cognome and nome are all blank. The telephone is not read from the
     * record and is set to an empty string.
     */
    private AnagPF getVersante() {
    	if (this._f24 == null) return null;
    	AnagPF anag = this._dati.getVersante();
    	if (anag != null) return anag;
    	try {
    		AnagPF anagPf = new AnagPF();
    		anagPf.setCodiceFiscale(getContenutoCampo(1, 0, "MC", "VERS_CF").trim());
    		anagPf.setCognome(getContenutoCampo(1, 0, "MC", "VERS_COGN").trim());
    		anagPf.setNome(getContenutoCampo(1, 0, "MC", "VERS_NOME").trim());
    		anagPf.setSesso(getContenutoCampo(1, 0, "MC", "VERS_SESSO").trim());
    		anagPf.setData_nascita(getContenutoCampo(1, 0, "MC", "VERS_DT_NASC").trim());
    		anagPf.setComune_nascita(getContenutoCampo(1, 0, "MC", "VERS_COM_NASC").trim());
    		anagPf.setProvincia_nascita(getContenutoCampo(1, 0, "MC", "VERS_PROV_NASC").trim());
    		anagPf.setComune_residenza(getContenutoCampo(1, 0, "MC", "VERS_COM_RESID").trim());
    		anagPf.setProvincia_residenza(getContenutoCampo(1, 0, "MC", "VERS_PROV_RESID").trim());
    		anagPf.setIndirizzo_residenza(getContenutoCampo(1, 0, "MC", "VERS_INDIR_RESID").trim());
    		anagPf.setCap_residenza(getContenutoCampo(1, 0, "MC", "VERS_CAP_RESID").trim());
    		anagPf.setTelefono("");
    		anagPf.setE_mail(getContenutoCampo(1, 0, "MC", "VERSANTE_EMAIL").trim());
    		if((anagPf.getCodiceFiscale() + anagPf.getCognome() + anagPf.getNome()).equals(""))
    			return null;
    		return anagPf;    			
		} catch (CtrlSysException e) {
			return null;
		}
    }
    
    /**
     * Builds one row from slot nRow of a section in V record progRecV, or returns null when its
     * credit and debit add up to zero; an unknown section letter throws.
     */
    private RigaF24 getRiga(int progRecV, String sezione, int nRow) throws CtrlSysException {
    	char tpRecV = this._f24.getPagamento(1).getTipoRecordV(progRecV);
    	RigaF24 riga = null;
    	if (sezione.equals("E")) {
        	RigaErario rErario = new RigaErario();
    		// Erario, Inps, Regioni, Enti, Inail and Altri slots are read with the V3 layout,
    		// whatever the record's own type.
    		rErario.setCodTributo(getContenutoCampo(1, progRecV, "V3", "E_R" + nRow + "_C1"));
    		rErario.setRatRegProv(getContenutoCampo(1, progRecV, "V3", "E_R" + nRow + "_C2"));
    		rErario.setAnnoRif(getContenutoCampo(1, progRecV, "V3", "E_R" + nRow + "_C3"));
    		rErario.setCodUffFinanziario(getContenutoCampo(1, progRecV, "V3", "E_R" + nRow + "_C4").trim());
    		rErario.setCodAtto(getContenutoCampo(1, progRecV, "V3", "E_R" + nRow + "_C5").trim());
    		rErario.setDebito(getContenutoCampo(1, progRecV, "V3", "E_R" + nRow + "_C6"));
    		rErario.setCredito(getContenutoCampo(1, progRecV, "V3", "E_R" + nRow + "_C7"));
    		riga = rErario;
        } else {
        	if (sezione.equals("I")) {
            	RigaInps rInps = new RigaInps();
            	rInps.setCodSede(getContenutoCampo(1, progRecV, "V3", "I_R" + nRow + "_C1"));
            	rInps.setCausale(getContenutoCampo(1, progRecV, "V3", "I_R" + nRow + "_C2").trim());
            	rInps.setMatricola(getContenutoCampo(1, progRecV, "V3", "I_R" + nRow + "_C3").trim());
            	rInps.setRifDa(getContenutoCampo(1, progRecV, "V3", "I_R" + nRow + "_C4"));
            	rInps.setRifA(getContenutoCampo(1, progRecV, "V3", "I_R" + nRow + "_C5"));
            	rInps.setDebito(getContenutoCampo(1, progRecV, "V3", "I_R" + nRow + "_C6"));
            	rInps.setCredito(getContenutoCampo(1, progRecV, "V3", "I_R" + nRow + "_C7"));
            	riga = rInps;
            } else {
            	if (sezione.equals("R")) {
                	RigaRegioni rRegioni = new RigaRegioni();
                	rRegioni.setCodRegione(getContenutoCampo(1, progRecV, "V3", "R_R" + nRow + "_C1"));
                	rRegioni.setCodTributo(getContenutoCampo(1, progRecV, "V3", "R_R" + nRow + "_C2"));
                	rRegioni.setRateazione(getContenutoCampo(1, progRecV, "V3", "R_R" + nRow + "_C3"));
                	rRegioni.setAnnoRif(getContenutoCampo(1, progRecV, "V3", "R_R" + nRow + "_C4"));
                	rRegioni.setDebito(getContenutoCampo(1, progRecV, "V3", "R_R" + nRow + "_C5"));
                	rRegioni.setCredito(getContenutoCampo(1, progRecV, "V3", "R_R" + nRow + "_C6"));
                	riga = rRegioni;
                } else {
                	if (sezione.equals("L")) {
                    	RigaEnti rEnti = new RigaEnti();
                    	// Each of the four check fields becomes true only for the exact text "1".
                    	rEnti.setCodEnte(getContenutoCampo(1, progRecV, "V3", "L_R" + nRow + "_C1").trim());
                    	rEnti.setChkRavvedimento(getContenutoCampo(1, progRecV, "V3", "L_R" + nRow + "_C2").equals("1"));
                    	rEnti.setChkImmobVariati(getContenutoCampo(1, progRecV, "V3", "L_R" + nRow + "_C3").equals("1"));
                    	rEnti.setChkAcconto(getContenutoCampo(1, progRecV, "V3", "L_R" + nRow + "_C4").equals("1"));
                    	rEnti.setChkSaldo(getContenutoCampo(1, progRecV, "V3", "L_R" + nRow + "_C5").equals("1"));
                    	rEnti.setNumImmobili(getContenutoCampo(1, progRecV, "V3", "L_R" + nRow + "_C6"));
                    	rEnti.setCreditoICI(getContenutoCampo(1, progRecV, "V3", "L_R" + nRow + "_C7"));
                    	rEnti.setCodTributo(getContenutoCampo(1, progRecV, "V3", "L_R" + nRow + "_C8"));
                    	rEnti.setRateazione(getContenutoCampo(1, progRecV, "V3", "L_R" + nRow + "_C9"));
                    	rEnti.setAnnoRif(getContenutoCampo(1, progRecV, "V3", "L_R" + nRow + "_C10"));
                    	rEnti.setDebito(getContenutoCampo(1, progRecV, "V3", "L_R" + nRow + "_C11"));
                    	rEnti.setCredito(getContenutoCampo(1, progRecV, "V3", "L_R" + nRow + "_C12"));
                    	riga = rEnti;
                    } else {
                    	if (sezione.equals("N")) {
                        	RigaInail rInail = new RigaInail();
                        	rInail.setCodSede(getContenutoCampo(1, progRecV, "V3", "N_R" + nRow + "_C1").trim());
                        	rInail.setNroPosAss(getContenutoCampo(1, progRecV, "V3", "N_R" + nRow + "_C2").trim());
                        	rInail.setCodControlloPA(getContenutoCampo(1, progRecV, "V3", "N_R" + nRow + "_C3").trim());
                        	rInail.setNroRif(getContenutoCampo(1, progRecV, "V3", "N_R" + nRow + "_C4").trim());
                        	rInail.setCausale(getContenutoCampo(1, progRecV, "V3", "N_R" + nRow + "_C5").trim());
                        	rInail.setDebito(getContenutoCampo(1, progRecV, "V3", "N_R" + nRow + "_C6"));
                        	rInail.setCredito(getContenutoCampo(1, progRecV, "V3", "N_R" + nRow + "_C7"));
                        	riga = rInail;
                        } else {
                        	if (sezione.equals("M")) {
                        		RigaAltri rAltri = new RigaAltri();
                        		// M_CODICE is one field per record, so every Altri row read from a
                        		// record gets the same ente.
                        		rAltri.setCodEnte(getContenutoCampo(1, progRecV, "V3", "M_CODICE"));
                            	rAltri.setCodSede(getContenutoCampo(1, progRecV, "V3", "M_R" + nRow + "_C1").trim());
                            	rAltri.setCausale(getContenutoCampo(1, progRecV, "V3", "M_R" + nRow + "_C2").trim());
                            	rAltri.setCodPosAss(getContenutoCampo(1, progRecV, "V3", "M_R" + nRow + "_C3").trim());
                            	rAltri.setRifDa(getContenutoCampo(1, progRecV, "V3", "M_R" + nRow + "_C4"));
                            	rAltri.setRifA(getContenutoCampo(1, progRecV, "V3", "M_R" + nRow + "_C5"));
                            	rAltri.setDebito(getContenutoCampo(1, progRecV, "V3", "M_R" + nRow + "_C6"));
                            	rAltri.setCredito(getContenutoCampo(1, progRecV, "V3", "M_R" + nRow + "_C7"));
                            	riga = rAltri;
                            } else {
                            	if (sezione.equals("A")) {
                            		RigaAccise rAccise = new RigaAccise();
                                	// Accise slots use the record's own layout. The first four
                                	// columns are common; the rest differ between V4 and V9, and
                                	// for other types nothing beyond the first four is set.
                                	rAccise.setCodEnte(getContenutoCampo(1, progRecV, "V" + tpRecV, "A_R" + nRow + "_C1").trim());
                                	rAccise.setSiglaProv(getContenutoCampo(1, progRecV, "V" + tpRecV, "A_R" + nRow + "_C2").trim());
                                	rAccise.setCodTributo(getContenutoCampo(1, progRecV, "V" + tpRecV, "A_R" + nRow + "_C3").trim());
                                	rAccise.setIdentificativo(getContenutoCampo(1, progRecV, "V" + tpRecV, "A_R" + nRow + "_C4").trim());
                                	if (tpRecV == '4') {
	                                	rAccise.setPeriodoRif(getContenutoCampo(1, progRecV, "V4", "A_R" + nRow + "_C5").trim());
	                                	rAccise.setDebito(getContenutoCampo(1, progRecV, "V4", "A_R" + nRow + "_C6"));
                                	} else if (tpRecV == '9') {
                                		rAccise.setRateazione(getContenutoCampo(1, progRecV, "V9", "A_R" + nRow + "_C5").trim());
		                                rAccise.setPeriodoRif(getContenutoCampo(1, progRecV, "V9", "A_R" + nRow + "_C6").trim());
		                                rAccise.setCodUff(getContenutoCampo(1, progRecV, "V9", "A_R" + nRow + "_C7").trim());
		                                rAccise.setCodAtto(getContenutoCampo(1, progRecV, "V9", "A_R" + nRow + "_C8").trim());
		                                rAccise.setDebito(getContenutoCampo(1, progRecV, "V9", "A_R" + nRow + "_C9"));
                                	}
                                	riga = rAccise;
                                } else {
                                	if (sezione.equals("V")) {
                                		// COD_UFF and COD_ATTO are record-level fields. They are
                                		// attached to an Iva row only for model 8 and only when
                                		// ListaTributiIvaUe says its tributo uses them; otherwise
                                		// the office is three blanks and the act is empty.
                                		String codTributo = getContenutoCampo(1, progRecV, "V" + tpRecV, "V_R" + nRow + "_C3").trim();
                                		String codUfficio = "   ";
                                		String codAtto = "";
                                		try {
                                			StrTributoIvaUe strTrib = ListaTributiIvaUe.getTributo(codTributo);
                                			if (strTrib != null) {
                                				if (tpRecV == '8' && strTrib.withCodUfficio()) codUfficio = getContenutoCampo(1, progRecV, "V8", "COD_UFF").trim();
                                				if (tpRecV == '8' && strTrib.withCodAtto()) codAtto = getContenutoCampo(1, progRecV, "V8", "COD_ATTO").trim();
                                			}
                                		} catch (IOException e) {
                                			// A failure to read the tributo list stops the load.
                                			throw new CtrlSysException(e.getMessage());
                                		}
                                    	RigaIva rIva = new RigaIva();
                                    	rIva.setCodUfficio(codUfficio);
                                    	rIva.setCodAtto(codAtto);
                                    	rIva.setTipo(getContenutoCampo(1, progRecV, "V" + tpRecV, "V_R" + nRow + "_C1").trim());
                                    	rIva.setElemIdent(getContenutoCampo(1, progRecV, "V" + tpRecV, "V_R" + nRow + "_C2").trim());
                                    	rIva.setCodTributo(codTributo);
                                    	rIva.setAnnoRif(getContenutoCampo(1, progRecV, "V" + tpRecV, "V_R" + nRow + "_C4").trim());
                                    	rIva.setDebito(getContenutoCampo(1, progRecV, "V" + tpRecV, "V_R" + nRow + "_C5"));
                                    	riga = rIva;
                                	} else {
                                		throw new CtrlSysException("Tipo sezione '" + sezione + "' non valida.");
                                	}
                                }
                            }
                        }
                    }
                }
            }
        }
    	// Amount fields are parsed untrimmed, so they must consist of digits only.
    	if (riga == null || (Long.parseLong(riga.getCredito()) + Long.parseLong(riga.getDebito()) == 0)) return null;    	
    	return riga;
    }


}
