/*
 * Checks how one StrErroreF24 is encoded and shown. The code string uses '#' as separator, and a
 * '#' inside a suggestion becomes '§'; parse of that string gives the same code back. The printer
 * form uses 80-character CRLF lines with section, row, message and layout reference, and the web
 * form is a single line. Unknown types read as severe, codes out of range become 999, and an
 * informative message has an empty web form.
 */
package zallavo.BQJCB102.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import zallavo.BQJCB102.strutture.StrErroreF24;

public class StrErroreF24Test {

	@Test
	public void codiceStampaEWeb() {
		StrErroreF24 err = new StrErroreF24('E', 6, "V3", "I_R2_C2", "ZZZZ");
		err.setProgRecord(3);
		err.setProgPagam(1);
		err.setProgModello(1);
		err.setProgRiga(2);
		err.addSuggerimenti("usare una causale della tabella #1");
		String codice = err.toCodeString();
		// Fields after the leading '§': type, code, record, record, payment, module and row
		// numbers, field name, value, suggestion.
		assertEquals("\u00a7E#6#V3#3#1#1#2#I_R2_C2#ZZZZ#usare una causale della tabella \u00a71#", codice);
		assertEquals(codice, StrErroreF24.parse(codice).toCodeString());

		String stampa = err.toPrinterString(true, true);
		String[] righe = stampa.split("\r\n");
		// Every printed line is padded to exactly 80 characters.
		for (int i = 0; i < righe.length; i++) assertEquals(righe[i], 80, righe[i].length());
		assertTrue(stampa, righe[1].startsWith("+-->SEZIONE INPS<---") && righe[2].startsWith("+->Riga n\u00b02<---"));
		assertTrue(stampa, righe[3].startsWith("+>ERRORE! Codice non presente nella tabella di riferimento per il campo"));
		assertTrue(stampa, righe[4].startsWith("|    Causale contributo (riga 2) valorizzato con 'ZZZZ', usare una causale"));
		// The layout reference gives the field's offset and width in the V record: position 544
		// for 4 bytes.
		assertTrue(stampa, righe[6].startsWith("+>(Rif. Specifiche Tecniche => Record 'V' da posizione 544 per 4 bytes)"));
		assertEquals("ERRORE! Codice non presente nella tabella di riferimento per il campo Causale contributo (riga 2): usare una causale della tabella #1",
				err.toWebString());
	}

	@Test
	public void tipiDiMessaggio() {
		StrErroreF24 avviso = new StrErroreF24('W', 1, "AC", "FORN_CF", " ");
		assertTrue(avviso.toPrinterString(false, false).indexOf("+>ATTENZIONE!  per il campo Codice fiscale del fornitore valorizzato a SPAZI") > -1);
		assertEquals("ATTENZIONE!  per il campo Codice fiscale del fornitore.", avviso.toWebString());

		// tipo sconosciuto: errore di sistema; codice fuori intervallo: 999
		StrErroreF24 grave = StrErroreF24.parse("\u00a7X#1234#V3#0#0#0#0#SALDO#1#.#");
		assertEquals('S', grave.getTipo());
		assertEquals(999, grave.getCodice());
		assertTrue(grave.toPrinterString(true, false).indexOf("+>ERRORE GRAVE!") > -1);
		assertTrue(grave.toWebString().startsWith("ERRORE GRAVE!  per il campo Saldo finale della delega"));

		StrErroreF24 info = new StrErroreF24("Controllo eseguito");
		// il messaggio informativo e' la sola descrizione, su una riga
		String stampaInfo = info.toPrinterString(true, true);
		// 82 is one 80-character line plus its CRLF.
		assertTrue(stampaInfo, stampaInfo.startsWith("+>Informativa generica ") && stampaInfo.length() == 82);
		assertEquals("", info.toWebString());
	}
}
