package zallavo.BQJCB102.utility;

import zallavo.BQJCB102.config.ListaAltriEnti;
import zallavo.BQJCB102.config.ListaCausaliInps;
import zallavo.BQJCB102.config.ListaEntiAccise;
import zallavo.BQJCB102.config.ListaTributiIvaUe;
import zallavo.BQJCB102.strutture.FileF24;
import zallavo.BQJCB102.strutture.PagamentoF24;
import zallavo.BQJCB102.strutture.StrErroreF24;

import java.io.IOException;
import java.util.Vector;

import talvalix.BQJAA000.models.CtrlSysException;
import talvalix.BQJAA000.models.StrField;
import talvalix.BQJAA000.models.StruttureF24;
import talvalix.BQJAA000.utility.Stringhe;

/**
 * Controlli di un file F24: struttura dei record, campi numerici e obbligatori,
 * codici delle tabelle di riferimento, totali e saldi dei record V e
 * contatori del record di coda.
 */
public class F24Controllo {

	/** Sezioni dei record V con numero di righe e colonne degli importi a debito e a credito (0 = assente) */
	private static final String SEZIONI = "EIRLNMAV";
	/**
	 * Indexed by the position of the section letter in SEZIONI. For "L" (index 3): 4 rows, debit
	 * in column 11 and credit in column 12, that is L_R1_C11 and L_R1_C12.
	 */
	private static final int[] RIGHE = {6, 4, 4, 4, 3, 2, 7, 28};
	private static final int[] DEBITO = {6, 6, 5, 11, 6, 6, 9, 5};
	/**
	 * A and V have no credit column, so their credit is taken as 0.
	 */
	private static final int[] CREDITO = {7, 7, 6, 12, 7, 7, 0, 0};

	private FileF24 _f24 = null;

	/** Sezioni le cui tabelle di riferimento non sono leggibili (gia' segnalate) */
	private String _tabelleIlleggibili = "";

	public F24Controllo(FileF24 f24) {
		_f24 = f24;
	}

	/**
	 * Esegue i controlli e aggiunge un StrErroreF24 per ogni anomalia riscontrata.
	 * 
	 * @param errori lista degli errori da completare
	 */
	public void controlla(Vector errori) throws CtrlSysException {
		// progRec numbers the records in file order starting from 1. It also counts a missing
		// header, so that later numbers match positions.
		int progRec = 1;
		String recA = _f24.getRecA();
		if (recA == null || !recA.startsWith("A")) {
			// When the header is wrong its fields are not checked, because the layout would not
			// apply.
			aggiungi(errori, 'E', 1, "AC", "TIPO_RECORD", primo(recA), progRec, 0, 0, 0);
		} else {
			controllaCampi(errori, "AC", recA, StruttureF24.getLstFieldsRec("AC"), progRec, 0, 0);
		}
		int nPagam = _f24.getNumeroPagamenti();
		int totRecV = 0;
		for (int p = 1; p <= nPagam; p++) {
			PagamentoF24 pagam = _f24.getPagamento(p);
			// A payment with no M record does not add to progRec. One with no V records raises
			// E003.
			if (pagam.getRecM() != null) {
				progRec++;
				controllaCampi(errori, "MC", pagam.getRecM(), StruttureF24.getLstFieldsRec("MC"), progRec, p, 0);
				if (pagam.getNumRecV() == 0) aggiungi(errori, 'E', 3, "MC", "TIPO_RECORD", "M", progRec, p, 0, 0);
			}
			for (int v = 1; v <= pagam.getNumRecV(); v++) {
				progRec++;
				String recV = pagam.getRecV(v);
				// The subtype comes from the character at offset 89. Values other than 3, 4, 5, 8
				// or 9 are checked as V3. The record must be at least 90 characters long.
				String tipoRec = "V" + ("34589".indexOf(recV.charAt(89)) > -1 ? recV.charAt(89) : '3');
				controllaCampi(errori, tipoRec, recV, StruttureF24.getLstFieldsRec(tipoRec), progRec, p, v);
				controllaSezioni(errori, tipoRec, recV, progRec, p, v);
			}
			totRecV += pagam.getNumRecV();
		}
		// Z is expected right after the last V of the last payment.
		progRec++;
		String recZ = _f24.getRecZ();
		if (recZ == null || !recZ.startsWith("Z")) {
			aggiungi(errori, 'E', 2, "Z0", "TIPO_RECORD", primo(recZ), progRec, 0, 0, 0);
			// Without a valid Z the counters are not checked.
			return;
		}
		controllaCampi(errori, "Z0", recZ, StruttureF24.getLstFieldsRec("Z0"), progRec, 0, 0);
		// N_REC_M is compared with the number of payments, including payments with no M record. A
		// non-numeric counter counts as 0.
		if (importo(valore(recZ, "Z0", "N_REC_M")) != nPagam)
			aggiungi(errori, 'E', 9, "Z0", "N_REC_M", valore(recZ, "Z0", "N_REC_M"), progRec, 0, 0, 0);
		if (importo(valore(recZ, "Z0", "N_REC_V")) != totRecV)
			aggiungi(errori, 'E', 9, "Z0", "N_REC_V", valore(recZ, "Z0", "N_REC_V"), progRec, 0, 0, 0);
	}

