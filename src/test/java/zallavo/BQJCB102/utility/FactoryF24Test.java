/*
 * Checks FactoryF24 end to end. Data go in as DatiF24 rows and come out as fixed-width records (A,
 * then M, V, Z, each 1900 characters ending in CRLF), with section totals, the overall saldo,
 * formatted display fields, a stable signature hash and record counts in Z. The tests also cover
 * reading a signed file back to equal data, spreading rows over extra V records when a section is
 * full, splitting an INPS credit across records with the matricola recomputed, one "altri enti"
 * code per record, and the messages for data that cannot be built.
 */
package zallavo.BQJCB102.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.Vector;

import org.junit.Test;

import talvalix.BQJAA000.models.CtrlSysException;
import talvalix.BQJAA000.utility.Stringhe;
import talvalix.utility.Context;
import zallavo.BQJCB102.strutture.AnagPNF;
import zallavo.BQJCB102.strutture.DatiF24;
import zallavo.BQJCB102.strutture.RigaF24;
import zallavo.BQJCB102.strutture.RigaRegioni;

public class FactoryF24Test {

	@Test
	public void costruisceIlFileDaiDati() throws Exception {
		DatiF24 dati = DatiProva.dati("1", DatiProva.persona("RSSMRA80A01H501U", "ROSSI"));
		dati.setVersante(DatiProva.persona("VRDLGU70A01F205X", "VERDI"), "2");
		dati.addRiga(DatiProva.erario("4001", 150000, 0));
		dati.addRiga(DatiProva.erario("6099", 0, 20000));
		dati.addRiga(DatiProva.inps("DM10", 45050, 0));
		RigaRegioni regione = new RigaRegioni();
		regione.setCodRegione("08");
		regione.setCodTributo("3801");
		regione.setAnnoRif("2025");
		// Regional debit 12345600, i.e. 123.456,00.
		regione.setDebito("12345600");
		dati.addRiga(regione);
		FactoryF24 f24 = new FactoryF24(dati);
		f24.firma();

		String stringa = f24.getStringa();
		// The four records A, M, V and Z give 4 × 1900 characters, so each record starts at a
		// multiple of 1900.
		assertEquals(4 * 1900, stringa.length());
		assertEquals("AMVZ", "" + stringa.charAt(0) + stringa.charAt(1900) + stringa.charAt(3800) + stringa.charAt(5700));
		assertTrue(stringa.substring(1898, 1900).equals("\r\n") && stringa.endsWith("\r\n"));
		// Erario debit 150000 less credit 20000 gives sign "P" and saldo 130000, each amount
		// padded to 15 digits.
		assertEquals("000000000150000000000000020000P000000000130000", f24.getContenutoCampo(1, 1, "V3", "E_TO_DE")
				+ f24.getContenutoCampo(1, 1, "V3", "E_TO_CR") + f24.getContenutoCampo(1, 1, "V3", "E_SG_SA") + f24.getContenutoCampo(1, 1, "V3", "E_TO_SA"));
		assertEquals("000000000045050", f24.getContenutoCampo(1, 1, "V3", "I_TO_SA"));
		assertEquals("000000012345600", f24.getContenutoCampo(1, 1, "V3", "R_TO_SA"));
		// 130000 (Erario) + 45050 (INPS) + 12345600 (regions) = 12520650.
		assertEquals("000000012520650", f24.getContenutoCampo(1, 1, "V3", "SALDO"));
		// The M record shows the same saldo with dot thousands and comma decimals.
		assertEquals("125.206,50", f24.getContenutoCampo(1, 0, "MC", "DISPLAY_SALDO_TOT").trim());
		// The date carries dashes in the M record and none in the V record.
		assertEquals("16-06-2026", f24.getContenutoCampo(1, 0, "MC", "DT_VERSAMENTO"));
		assertEquals("16062026", f24.getContenutoCampo(1, 1, "V3", "DT_VERSAMENTO"));
		assertEquals("3", f24.getContenutoCampo(1, 1, "V3", "TIPO_MOD"));
		// The versante's tax code is followed by the VERS_TIPO "2" given to setVersante and a
		// FLAG_VERS of "1".
		assertEquals("VRDLGU70A01F205X21", f24.getContenutoCampo(1, 0, "MC", "VERS_CF") + f24.getContenutoCampo(1, 0, "MC", "VERS_TIPO") + f24.getContenutoCampo(1, 0, "MC", "FLAG_VERS"));
		// Three header fields are joined, the last keeping only the tail of N_REC_M from index 5.
		assertEquals("0000100001", f24.getContenutoCampo(0, 0, "AC", "NUM_INVII_TELEM") + f24.getContenutoCampo(0, 0, "AC", "FLAG_SALDO_ZERO")
				+ f24.getContenutoCampo(0, 0, "Z0", "N_REC_M").substring(5));
		assertEquals("000000001", f24.getContenutoCampo(0, 0, "Z0", "N_REC_V"));

		// il campo hash entra nel calcolo come spazi: una seconda firma da' lo stesso codice
		String hash = f24.getContenutoCampo(0, 0, "AC", "HASH_CODE_CONTR");
		// The hash is 8 upper-case hexadecimal digits.
		assertTrue(hash.matches("[0-9A-F]{8}"));
		f24.firma();
		assertEquals(hash, f24.getContenutoCampo(0, 0, "AC", "HASH_CODE_CONTR"));
	}

