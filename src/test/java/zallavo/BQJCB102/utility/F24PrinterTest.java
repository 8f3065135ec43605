/*
 * Builds PDFs with F24Printer, either from a signed file written by DatiProva.scrivi or straight
 * from a factory's structure, then reads them back with PdfReader and PdfTextExtractor. The checks
 * cover taxpayer data, amounts and dates in the page text, and the page count per copy for models
 * 8 and 9. They also cover naming: a non-.pdf name is rejected, '*' becomes the supplier tax code,
 * and a name with no folder lands under the Context root in F24Prog/F24Pdf.
 */
package zallavo.BQJCB102.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import talvalix.BQJAA000.models.CtrlSysException;
import talvalix.utility.Context;
import zallavo.BQJCB102.strutture.DatiF24;

public class F24PrinterTest {

	/**
	 * JUnit gives each test a new temporary folder and deletes it afterwards, so the files do not
	 * build up.
	 */
	@Rule
	public TemporaryFolder cartella = new TemporaryFolder();

	@Test
	public void stampaIlFileF24InPdf() throws Exception {
		DatiF24 dati = DatiProva.dati();
		dati.addRiga(DatiProva.erario("4001", 150000, 0));
		dati.addRiga(DatiProva.inps("DM10", 45050, 0));
		String nome = DatiProva.scrivi(new FactoryF24(dati), cartella.getRoot(), "stampa.f24");
		File pdf = new File(cartella.getRoot(), "stampa.pdf");
		// This printer is built from the path of the signed file, not from an in-memory structure.
		new F24Printer(nome).creaFilePdf(pdf.getPath(), 1, false);

		PdfReader reader = new PdfReader(pdf.getPath());
		assertEquals(1, reader.getNumberOfPages());
		// Spaces are removed before searching, so matches do not depend on how the extractor
		// spaces digits and words.
		String testo = new PdfTextExtractor(reader).getTextFromPage(1).replaceAll(" ", "");
		assertTrue(testo, testo.indexOf("RSSMRA80A01H501U") > -1 && testo.indexOf("ROSSI") > -1);
		// 150000 appears as "1.50000"; "1.95050" is the total 150000 + 45050 = 195050.
		assertTrue(testo, testo.indexOf("4001") > -1 && testo.indexOf("1.50000") > -1 && testo.indexOf("1.95050") > -1);
		assertTrue(testo, testo.indexOf("16062026") > -1);
	}

	@Test
	public void modelli8e9UnaPaginaPerRecordVPerCopia() throws Exception {
		DatiF24 modello9 = DatiProva.dati();
		modello9.setTipoModello("9");
		modello9.addRiga(DatiProva.accise("AD", 12000));
		// Seven erario rows are more than one V record holds (FactoryF24Test shows seven rows make
		// two records).
		for (int i = 0; i < 7; i++) modello9.addRiga(DatiProva.erario("400" + i, 10000, 0));
		File pdf9 = new File(cartella.getRoot(), "modello9.pdf");
		new F24Printer(new FactoryF24(modello9).getF24()).creaFilePdf(pdf9.getPath(), 2, false);
		// Two V records times 2 copies gives 4 pages, matching the test name's one page per V
		// record per copy.
		assertEquals(4, new PdfReader(pdf9.getPath()).getNumberOfPages());

		DatiF24 modello8 = DatiProva.dati();
		modello8.setTipoModello("8");
		modello8.addRiga(DatiProva.iva("6099", 5000));
		File pdf8 = new File(cartella.getRoot(), "modello8.pdf");
		new F24Printer(new FactoryF24(modello8).getF24()).creaFilePdf(pdf8.getPath(), 1, false);
		PdfReader reader = new PdfReader(pdf8.getPath());
		assertEquals(1, reader.getNumberOfPages());
		String testo = new PdfTextExtractor(reader).getTextFromPage(1);
		assertTrue(testo, testo.indexOf("ABC123") > -1 && testo.indexOf("6099") > -1);
	}

	@Test
	public void nomeDelDocumento() throws Exception {
		// Context must be initialised and the subfolder created before a bare name can be resolved
		// under the root path.
		Context.initialize("F24OnLine", "010203", new Date());
		Context.makeSubFolders(new String[] {"F24Prog/F24Pdf"});
		DatiF24 dati = DatiProva.dati();
		dati.addRiga(DatiProva.erario("4001", 1000, 0));
		F24Printer printer = new F24Printer(new FactoryF24(dati).getF24());
		try {
			// A ".txt" name is rejected with a message containing "non valido".
			printer.creaFilePdf(new File(cartella.getRoot(), "stampa.txt").getPath(), 1, false);
			fail("Nome accettato");
		} catch (CtrlSysException e) {
			assertTrue(e.getMessage().indexOf("non valido") > -1);
		}
		// '*' is replaced by the supplier tax code 01234567890.
		printer.creaFilePdf(cartella.getRoot().getPath() + File.separator + "F24_*.pdf", 1, false);
		assertTrue(new File(cartella.getRoot(), "F24_01234567890.pdf").exists());
		// A name without a folder goes to F24Prog/F24Pdf under the Context root path.
		printer.creaFilePdf("*_stampa.pdf", 1, false);
		File predefinito = new File(Context.getRootPath(), "F24Prog/F24Pdf/01234567890_stampa.pdf");
		assertTrue(predefinito.exists());
		// The file lies outside the temporary folder, so it is deleted here.
		predefinito.delete();
	}
}
