/*
 * Builds, once and lazily, the fixed-width layouts of the F24 file records and answers lookups on
 * them. Each layout is a Vector of StrField in file order, and every field is also indexed by
 * "type.field" in a second table. The private helpers tracciato, campo, righe and totali append
 * fields through a shared cursor (_lst, _tipoRec, _pos), so each field starts where the previous
 * one ended unless _pos is moved by hand. Every lookup on the layouts first calls inizializza,
 * which rebuilds only after reset has cleared the tables; reset also stores the origin character
 * that getDefaultRec writes into AC records.
 */
package talvalix.BQJAA000.models;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Tracciati dei record del file F24: record di testa A (AC, e AI per le
 * origini diverse da A e W), record M (MC), record V per modello
 * (V3, V4, V5, V8, V9) e record di coda Z (Z0).
 * Ogni record e' lungo 1898 caratteri e il primo carattere e' il tipo record.
 * Per ogni campo sono descritti posizione, lunghezza, tipologia (AN, NU, NF),
 * sezione e attributi di stampa sui modelli PDF (ordinata 0 = non stampato).
 */
public class StruttureF24 {

	/** Lunghezza di ogni record (CRLF escluso) */
	public static final int LUNGHEZZA_RECORD = 1898;

	/** Codici e descrizioni delle sezioni */
	private static final String[] SEZIONI = {
		"T", "DATI DI CONTROLLO DEL RECORD",
		"F", "DATI DEL FORNITORE",
		"C", "DATI ANAGRAFICI DEL CONTRIBUENTE",
		"S", "DATI DEL VERSANTE",
		"D", "DATI DELLA DELEGA",
		"E", "SEZIONE ERARIO",
		"I", "SEZIONE INPS",
		"R", "SEZIONE REGIONI",
		"L", "SEZIONE IMU E ALTRI TRIBUTI LOCALI",
		"N", "SEZIONE INAIL",
		"M", "SEZIONE ALTRI ENTI PREVIDENZIALI E ASSICURATIVI",
		"A", "SEZIONE ACCISE",
		"V", "SEZIONE ELEMENTI IDENTIFICATIVI"
	};

	/** Ascisse di stampa delle colonne a debito e a credito, del segno e del saldo */
	private static final int X_DEBITO = 300;
	private static final int X_CREDITO = 385;
	private static final int X_SALDO = 478;

	/** Origine del file corrente (FLAG_ORIGINE del record di testa) */
	private static char _origine = 'A';

	/** Tipo record -> Vector di StrField */
	private static Hashtable _tracciati = null;

	/** Tipo record + "." + campo -> StrField */
	private static Hashtable _campi = null;

	/** Stato della costruzione dei tracciati */
	private static Vector _lst = null;
	/**
	 * Record type whose layout is being appended to; it prefixes every key put in _campi, e.g.
	 * "MC.CONTR_CF".
	 */
	private static String _tipoRec = null;
	/**
	 * Offset at which the next appended field starts; tracciato sets it to 0 and campo advances it
	 * by each field's length.
	 */
	private static int _pos = 0;

	/**
	 * Reimposta i tracciati per i file dell'origine indicata.
	 * 
	 * @param origine valore del campo FLAG_ORIGINE
	 */
	public static synchronized void reset(char origine) {
		// Only getDefaultRec reads the origin, when it fills FLAG_ORIGINE of an AC record.
		_origine = origine;
		// Clearing _tracciati is what makes the following inizializza rebuild both tables instead
		// of returning early.
		_tracciati = null;
		inizializza();
	}

	/**
	 * Fornisce la descrizione di un campo di un tipo di record.
	 * 
	 * @throws CtrlSysException se il campo non e' previsto
	 */
	public static StrField getStrField(String tipoRec, String campo) throws CtrlSysException {
		inizializza();
		// AI fields are found through their own "AI." keys, which point to the same StrField
		// objects as the AC ones.
		StrField fld = (StrField) _campi.get(tipoRec + "." + campo);
		// The message names both the field and the record type, e.g. TIPO_MOD asked of MC, which
		// has no such field.
		if (fld == null) throw new CtrlSysException("Campo '" + campo + "' non previsto per il record di tipo '" + tipoRec + "'.");
		return fld;
	}