	@Test
	public void contribuenteNonPersonaFisicaSenzaVersante() throws Exception {
		AnagPNF societa = new AnagPNF();
		societa.setCodiceFiscale("09876543210");
		societa.setDenominazione("ALFA SPA");
		societa.setComune_fiscale("TORINO");
		DatiF24 dati = DatiProva.dati("3", societa);
		// Set again with true, the taxpayer gets ESERC_CAV "1", and with no versante FLAG_VERS and
		// VERS_TIPO read "0" with a blank VERS_CF.
		dati.setContribuente(societa, true);
		dati.addRiga(DatiProva.erario("2001", 100000, 0));
		FactoryF24 f24 = new FactoryF24(dati);
		assertEquals("ALFA SPA", f24.getContenutoCampo(1, 0, "MC", "CONTR_DENOM").trim());
		assertEquals("TORINO", f24.getContenutoCampo(1, 0, "MC", "CONTR_COM_RESID").trim());
		assertEquals("100", f24.getContenutoCampo(1, 0, "MC", "ESERC_CAV") + f24.getContenutoCampo(1, 0, "MC", "FLAG_VERS") + f24.getContenutoCampo(1, 0, "MC", "VERS_TIPO"));
		assertEquals("", f24.getContenutoCampo(1, 0, "MC", "VERS_CF").trim());
	}

	@Test
	public void rilettoDaFileRestituisceGliStessiDati() throws Exception {
		// Context gives the root path where the file is written and read back.
		Context.initialize("F24OnLine", "010203", new Date());
		DatiF24 dati = DatiProva.dati();
		dati.setVersante(DatiProva.persona("VRDLGU70A01F205X", "VERDI"), "2");
		dati.addRiga(DatiProva.erario("4001", 150000, 0));
		dati.addRiga(DatiProva.erario("6099", 0, 20000));
		dati.addRiga(DatiProva.inps("DM10", 45050, 0));
		dati.addRiga(DatiProva.altri("0001", 3000, 0));
		String nome = DatiProva.scrivi(new FactoryF24(dati), new File(Context.getRootPath()), "rilettura.f24");

		FactoryF24 lettore = new FactoryF24(nome);
		DatiF24 letti = lettore.getDatiF24();
		// Deleting the file right after getDatiF24 shows the data read are already held in memory.
		new File(nome).delete();
		assertEquals("3", letti.getTipoModello());
		assertEquals(dati.getDataVersamento(), letti.getDataVersamento());
		assertEquals(dati.getSaldoFinale(), letti.getSaldoFinale());
		// Each side is compared as a sorted dump of its getters with padding trimmed, so
		// fixed-width filler does not count.
		assertEquals(anagrafica(dati.getFornitore()), anagrafica(letti.getFornitore()));
		assertEquals(anagrafica(dati.getContribuente()), anagrafica(letti.getContribuente()));
		assertEquals(anagrafica(dati.getVersante()), anagrafica(letti.getVersante()));
		assertEquals("2", letti.getTipoVersante());
		// Rows are compared as sorted strings, so the order in which they come back does not
		// matter.
		assertEquals(righe(dati), righe(letti));
		// un campo del file letto si modifica come quelli di un file costruito
		lettore.setContenutoCampo(1, 1, "V3", "PROG_MOD", "2");
		// PROG_MOD is padded to 8 digits.
		assertEquals("00000002", lettore.getContenutoCampo(1, 1, "V3", "PROG_MOD"));
	}

