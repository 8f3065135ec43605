package zallavo.BQJCB102.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Vector;

import org.junit.Test;

import talvalix.BQJAA000.models.CtrlSysException;
import talvalix.BQJAA000.models.StruttureF24;
import zallavo.BQJCB102.strutture.DatiF24;
import zallavo.BQJCB102.strutture.PagamentoF24;
import zallavo.BQJCB102.strutture.StrErroreF24;

/**
 * Each check is read through elenco, which turns the error vector into a compact string compared
 * as a whole, so both the error set and its order are fixed.
 */
public class F24ControlloTest {

	@Test
	public void fileCorrettoEFileConErrori() throws Exception {
		DatiF24 dati = DatiProva.dati();
		dati.addRiga(DatiProva.erario("4001", 150000, 0));
		dati.addRiga(DatiProva.inps("DM10", 45050, 0));
		FactoryF24 f24 = new FactoryF24(dati);
		assertEquals("", elenco(f24.getErrori()));
		f24.getF24Corretto();
		// Once getF24Corretto accepts the file, the header's controlled flag reads "1".
		assertEquals("1", f24.getContenutoCampo(0, 0, "AC", "FLAG_CONTROLLATO"));

		// una lettera in un importo, scritta a mano nel record V
		PagamentoF24 pagam = f24.getF24().getPagamento(1);
		// The start offset of the field comes from the StruttureF24 layout table, not from a
		// hard-coded column.
		int inizio = StruttureF24.getStrField("V3", "E_R1_C6").getInizio();
		// Substring splicing swaps exactly one character at that offset, so the record keeps its
		// fixed length.
		pagam.setRecV(1, pagam.getRecV(1).substring(0, inizio) + "X" + pagam.getRecV(1).substring(inizio + 1));
		// "ZZZZ" is not an INPS causale in the table, and "1" cannot match the section's debit
		// total.
		f24.setContenutoCampo(1, 1, "V3", "I_R1_C2", "ZZZZ");
		f24.setContenutoCampo(1, 1, "V3", "I_TO_DE", "1");
		// l'importo non numerico non entra nei totali della sezione Erario
		assertEquals("E4:E_R1_C6 E7:E_TO_DE E7:E_SG_SA E7:E_TO_SA E6:I_R1_C2 E7:I_TO_DE ", elenco(f24.getErrori()));
		try {
			f24.getF24Corretto();
			fail("File con errori accettato");
		} catch (CtrlSysException e) {
		}

		String riepilogo = f24.getRiepilogo();
		String[] righe = riepilogo.split("\r\n");
		// Every line of the summary must be exactly 80 characters once split on CRLF.
		for (int i = 0; i < righe.length; i++) assertEquals(righe[i], 80, righe[i].length());
		// The 6 counted errors match the six entries in the list above.
		assertTrue(riepilogo.indexOf("Errori gravi: 0   Errori: 6") > -1);
		assertTrue(riepilogo.indexOf("+-->SEZIONE INPS<---") > -1);
		assertTrue(riepilogo.indexOf("+->Riga n\u00b01<---") > -1);
		assertTrue(riepilogo.indexOf("Rif. Specifiche Tecniche => Record 'V' da posizione") > -1);
	}

	@Test
	public void strutturaCampiETotali() throws Exception {
		DatiF24 dati = DatiProva.dati();
		dati.addRiga(DatiProva.erario("4001", 150000, 0));
		FactoryF24 f24 = new FactoryF24(dati);
		// A blank supplier tax code, an invalid saldo sign and a wrong V-record count in Z0 are
		// each set through the factory.
		f24.setContenutoCampo(0, 0, "AC", "FORN_CF", "");
		f24.setContenutoCampo(1, 1, "V3", "E_SG_SA", "N");
		f24.setContenutoCampo(0, 0, "Z0", "N_REC_V", "7");
		// The extra payment has only a default M record and no V record, so it adds errors on its
		// own fields and on the record counts in Z.
		PagamentoF24 senzaV = new PagamentoF24();
		senzaV.setRecM(StruttureF24.getDefaultRecMC());
		f24.getF24().addPagamento(senzaV);
		// F24Controllo is run directly, so these are the checks on the raw structure.
		assertEquals("E5:FORN_CF E7:E_SG_SA E8:SALDO E5:CONTR_CF E3:TIPO_RECORD E9:N_REC_M E9:N_REC_V ", elenco(controlla(f24)));

		// A wrong first character in record A and a missing record Z are reported first and last,
		// both on TIPO_RECORD.
		f24.getF24().setRecA("X" + f24.getF24().getRecA().substring(1));
		f24.getF24().setRecZ(null);
		String errori = elenco(controlla(f24));
		assertTrue(errori, errori.startsWith("E1:TIPO_RECORD ") && errori.endsWith("E2:TIPO_RECORD "));
	}

	@Test
	public void codiciDelleRigheNelleTabelle() throws Exception {
		// Three valid files, one each for the "altri enti" (model 3), accise (model 9) and IVA
		// (model 8) sections, give an empty combined list before any edit.
		DatiF24 modello3 = DatiProva.dati();
		modello3.addRiga(DatiProva.altri("0001", 30000, 0));
		FactoryF24 altri = new FactoryF24(modello3);
		DatiF24 modello9 = DatiProva.dati();
		modello9.setTipoModello("9");
		modello9.addRiga(DatiProva.accise("AD", 12000));
		FactoryF24 accise = new FactoryF24(modello9);
		DatiF24 modello8 = DatiProva.dati();
		modello8.setTipoModello("8");
		modello8.addRiga(DatiProva.iva("6099", 5000));
		FactoryF24 iva = new FactoryF24(modello8);
		assertEquals("", elenco(altri.getErrori()) + elenco(accise.getErrori()) + elenco(iva.getErrori()));

		// Each edit writes a code outside its reference table, and each gives exactly one E6 on
		// that field.
		altri.setContenutoCampo(1, 1, "V3", "M_CODICE", "9999");
		accise.setContenutoCampo(1, 1, "V9", "A_R1_C1", "ZZ");
		iva.setContenutoCampo(1, 1, "V8", "V_R1_C3", "0000");
		assertEquals("E6:M_CODICE E6:A_R1_C1 E6:V_R1_C3 ", elenco(altri.getErrori()) + elenco(accise.getErrori()) + elenco(iva.getErrori()));
	}

	/**
	 * Runs F24Controllo on the factory's structure and collects the errors into a new vector,
	 * without using the factory's getErrori.
	 */
	private static Vector controlla(FactoryF24 f24) throws CtrlSysException {
		Vector errori = new Vector();
		new F24Controllo(f24.getF24()).controlla(errori);
		return errori;
	}

	/** Tipo, codice e campo di ogni errore */
	static String elenco(Vector errori) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < errori.size(); i++) {
			StrErroreF24 err = (StrErroreF24) errori.elementAt(i);
			sb.append(err.getTipo()).append(err.getCodice()).append(':').append(err.getFieldName()).append(' ');
		}
		return sb.toString();
	}
}