	/**
	 * Codice di ritorno piu' grave: I 0, W 4, E 8, S 12.
	 */
	public int getMaxRc(Vector errori) {
		int maxRc = 0;
		for (int i = 0; i < errori.size(); i++) {
			// A type outside "IWES" gives -4 and never raises the result above 0.
			int rc = "IWES".indexOf(((StrErroreF24) errori.elementAt(i)).getTipo()) * 4;
			if (rc > maxRc) maxRc = rc;
		}
		return maxRc;
	}

	/**
	 * Riepilogo dei controlli: intestazione con il numero dei messaggi per tipo,
	 * quindi ogni messaggio nella forma di stampa.
	 */
	public String getRiepilogo(Vector errori) {
		int[] conta = new int[4];
		StringBuffer dettaglio = new StringBuffer();
		for (int i = 0; i < errori.size(); i++) {
			StrErroreF24 err = (StrErroreF24) errori.elementAt(i);
			// Every message type must be one of I, W, E or S. Any other gives index -1.
			conta["IWES".indexOf(err.getTipo())]++;
			dettaglio.append(err.toPrinterString(true, true));
		}
		// The border is 80 characters wide: '+', the 78 spaces of getSpazi turned into dashes,
		// then '+'.
		String bordo = "+" + Stringhe.replace(StruttureF24.getSpazi(78), " ", "-") + "+\r\n";
		return new StringBuffer(bordo)
			.append(rigaRiquadro("RIEPILOGO DEI CONTROLLI DEL FILE F24"))
			.append(rigaRiquadro("Errori gravi: " + conta[3] + "   Errori: " + conta[2] + "   Avvertimenti: " + conta[1] + "   Informazioni: " + conta[0]))
			.append(bordo)
			.append(dettaglio)
			.append(errori.size() > 0 ? bordo : "")
			.toString();
	}

	private static String rigaRiquadro(String testo) {
		// The text is padded and cut to 77 characters, so each line is 80 characters wide like the
		// border. Longer text is truncated.
		return "| " + (testo + StruttureF24.getSpazi(78)).substring(0, 77) + "|\r\n";
	}

	/**
	 * Campi numerici non numerici e codici fiscali di fornitore e contribuente non valorizzati.
	 */
	private void controllaCampi(Vector errori, String tipoRec, String rec, Vector campi, int progRec, int progPagam, int progMod) {
		for (int i = 0; i < campi.size(); i++) {
			StrField fld = (StrField) campi.elementAt(i);
			// getInizio is a 0-based offset. A record shorter than the end of the field throws
			// StringIndexOutOfBoundsException.
			String val = rec.substring(fld.getInizio(), fld.getInizio() + fld.getLunghezza());
			if (fld.getTipologia().equals("NU") && !Stringhe.isNumeric(val)) {
				aggiungi(errori, 'E', 4, tipoRec, fld.getCodice(), val, progRec, progPagam, progMod, riga(fld.getCodice()));
			}
			// A blank tax code raises E005 even if E004 was already raised on the same field.
			if ((fld.getCodice().equals("FORN_CF") || fld.getCodice().equals("CONTR_CF")) && val.trim().length() == 0) {
				aggiungi(errori, 'E', 5, tipoRec, fld.getCodice(), val, progRec, progPagam, progMod, 0);
			}
		}
	}