	@Test
	public void sezionePienaContinuaNelRecordSuccessivo() throws Exception {
		DatiF24 dati = DatiProva.dati();
		// Debits run from 10000 to 10006, and only six rows fit in one record.
		for (int i = 0; i < 7; i++) dati.addRiga(DatiProva.erario("400" + i, 10000 + i, 0));
		FactoryF24 f24 = new FactoryF24(dati);
		assertEquals(2, f24.getF24().getPagamento(1).getNumRecV());
		// 60021 = 10001 + 10002 + ... + 10006, so the row moved to the second record is the one
		// with debit 10000, as the next assertion shows.
		assertEquals("000000000060021", f24.getContenutoCampo(1, 1, "V3", "E_TO_DE"));
		assertEquals("000000000010000", f24.getContenutoCampo(1, 2, "V3", "E_R1_C6"));
		// The second V record keeps progressive module number 1.
		assertEquals("00000001", f24.getContenutoCampo(1, 2, "V3", "PROG_MOD"));
		assertEquals("000000002", f24.getContenutoCampo(0, 0, "Z0", "N_REC_V"));

		// bozza temporanea con sole righe a credito: anche le righe a credito aprono un nuovo record
		DatiF24 bozza = DatiProva.dati();
		bozza.setTemporaneo(true);
		// Each row has debit 200 and credit 100; a draft still needs a second record for the
		// seventh row.
		for (int i = 0; i < 7; i++) bozza.addRiga(DatiProva.erario("400" + i, 200, 100));
		f24 = new FactoryF24(bozza);
		assertEquals(2, f24.getF24().getPagamento(1).getNumRecV());
		assertEquals("000000000000100", f24.getContenutoCampo(1, 2, "V3", "E_R1_C7"));
	}

	@Test
	public void creditoSuddivisoTraRecordConMatricolaRicalcolata() throws Exception {
		DatiF24 dati = DatiProva.dati();
		for (int i = 0; i < 7; i++) dati.addRiga(DatiProva.erario("400" + i, 10000, 0));
		// The INPS credit of 65000 exceeds what the first record's debit can absorb.
		dati.addRiga(DatiProva.inps("AF", 0, 65000));
		FactoryF24 f24 = new FactoryF24(dati);
		assertEquals(2, f24.getF24().getPagamento(1).getNumRecV());
		// Record 1 has six debits of 10000 = 60000, so it takes 60000 of the credit and nets to 0;
		// the other 5000 goes to record 2 against its remaining 10000, leaving saldo 5000.
		assertEquals("000000000060000", f24.getContenutoCampo(1, 1, "V3", "I_R1_C7"));
		assertEquals("000000000005000", f24.getContenutoCampo(1, 2, "V3", "I_R1_C7"));
		assertEquals("000000000000000", f24.getContenutoCampo(1, 1, "V3", "SALDO"));
		assertEquals("000000000005000", f24.getContenutoCampo(1, 2, "V3", "SALDO"));
		// causale AF di formato "3": matricola ricalcolata su entrambe le parti
		assertEquals(Stringhe.calcMatrINPS3("12345678", "AF", 600, "2026", "1000"), f24.getContenutoCampo(1, 1, "V3", "I_R1_C3").trim());
		assertEquals(Stringhe.calcMatrINPS3("12345678", "AF", 50, "2026", "1000"), f24.getContenutoCampo(1, 2, "V3", "I_R1_C3").trim());
	}