	public static String getDefaultRecAC() { return getDefaultRec("AC"); }
	public static String getDefaultRecMC() { return getDefaultRec("MC"); }
	public static String getDefaultRecV3() { return getDefaultRec("V3"); }
	public static String getDefaultRecV8() { return getDefaultRec("V8"); }
	public static String getDefaultRecV9() { return getDefaultRec("V9"); }
	public static String getDefaultRecZ0() { return getDefaultRec("Z0"); }

	/**
	 * These return the Vector held in _tracciati itself, not a copy, so a change made by a caller
	 * alters the layout seen by every later lookup until the next reset.
	 */
	public static Vector getLstFieldsRecMC() { return getLstFieldsRec("MC"); }
	public static Vector getLstFieldsRecV3() { return getLstFieldsRec("V3"); }
	public static Vector getLstFieldsRecV4() { return getLstFieldsRec("V4"); }
	public static Vector getLstFieldsRecV5() { return getLstFieldsRec("V5"); }
	public static Vector getLstFieldsRecV8() { return getLstFieldsRec("V8"); }
	public static Vector getLstFieldsRecV9() { return getLstFieldsRec("V9"); }

	/**
	 * Descrizione della sezione ("" se sconosciuta).
	 */
	public static String getDescSezione(String sez) {
		// SEZIONI holds pairs, code at an even index and its description right after, hence the
		// step of 2; a null code matches nothing and gives "".
		for (int i = 0; i < SEZIONI.length; i += 2) {
			if (SEZIONI[i].equals(sez)) return SEZIONI[i + 1];
		}
		return "";
	}

	/**
	 * Descrizione del campo; il nome stesso del campo se non previsto.
	 */
	public static String getDescField(String tipoRec, String campo) {
		inizializza();
		StrField fld = (StrField) _campi.get(tipoRec + "." + campo);
		// Unlike getStrField, an unknown field does not throw; its own code is returned as the
		// description.
		return fld == null ? campo : fld.getDescrizione();
	}

	public static String getSpazi(int n) {
		return ripeti(' ', n);
	}

	public static String getZeri(int n) {
		return ripeti('0', n);
	}