	/**
	 * Per ogni sezione del record V: codici delle righe con importo presenti nelle tabelle,
	 * totali, segno e saldo della sezione coerenti con le righe; saldo della delega
	 * coerente con i saldi delle sezioni.
	 */
	private void controllaSezioni(Vector errori, String tipoRec, String rec, int progRec, int progPagam, int progMod) throws CtrlSysException {
		// V3 has sections EIRLNM, V4 and V9 have EIRLA, and V5 and V8 have only section V.
		String sezioni = tipoRec.equals("V3") ? "EIRLNM" : (tipoRec.equals("V4") || tipoRec.equals("V9")) ? "EIRLA" : "V";
		long saldo = 0;
		for (int s = 0; s < sezioni.length(); s++) {
			String sez = sezioni.substring(s, s + 1);
			int k = SEZIONI.indexOf(sez);
			// In V4, section A has its debit in column 6 instead of 9.
			int colDebito = tipoRec.equals("V4") && sez.equals("A") ? 6 : DEBITO[k];
			long debito = 0;
			long credito = 0;
			for (int r = 1; r <= RIGHE[k]; r++) {
				String prefisso = sez + "_R" + r + "_C";
				long d = importo(valore(rec, tipoRec, prefisso + colDebito));
				long c = CREDITO[k] == 0 ? 0 : importo(valore(rec, tipoRec, prefisso + CREDITO[k]));
				// The code is looked up only on rows with an amount, so empty rows need no valid
				// code.
				if (d + c > 0) controllaCodice(errori, tipoRec, rec, sez, r, progRec, progPagam, progMod);
				debito += d;
				credito += c;
			}
			// Blank when both totals are zero, N when credit exceeds debit, P otherwise. Debit
			// 1500 and credit 2000 give N with balance 500.
			String segno = (debito + credito) == 0 ? " " : (credito > debito ? "N" : "P");
			String[] campi = {sez + "_TO_DE", sez + "_TO_CR", sez + "_SG_SA", sez + "_TO_SA"};
			String[] attesi = {"" + debito, "" + credito, segno, "" + Math.abs(debito - credito)};
			for (int i = 0; i < campi.length; i++) {
				String val = valore(rec, tipoRec, campi[i]);
				// The sign is compared as text. The amounts are compared as numbers, so leading
				// zeros do not matter.
				boolean uguale = i == 2 ? val.equals(attesi[i]) : importo(val) == Long.parseLong(attesi[i]);
				if (!uguale) aggiungi(errori, 'E', 7, tipoRec, campi[i], val, progRec, progPagam, progMod, 0);
			}
			long saldoSezione = importo(valore(rec, tipoRec, sez + "_TO_SA"));
			saldo += valore(rec, tipoRec, sez + "_SG_SA").equals("N") ? -saldoSezione : saldoSezione;
		}
		if (importo(valore(rec, tipoRec, "SALDO")) != saldo)
			aggiungi(errori, 'E', 8, tipoRec, "SALDO", valore(rec, tipoRec, "SALDO"), progRec, progPagam, progMod, 0);
	}

	/**
	 * Il codice della riga (causale INPS, ente degli altri enti o delle accise, tributo IVA)
	 * deve essere presente nella tabella di riferimento.
	 */
	private void controllaCodice(Vector errori, String tipoRec, String rec, String sez, int r, int progRec, int progPagam, int progMod) throws CtrlSysException {
		// Only sections I, M, A and V have a reference table.
		if ("IMAV".indexOf(sez) < 0) return;
		// M has a single code for the whole section, checked once for each row with an amount. The
		// code is in column 2 in I, column 1 in A and column 3 in V.
		String campo = sez.equals("M") ? "M_CODICE" : sez + "_R" + r + "_C" + (sez.equals("I") ? 2 : sez.equals("A") ? 1 : 3);
		String codice = valore(rec, tipoRec, campo).trim();
		try {
			Object trovato = null;
			if (sez.equals("I")) trovato = ListaCausaliInps.getCausale(codice);
			else if (sez.equals("M")) trovato = ListaAltriEnti.getEnte(codice);
			else if (sez.equals("A")) trovato = ListaEntiAccise.getEnte(codice);
			else trovato = ListaTributiIvaUe.getTributo(codice);
			if (trovato == null) aggiungi(errori, 'E', 6, tipoRec, campo, codice, progRec, progPagam, progMod, r);
		} catch (IOException e) {
			// An unreadable table is reported with S001 only once per section for the whole life
			// of this instance.
			if (_tabelleIlleggibili.indexOf(sez) > -1) return;
			_tabelleIlleggibili += sez;
			StrErroreF24 err = aggiungi(errori, 'S', 1, tipoRec, campo, codice, progRec, progPagam, progMod, r);
			// String.valueOf turns a null exception message into "null".
			err.addSuggerimenti(String.valueOf(e.getMessage()));
		}
	}

	private StrErroreF24 aggiungi(Vector errori, char tipo, int cod, String tipoRec, String campo, String valore,
			int progRec, int progPagam, int progMod, int progRiga) {
		StrErroreF24 err = new StrErroreF24(tipo, cod, tipoRec, campo, valore);
		err.setProgRecord(progRec);
		err.setProgPagam(progPagam);
		err.setProgModello(progMod);
		err.setProgRiga(progRiga);
		errori.addElement(err);
		return err;
	}

	private static String valore(String rec, String tipoRec, String campo) throws CtrlSysException {
		StrField fld = StruttureF24.getStrField(tipoRec, campo);
		return rec.substring(fld.getInizio(), fld.getInizio() + fld.getLunghezza());
	}

	/** Importo in centesimi; 0 se non numerico (gia' segnalato dal controllo dei campi) */
	private static long importo(String val) {
		return Stringhe.isNumeric(val) ? Long.parseLong(val) : 0;
	}

	/** Progressivo di riga dal nome del campo (es.: "E_R3_C6" da' 3), 0 per i campi fuori riga */
	private static int riga(String campo) {
		if (!campo.matches("._R[0-9]+_C[0-9]+")) return 0;
		// The number runs from index 3 to the next '_': "V_R12_C5" gives 12.
		return Integer.parseInt(campo.substring(3, campo.indexOf('_', 3)));
	}

	private static String primo(String rec) {
		// An absent or empty record is reported with value "".
		return rec == null || rec.length() == 0 ? "" : rec.substring(0, 1);
	}
}