	@Test
	public void unCodiceEnteAltriPerRecord() throws Exception {
		DatiF24 dati = DatiProva.dati();
		// Rows for two different "altri enti" codes are placed in two separate V records.
		dati.addRiga(DatiProva.altri("0001", 30000, 0));
		dati.addRiga(DatiProva.altri("0003", 20000, 0));
		FactoryF24 f24 = new FactoryF24(dati);
		assertEquals(2, f24.getF24().getPagamento(1).getNumRecV());
		assertEquals("0001", f24.getContenutoCampo(1, 1, "V3", "M_CODICE"));
		assertEquals("0003", f24.getContenutoCampo(1, 2, "V3", "M_CODICE"));
	}

	@Test
	public void datiNonCostruibili() throws Exception {
		DatiF24 negativo = DatiProva.dati();
		negativo.addRiga(DatiProva.erario("4001", 1000, 0));
		negativo.addRiga(DatiProva.erario("6099", 0, 2000));
		// Debit 1000 less credit 2000 gives a negative saldo.
		assertRifiutato(negativo, "Saldo Finale negativo");
		assertRifiutato(DatiProva.dati(), "Nessun tributo rilevato");
		DatiF24 soloCredito = DatiProva.dati();
		// The credit and the debit belong to different codes, so they fall in different records
		// and the credit stands as a single row; the expected message contains "sola riga".
		soloCredito.addRiga(DatiProva.altri("0001", 0, 50000));
		soloCredito.addRiga(DatiProva.altri("0003", 100000, 0));
		assertRifiutato(soloCredito, "sola riga");
	}

	/**
	 * Passes only if the constructor throws CtrlSysException and the message contains the given
	 * text.
	 */
	private static void assertRifiutato(DatiF24 dati, String messaggio) {
		try {
			new FactoryF24(dati);
			fail("Dati accettati: " + messaggio);
		} catch (CtrlSysException e) {
			assertTrue(e.getMessage(), e.getMessage().indexOf(messaggio) > -1);
		}
	}

	/** Valori (senza spazi di riempimento) di tutti i getter dell'oggetto */
	private static String anagrafica(Object anag) throws Exception {
		StringBuffer sb = new StringBuffer();
		java.lang.reflect.Method[] metodi = anag.getClass().getMethods();
		Vector getter = new Vector();
		for (int i = 0; i < metodi.length; i++) {
			if (metodi[i].getName().startsWith("get") && metodi[i].getParameterTypes().length == 0 && !metodi[i].getName().equals("getClass")) getter.add(metodi[i].getName());
		}
		Collections.sort(getter);
		for (int i = 0; i < getter.size(); i++) sb.append(getter.get(i)).append('=').append(String.valueOf(anag.getClass().getMethod((String) getter.get(i)).invoke(anag)).trim()).append(';');
		return sb.toString();
	}

	/**
	 * Null entries in the row vector are skipped; each row is keyed by class name and its getter
	 * dump, then sorted.
	 */
	private static Vector righe(DatiF24 dati) {
		Vector righe = new Vector();
		for (int i = 0; i < dati.getRigheF24().size(); i++) {
			RigaF24 riga = (RigaF24) dati.getRigheF24().elementAt(i);
			if (riga == null) continue;
			righe.add(riga.getClass().getName() + ":" + anagraficaRiga(riga));
		}
		Collections.sort(righe);
		return righe;
	}

	/**
	 * Wraps the reflective exceptions so righe can call it without a throws clause.
	 */
	private static String anagraficaRiga(RigaF24 riga) {
		try {
			return anagrafica(riga);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