	/**
	 * An n of zero or less gives an empty string.
	 */
	private static String ripeti(char c, int n) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < n; i++) sb.append(c);
		return sb.toString();
	}

	/**
	 * Elenco dei campi (StrField) del tipo di record indicato.
	 */
	public static Vector getLstFieldsRec(String tipoRec) {
		inizializza();
		// A record type with no layout gives null.
		return (Vector) _tracciati.get(tipoRec);
	}

	/**
	 * Record di default: tipo record, cifra del modello per i record V,
	 * zeri nei campi numerici e spazi altrove.
	 */
	private static String getDefaultRec(String tipoRec) {
		// tipoRec must be a type built by inizializza; for any other type lst is null.
		Vector lst = getLstFieldsRec(tipoRec);
		// Starting from all spaces leaves AN and NF fields blank, and also offsets covered by no
		// field, such as 427 to 1711 in AC.
		StringBuffer rec = new StringBuffer(getSpazi(LUNGHEZZA_RECORD));
		for (int i = 0; i < lst.size(); i++) {
			StrField fld = (StrField) lst.elementAt(i);
			// NU fields are zero-filled; e.g. PROG_MOD in V3, at offsets 17 to 24, becomes eight
			// zeros.
			if (fld.getTipologia().equals("NU")) rec.replace(fld.getInizio(), fld.getInizio() + fld.getLunghezza(), getZeri(fld.getLunghezza()));
		}
		// Offset 0 always holds TIPO_RECORD, so the first letter of the type ('V' for V3) is
		// written there.
		rec.setCharAt(0, tipoRec.charAt(0));
		// TIPO_MOD sits at offset 89 in every V layout, so V3 gets '3' there, overwriting the zero
		// that the NU loop put in.
		if (tipoRec.charAt(0) == 'V') rec.setCharAt(((StrField) _campi.get(tipoRec + ".TIPO_MOD")).getInizio(), tipoRec.charAt(1));
		// Only the AC type gets the origin stored by reset, at FLAG_ORIGINE (offset 1).
		if (tipoRec.equals("AC")) rec.setCharAt(((StrField) _campi.get("AC.FLAG_ORIGINE")).getInizio(), _origine);
		return rec.toString();
	}

	/**
	 * Costruisce i tracciati (una sola volta dopo ogni reset).
	 */
	private static synchronized void inizializza() {
		// Built tables are kept until reset sets _tracciati back to null; the method is
		// synchronized, so a build cannot overlap another build or a reset.
		if (_tracciati != null) return;
		_tracciati = new Hashtable();
		_campi = new Hashtable();

		// AC offsets run in sequence from FLAG_ORIGINE at 1 to FLAG_CONTROLLATO at 426.
		tracciato("AC");
		campo("FLAG_ORIGINE", 1, "AN", "T", "Origine del file");
		campo("FORN_TIPO", 1, "NU", "F", "Tipo soggetto del fornitore");
		campo("FORN_CF", 16, "AN", "F", "Codice fiscale del fornitore");
		campo("FORN_COGN", 24, "AN", "F", "Cognome del fornitore");
		campo("FORN_NOME", 20, "AN", "F", "Nome del fornitore");
		campo("FORN_SESSO", 1, "AN", "F", "Sesso del fornitore");
		campo("FORN_DT_NASC", 8, "NU", "F", "Data di nascita del fornitore");
		campo("FORN_COM_NASC", 40, "AN", "F", "Comune di nascita del fornitore");
		campo("FORN_PROV_NASC", 2, "AN", "F", "Provincia di nascita del fornitore");
		campo("FORN_COM_RESID", 40, "AN", "F", "Comune di residenza del fornitore");
		campo("FORN_PROV_RESID", 2, "AN", "F", "Provincia di residenza del fornitore");
		campo("FORN_INDIR_RESID", 35, "AN", "F", "Indirizzo di residenza del fornitore");
		campo("FORN_CAP_RESID", 5, "AN", "F", "CAP di residenza del fornitore");
		campo("FORN_DENOM", 60, "AN", "F", "Denominazione del fornitore");
		campo("FORN_COM_SEDE", 40, "AN", "F", "Comune della sede legale del fornitore");
		campo("FORN_PROV_SEDE", 2, "AN", "F", "Provincia della sede legale del fornitore");
		campo("FORN_INDIR_SEDE", 35, "AN", "F", "Indirizzo della sede legale del fornitore");
		campo("FORN_CAP_SEDE", 5, "AN", "F", "CAP della sede legale del fornitore");
		campo("FORN_COM_DOMFISC", 40, "AN", "F", "Comune del domicilio fiscale del fornitore");
		campo("FORN_PROV_DOMFISC", 2, "AN", "F", "Provincia del domicilio fiscale del fornitore");
		campo("FORN_INDIR_DOMFISC", 35, "AN", "F", "Indirizzo del domicilio fiscale del fornitore");
		campo("FORN_CAP_DOMFISC", 5, "AN", "F", "CAP del domicilio fiscale del fornitore");
		campo("NUM_INVII_TELEM", 5, "NU", "T", "Numero dei pagamenti del file");
		campo("FLAG_SALDO_ZERO", 1, "NU", "T", "Presenza dei soli pagamenti a saldo zero");
		campo("FLAG_CONTROLLATO", 1, "NU", "T", "File controllato");
		// The cursor jumps past 427..1711, which no field covers, so HASH_CODE_CONTR takes offsets
		// 1712 to 1719.
		_pos = 1712;
		campo("HASH_CODE_CONTR", 8, "AN", "T", "Codice di controllo del file");
		// il record AI ha lo stesso tracciato del record AC
		for (int i = 0; i < _lst.size(); i++) _campi.put("AI." + ((StrField) _lst.elementAt(i)).getCodice(), _lst.elementAt(i));
		// AI is stored with the very same Vector and StrField objects as AC, so AI and AC offsets
		// can never differ.
		_tracciati.put("AI", _lst);

		// In MC, surname and company name are separate fields (CONTR_COGN at 25, CONTR_DENOM at
		// 120) yet share the print position 40,765.
		tracciato("MC");
		campo("CONTR_CF", 16, "AN", "C", "Codice fiscale del contribuente", 150, 790, 9, "AS");
		campo("PROG_MOD", 8, "NU", "T", "Progressivo del pagamento");
		campo("CONTR_COGN", 24, "AN", "C", "Cognome del contribuente", 40, 765, 9, "AN");
		campo("CONTR_NOME", 20, "AN", "C", "Nome del contribuente", 330, 765, 9, "AN");
		campo("CONTR_SESSO", 1, "AN", "C", "Sesso del contribuente", 140, 745, 9, "AN");
		campo("CONTR_DT_NASC", 8, "NU", "C", "Data di nascita del contribuente", 40, 745, 9, "DT_NASC");
		campo("CONTR_COM_NASC", 40, "AN", "C", "Comune di nascita del contribuente", 160, 745, 9, "AN");
		campo("CONTR_PROV_NASC", 2, "AN", "C", "Provincia di nascita del contribuente", 400, 745, 9, "AN");
		campo("CONTR_DENOM", 60, "AN", "C", "Denominazione del contribuente", 40, 765, 9, "AN");
		campo("CONTR_COM_RESID", 40, "AN", "C", "Comune del domicilio fiscale del contribuente", 40, 725, 9, "AN");
		campo("CONTR_PROV_RESID", 2, "AN", "C", "Provincia del domicilio fiscale del contribuente", 260, 725, 9, "AN");
		campo("CONTR_INDIR_RESID", 35, "AN", "C", "Indirizzo del domicilio fiscale del contribuente", 290, 725, 9, "AN");
		campo("CONTR_CAP_RESID", 5, "AN", "C", "CAP del domicilio fiscale del contribuente");
		campo("CONTR_TEL", 12, "AN", "C", "Telefono del contribuente");
		campo("ESERC_CAV", 1, "NU", "C", "Anno d'imposta non coincidente con l'anno solare", 520, 790, 9, "FL");
		campo("FLAG_VERS", 1, "NU", "S", "Presenza del versante");
		campo("VERS_CF", 16, "AN", "S", "Codice fiscale del versante", 150, 680, 9, "CF_VERS");
		campo("VERS_TIPO", 1, "NU", "S", "Codice identificativo del versante", 420, 680, 9, "TP_VERS");
		campo("VERS_COGN", 24, "AN", "S", "Cognome del versante", 40, 662, 9, "AN");
		campo("VERS_NOME", 20, "AN", "S", "Nome del versante", 330, 662, 9, "AN");
		campo("VERS_SESSO", 1, "AN", "S", "Sesso del versante");
		campo("VERS_DT_NASC", 8, "NU", "S", "Data di nascita del versante");
		campo("VERS_COM_NASC", 40, "AN", "S", "Comune di nascita del versante");
		campo("VERS_PROV_NASC", 2, "AN", "S", "Provincia di nascita del versante");
		campo("VERS_COM_RESID", 40, "AN", "S", "Comune di residenza del versante");
		campo("VERS_PROV_RESID", 2, "AN", "S", "Provincia di residenza del versante");
		campo("VERS_INDIR_RESID", 35, "AN", "S", "Indirizzo di residenza del versante");
		campo("VERS_CAP_RESID", 5, "AN", "S", "CAP di residenza del versante");
		campo("VERSANTE_EMAIL", 50, "AN", "S", "Indirizzo e-mail");
		campo("COD_IDENTIFICATIVO", 2, "AN", "S", "Codice identificativo del coobbligato", 420, 700, 9, "AS");
		campo("CF_COOBBLIGATO", 16, "AN", "S", "Codice fiscale del coobbligato", 150, 700, 9, "CF_VERS");
		// DISPLAY_SALDO_TOT is of type NF, so default records leave it blank rather than
		// zero-filled.
		campo("DISPLAY_SALDO_TOT", 15, "NF", "D", "Saldo finale del pagamento");
		campo("DT_VERSAMENTO", 10, "AN", "D", "Data del versamento", 400, 810, 8, "NOTA");

		// Each section is described by parallel arrays indexed by column: description, length
		// (negative for numeric), print format and abscissa; righe walks the length array and
		// indexes the others with it, so they must be at least as long.
		String[] colE = {"Codice tributo", "Rateazione/regione/provincia", "Anno di riferimento", "Codice ufficio", "Codice atto", "Importo a debito", "Importo a credito"};
		// E.g. -15 for the debit amount gives a 15-character NU field; one Erario row is
		// 4+4+4+3+11+15+15 = 56 characters.
		int[] lunE = {4, 4, -4, 3, -11, -15, -15};
		String[] fmtE = {"AN", "AN", "ANNO", "AN", "NU_PDF", "IM", "IM"};
		int[] xE = {40, 70, 100, 130, 150, X_DEBITO, X_CREDITO};
		String[] colI = {"Codice sede", "Causale contributo", "Matricola INPS/codice INPS/filiale azienda", "Periodo di riferimento da", "Periodo di riferimento a", "Importo a debito", "Importo a credito"};
		int[] lunI = {4, 4, 17, -6, -6, -15, -15};
		String[] fmtI = {"AN", "AN", "AN", "MM AAAA", "MM AAAA", "IM", "IM"};
		int[] xI = {40, 65, 90, 178, 220, X_DEBITO, X_CREDITO};
		String[] colR = {"Codice regione", "Codice tributo", "Rateazione/mese di riferimento", "Anno di riferimento", "Importo a debito", "Importo a credito"};
		int[] lunR = {-2, 4, -4, -4, -15, -15};
		String[] fmtR = {"NU_PDF", "AN", "RATEAZ", "ANNO", "IM", "IM"};
		int[] xR = {40, 65, 95, 130, X_DEBITO, X_CREDITO};
		String[] colL = {"Codice ente/codice comune", "Ravvedimento", "Immobili variati", "Acconto", "Saldo", "Numero immobili", "Detrazione", "Codice tributo", "Rateazione/mese di riferimento", "Anno di riferimento", "Importo a debito", "Importo a credito"};
		int[] lunL = {4, -1, -1, -1, -1, -3, -15, 4, -4, -4, -15, -15};
		String[] fmtL = {"AN", "FL", "FL", "FL", "FL", "NU_PDF", "IM", "AN", "RATEAZ", "ANNO", "IM", "IM"};
		int[] xL = {40, 65, 75, 85, 95, 105, 125, 205, 230, 260, X_DEBITO, X_CREDITO};
		String[] colN = {"Codice sede", "Codice ditta", "Codice di controllo", "Numero di riferimento", "Causale", "Importo a debito", "Importo a credito"};
		int[] lunN = {-5, -8, -2, -6, 1, -15, -15};
		String[] fmtN = {"NU_PDF", "NU_PDF", "NU_PDF", "NU_PDF", "AN", "IM", "IM"};
		int[] xN = {40, 70, 112, 128, 165, X_DEBITO, X_CREDITO};
		String[] colM = {"Codice sede", "Causale contributo", "Codice posizione", "Periodo di riferimento da", "Periodo di riferimento a", "Importo a debito", "Importo a credito"};
		int[] lunM = {5, 4, 9, -6, -6, -15, -15};
		String[] fmtM = {"AN", "AN", "AN", "MM AAAA", "MM AAAA", "IM", "IM"};
		int[] xM = {65, 95, 120, 178, 220, X_DEBITO, X_CREDITO};
		String[] colA4 = {"Ente", "Provincia", "Codice tributo", "Codice identificativo", "Mese di riferimento", "Importo a debito"};
		int[] lunA4 = {4, 2, 4, 17, -6, -15};
		String[] fmtA4 = {"AN", "AN", "AN", "AN", "DT_ACC", "IM"};
		int[] xA4 = {40, 65, 80, 105, 195, X_DEBITO};
		String[] colA9 = {"Ente", "Provincia", "Codice tributo", "Codice identificativo", "Rateazione", "Mese di riferimento", "Codice ufficio", "Codice atto", "Importo a debito"};
		int[] lunA9 = {4, 2, 4, 17, -4, -6, 3, -11, -15};
		String[] fmtA9 = {"AN", "AN", "AN", "AN", "RATEAZ", "DT_ACC", "AN", "NU_PDF", "IM"};
		int[] xA9 = {40, 62, 75, 97, 182, 205, 257, 275, 335};
		String[] colV = {"Tipo", "Elementi identificativi", "Codice tributo", "Anno di riferimento", "Importo a debito"};
		int[] lunV = {1, 17, 4, -4, -15};
		String[] fmtV = {"AN", "AN", "AN", "ANNO", "IM"};
		int[] xV = {40, 55, 145, 170, X_DEBITO};

		// Erario, INPS, Regioni ed Enti locali stanno alle stesse posizioni nei record V3, V4 e V9;
		// la sezione Accise dei record V4 e V9 sta dove il record V3 ha INAIL e Altri enti
		String[] tipi = {"V3", "V4", "V9"};
		// Each of V3, V4 and V9 reaches offset 1326 after this loop: 90 + 6×56 + 46 for Erario, +
		// 4×67 + 46 for INPS, + 4×44 + 46 for Regioni, + 4×68 + 46 for the local section.
		for (int t = 0; t < tipi.length; t++) {
			testataV(tipi[t]);
			righe("E", 6, colE, lunE, fmtE, xE, 600);
			totali("E", X_DEBITO, 533);
			righe("I", 4, colI, lunI, fmtI, xI, 515);
			totali("I", X_DEBITO, 470);
			righe("R", 4, colR, lunR, fmtR, xR, 452);
			totali("R", X_DEBITO, 407);
			righe("L", 4, colL, lunL, fmtL, xL, 389);
			totali("L", X_DEBITO, 344);
		}
		// _pos comes from V9, the last layout built, but holds for all three because the loop gave
		// them identical fields.
		int fineComuni = _pos;
		// The cursor is pointed back at V3 by hand, because tracciato would instead start a new,
		// empty layout.
		_lst = (Vector) _tracciati.get("V3");
		_tipoRec = "V3";
		righe("N", 3, colN, lunN, fmtN, xN, 326);
		totali("N", X_DEBITO, 292);
		// M_CODICE is a single field at offset 1528, between the INAIL totals and the M rows,
		// printed at the same height 274 as the first M row.
		campo("M_CODICE", 4, "AN", "M", "Codice ente", 40, 274, 8, "AN");
		righe("M", 2, colM, lunM, fmtM, xM, 274);
		totali("M", X_DEBITO, 251);
		_lst = (Vector) _tracciati.get("V4");
		_tipoRec = "V4";
		// Needed because the V3 additions above moved _pos to 1698, while the V4 Accise section
		// must start at 1326.
		_pos = fineComuni;
		righe("A", 7, colA4, lunA4, fmtA4, xA4, 326);
		totali("A", X_DEBITO, 248);
		_lst = (Vector) _tracciati.get("V9");
		_tipoRec = "V9";
		_pos = fineComuni;
		// V9 Accise rows are longer than V4 ones (66 against 48 characters), so V9 ends at 1834
		// and V4 at 1708.
		righe("A", 7, colA9, lunA9, fmtA9, xA9, 326);
		// The debit total is printed at 335, the abscissa of the V9 row amounts, instead of
		// X_DEBITO.
		totali("A", 335, 248);

		// V5 and V8 share the header and the 28-row section V layout: 90 + 28×41 + 46 = 1284.
		testataV("V5");
		righe("V", 28, colV, lunV, fmtV, xV, 600);
		totali("V", X_DEBITO, 264);
		testataV("V8");
		righe("V", 28, colV, lunV, fmtV, xV, 600);
		totali("V", X_DEBITO, 264);
		// Only V8 gets the office and deed codes, appended after its totals at offsets 1284 and
		// 1287.
		campo("COD_UFF", 3, "AN", "V", "Codice ufficio", 40, 620, 8, "AN");
		campo("COD_ATTO", 11, "NU", "V", "Codice atto", 80, 620, 8, "NU_PDF");

		// Z0 holds only TIPO_RECORD and the two 9-digit counters at offsets 1 and 10.
		tracciato("Z0");
		campo("N_REC_M", 9, "NU", "T", "Numero dei record M");
		campo("N_REC_V", 9, "NU", "T", "Numero dei record V");
		// Clearing the cursor list ends the build; campo may only run inside inizializza.
		_lst = null;
	}

	/**
	 * Inizia il tracciato di un tipo di record; il primo campo e' il tipo record.
	 */
	private static void tracciato(String tipoRec) {
		// A new Vector replaces any layout already stored under the same type, and the cursor
		// restarts at offset 0.
		_lst = new Vector();
		_tracciati.put(tipoRec, _lst);
		_tipoRec = tipoRec;
		_pos = 0;
		campo("TIPO_RECORD", 1, "AN", "T", "Tipo record");
	}

	/**
	 * Testata dei record V, comune a tutti i modelli.
	 */
	private static void testataV(String tipoRec) {
		tracciato(tipoRec);
		campo("CONTR_CF", 16, "AN", "C", "Codice fiscale del contribuente");
		campo("PROG_MOD", 8, "NU", "T", "Progressivo del pagamento");
		campo("DT_VERSAMENTO", 8, "NU", "D", "Data del versamento", 100, 205, 9, "NS");
		campo("SALDO", 15, "NU", "D", "Saldo finale della delega", X_SALDO, 225, 9, "SALDO");
		// Offsets 48 to 88 get no field, so TIPO_MOD is always at 89 in V records.
		_pos = 89;
		campo("TIPO_MOD", 1, "NU", "T", "Tipo del modello");
	}

	/**
	 * Campo non stampato.
	 */
	private static void campo(String codice, int lunghezza, String tipo, String sez, String descr) {
		// A print ordinate of 0 marks the field as not printed on the PDF models.
		campo(codice, lunghezza, tipo, sez, descr, 0, 0, 0, "");
	}

	/**
	 * Aggiunge un campo al tracciato corrente, di seguito al precedente.
	 */
	private static void campo(String codice, int lunghezza, String tipo, String sez, String descr, int x, int y, int fontSize, String formato) {
		// The field starts at the current cursor, which then moves by its length; e.g. in MC,
		// CONTR_CF at 1 with length 16 leaves the cursor at 17.
		StrField fld = new StrField(codice, _pos, lunghezza, tipo, sez, descr, x, y, fontSize, formato);
		_lst.addElement(fld);
		// A code repeated within one type would replace the map entry, while both fields stay in
		// the Vector.
		_campi.put(_tipoRec + "." + codice, fld);
		_pos += lunghezza;
	}

	/**
	 * Righe di una sezione: campi &lt;sez&gt;_R&lt;n&gt;_C&lt;k&gt;, stampati ogni 11 punti
	 * dall'ordinata y; le lunghezze negative indicano i campi numerici.
	 */
	private static void righe(String sez, int nRighe, String[] descr, int[] lun, String[] formati, int[] x, int y) {
		// Codes come out as <sez>_R<r>_C<k>, e.g. "E_R2_C6" is the debit of the second Erario row;
		// row r prints 11 points below row r-1, so Erario row 3 is at 600 - 22 = 578.
		for (int r = 1; r <= nRighe; r++) {
			for (int c = 0; c < lun.length; c++) {
				campo(sez + "_R" + r + "_C" + (c + 1), Math.abs(lun[c]), lun[c] < 0 ? "NU" : "AN", sez,
						descr[c] + " (riga " + r + ")", x[c], y - (r - 1) * 11, 8, formati[c]);
			}
		}
	}

	/**
	 * Totali di una sezione: debito, credito, segno e saldo.
	 */
	private static void totali(String sez, int xDebito, int y) {
		// The four totals take 15+15+1+15 = 46 characters; the sign is printed 8 points left of
		// the balance, at 470.
		campo(sez + "_TO_DE", 15, "NU", sez, "Totale a debito", xDebito, y, 8, "IM");
		campo(sez + "_TO_CR", 15, "NU", sez, "Totale a credito", X_CREDITO, y, 8, "IM");
		campo(sez + "_SG_SA", 1, "AN", sez, "Segno del saldo", X_SALDO - 8, y, 8, "SG");
		campo(sez + "_TO_SA", 15, "NU", sez, "Saldo della sezione", X_SALDO, y, 8, "SALDO");
	}
}
