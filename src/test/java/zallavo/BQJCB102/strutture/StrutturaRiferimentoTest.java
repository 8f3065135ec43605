/*
 * Checks that the reference-table structures read from ';'-separated rows give back the same row
 * from toString, including empty fields and the closing ';'. It also checks the flags derived from
 * their fields: the province mode, the erario tax flags for office and act, the accise flags, and
 * blank defaults for fields left off the end of a row. A missing mandatory description must raise
 * IllegalArgumentException.
 */
package zallavo.BQJCB102.strutture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Strutture di riferimento lette da righe ';': rilettura identica e regole.
 */
public class StrutturaRiferimentoTest {

	/**
	 * Builds an erario row in which only the code (first field) and the type (fourth field) vary,
	 * so each test changes just what it checks.
	 */
	private static String erario(String cod, String tipo) {
		return cod + ";;Tributo di prova;" + tipo + ";A;01012000;31122099;1;;0;;";
	}

	@Test
	public void rigaRiscrittaIdenticaDaToString() {
		String prov = "RM;ROMA;N;";
		String sede = "0101;TRENTO;";
		String accise = "AD;2601;Accise sul gas naturale;A;1;AN;M;01012012;31122099;0;1;1;";
		String trib = "1001;10;Ritenute su retribuzioni;A;M;01012000;31122099;1;F;0;1002,1003;";
		// Each sample ends with ';' and some have empty fields, so a true round trip needs
		// toString to rebuild both.
		assertEquals(prov, new StrProvincia(prov).toString());
		assertEquals(sede, new StrSedeTrentino(sede).toString());
		assertEquals(accise, new StrTributoAccise(accise).toString());
		assertEquals(trib, new StrTributoErario(trib).toString());
		assertEquals(erario("4001", "I"), new StrTributoErario(erario("4001", "I")).toString());
	}

	@Test
	public void provinciaModalita() {
		// The mode field is left off, so the assertions below show the default: mode "E" with both
		// flags true.
		StrProvincia p = new StrProvincia("RM;ROMA;");
		assertEquals("E", p.getModalita());
		assertTrue(p.isCamereCommercio());
		assertTrue(p.isNascitaRiscossione());
		p = new StrProvincia("AO;AOSTA;C;");
		assertTrue(p.isCamereCommercio());
		assertFalse(p.isNascitaRiscossione());
		p = new StrProvincia("EE;ESTERO;N;");
		assertFalse(p.isCamereCommercio());
		assertTrue(p.isNascitaRiscossione());
	}

	@Test
	public void tributoErarioUfficioEAtto() {
		String[] tipi = {"G", "I", "H", "J", "K", "L", "A"};
		boolean[] ufficio = {true, true, false, false, false, false, false};
		boolean[] atto = {false, true, true, true, true, true, false};
		for (int i = 0; i < tipi.length; i++) {
			StrTributoErario t = new StrTributoErario(erario("9999", tipi[i]));
			// The type letter is the assertion message, so a failure names the case.
			assertEquals(tipi[i], ufficio[i], t.withCodUfficio());
			assertEquals(tipi[i], atto[i], t.withCodAtto());
		}
		// i tributi della legge 289 non richiedono l'atto
		StrTributoErario l289 = new StrTributoErario(erario("8060", "I"));
		assertTrue(l289.withCodUfficio());
		assertFalse(l289.withCodAtto());
	}

	@Test
	public void campiFacoltativiEObbligatori() {
		// elenco codici assente in fondo alla riga
		StrTributoErario t = new StrTributoErario("1001;;Ritenute;A;M;01012000;31122099;1;;0;");
		// The row stops before the list of codes, yet each missing or empty optional field reads
		// as "", and the incentive field keeps its "0".
		assertEquals("", t.getCodMacroTributo());
		assertEquals("", t.getTipoPersona());
		assertEquals("", t.getElencoCodici());
		assertEquals("0", t.getFieldAgevolazione());
		try {
			// Only the code is present, so construction must fail before the test reaches fail().
			new StrSedeTrentino("0101;");
			fail("descrizione obbligatoria mancante");
		} catch (IllegalArgumentException e) {
		}
	}

	@Test
	public void tributoAcciseFlag() {
		StrTributoAccise si = new StrTributoAccise("RG;2801;Addizionale;A;1;AN;M;01012012;31122099;1;1;1;");
		assertTrue(si.isWithProvincia() && si.isWithCodUff() && si.isWithCodAtto() && si.isWithRateazione());
		// In the flag positions, "1" reads as true in the first row, while "0", a blank and "X"
		// all read as false here.
		StrTributoAccise no = new StrTributoAccise("AD;2601;Gas;A;0;AN;M;01012012;31122099;0; ;X;");
		assertFalse(no.isWithProvincia() || no.isWithCodUff() || no.isWithCodAtto() || no.isWithRateazione());
	}
}
