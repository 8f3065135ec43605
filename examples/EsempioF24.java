/*
 * Runs the library from start to end in one pass. It prepares the application context and output
 * folder, and shows a short splash only when a display exists. It then builds an F24 payment from
 * a supplier, a taxpayer and three lines, signs it and writes its text to a file. The file is read
 * back into a second factory whose data and check summary are printed, and is turned into a PDF
 * before the process exits.
 */
import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import javax.swing.Timer;

import talvalix.BQJAA000.utility.Stringhe;
import talvalix.utility.Context;
import talvalix.utility.DialogSplash;
import zallavo.BQJCB102.strutture.AnagPF;
import zallavo.BQJCB102.strutture.AnagPNF;
import zallavo.BQJCB102.strutture.DatiF24;
import zallavo.BQJCB102.strutture.RigaErario;
import zallavo.BQJCB102.strutture.RigaInps;
import zallavo.BQJCB102.utility.F24Printer;
import zallavo.BQJCB102.utility.FactoryF24;

/**
 * Esempio d'uso della libreria: inizializzazione dell'applicazione, presentazione,
 * costruzione di un F24 dai dati, firma e scrittura del file, rilettura,
 * riepilogo dei controlli e stampa in PDF.
 */
public class EsempioF24 {

	public static void main(String[] args) throws Exception {
		// The identifier "F24OnLine" is one of the applications listed in CatalogoApplicazioni.
		Context.initialize("F24OnLine", "010203", new Date());
		String[] cartelle = {"F24Prog/F24Pdf"};
		Context.makeSubFolders(cartelle);

		// The splash needs a display, so it is skipped entirely when none is available.
		if (!GraphicsEnvironment.isHeadless()) {
			final DialogSplash splash = new DialogSplash(null, "F24 On Line", "Esempio", new Color(185, 183, 255));
			Timer chiusura = new Timer(2000, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					splash.btnOk_ActionPerformed();
				}
			});
			chiusura.setRepeats(false);
			// The one-shot timer is started before setVisible so that it can still fire on the
			// event thread, closing the dialog after 2000 ms, even if showing the dialog blocks.
			chiusura.start();
			splash.setVisible(true);
			splash.dispose();
		}

		AnagPNF fornitore = new AnagPNF();
		fornitore.setCodiceFiscale("01234567890");
		fornitore.setDenominazione("STUDIO ESEMPIO SRL");
		AnagPF contribuente = new AnagPF();
		contribuente.setCodiceFiscale("RSSMRA80A01H501U");
		contribuente.setCognome("ROSSI");
		contribuente.setNome("MARIO");
		contribuente.setSesso("M");
		contribuente.setData_nascita("01011980");
		contribuente.setComune_nascita("ROMA");
		contribuente.setProvincia_nascita("RM");
		contribuente.setComune_residenza("ROMA");
		contribuente.setProvincia_residenza("RM");
		contribuente.setIndirizzo_residenza("VIA ROMA 1");

		RigaErario irpef = new RigaErario();
		irpef.setCodTributo("4001");
		irpef.setAnnoRif("2025");
		irpef.setDebito("150000");
		RigaErario credito = new RigaErario();
		credito.setCodTributo("6099");
		credito.setAnnoRif("2025");
		credito.setCredito("20000");
		RigaInps inps = new RigaInps();
		inps.setCodSede("1000");
		inps.setCausale("DM10");
		inps.setMatricola("1234567890");
		inps.setRifDa("012026");
		inps.setRifA("012026");
		inps.setDebito("45050");

		DatiF24 dati = new DatiF24();
		dati.setTipoModello("3");
		dati.setFornitore(fornitore);
		dati.setContribuente(contribuente, false);
		dati.setDataVersamento("16062026");
		dati.addRiga(irpef);
		dati.addRiga(credito);
		dati.addRiga(inps);

		FactoryF24 factory = new FactoryF24(dati);
		factory.firma();
		File fileF24 = new File(Context.getRootPath(), "F24Prog" + File.separator + "esempio.f24");
		FileOutputStream out = new FileOutputStream(fileF24);
		// getBytes() encodes with the platform's default charset, so the bytes written depend on
		// the machine running it.
		out.write(factory.getStringa().getBytes());
		out.close();
		System.out.println("File F24 scritto in " + fileF24.getAbsolutePath());

		// The second factory is built from the path just written, so what follows shows the data
		// as parsed back from the file, not the objects built above.
		FactoryF24 letto = new FactoryF24(fileF24.getAbsolutePath());
		// formattaEuro reads the balance as cents, e.g. "123456" prints as "1.234,56".
		System.out.println("Contribuente riletto: " + letto.getDatiF24().getContribuente().getCodiceFiscale()
				+ ", saldo " + Stringhe.formattaEuro(letto.getDatiF24().getSaldoFinale()) + " euro");
		System.out.println(letto.getRiepilogo());

		new F24Printer(fileF24.getAbsolutePath()).creaFilePdf("*_esempio.pdf", 1, false);
		// The printed path is put together here from the supplier's tax code and the same
		// "_esempio.pdf" suffix used in the name pattern passed to creaFilePdf.
		System.out.println("PDF scritto in " + new File(Context.getRootPath(), "F24Prog/F24Pdf/" + fornitore.getCodiceFiscale() + "_esempio.pdf").getAbsolutePath());
		// System.exit ends the JVM regardless of non-daemon threads still running, such as those
		// of the Swing timer or the event queue.
		System.exit(0);
	}
}
