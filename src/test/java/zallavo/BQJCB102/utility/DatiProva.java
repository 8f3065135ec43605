/*
 * Shared fixture builders for the F24 tests: one natural-person taxpayer, a fixed supplier and
 * payment date, and one row builder per section with fixed side fields. Amounts are whole numbers
 * whose last two digits are the decimals, as the saldo 12520650 shown as "125.206,50" in
 * FactoryF24Test proves. scrivi signs a factory, then writes its text to disk so tests can read it
 * back or print it.
 */
package zallavo.BQJCB102.utility;

import java.io.File;
import java.io.FileOutputStream;

import zallavo.BQJCB102.strutture.AnagPF;
import zallavo.BQJCB102.strutture.AnagPNF;
import zallavo.BQJCB102.strutture.Anagrafica;
import zallavo.BQJCB102.strutture.DatiF24;
import zallavo.BQJCB102.strutture.RigaAccise;
import zallavo.BQJCB102.strutture.RigaAltri;
import zallavo.BQJCB102.strutture.RigaErario;
import zallavo.BQJCB102.strutture.RigaInps;
import zallavo.BQJCB102.strutture.RigaIva;

/**
 * Dati di prova comuni ai test F24.
 */
class DatiProva {

	/**
	 * Everything except the tax code and surname is fixed, so two persons built here differ only
	 * in those two fields.
	 */
	static AnagPF persona(String cf, String cognome) {
		AnagPF pf = new AnagPF();
		pf.setCodiceFiscale(cf);
		pf.setCognome(cognome);
		pf.setNome("MARIO");
		pf.setSesso("M");
		pf.setData_nascita("01011980");
		pf.setComune_nascita("ROMA");
		pf.setProvincia_nascita("RM");
		pf.setComune_residenza("MILANO");
		pf.setProvincia_residenza("MI");
		pf.setIndirizzo_residenza("VIA MANZONI 1");
		pf.setCap_residenza("20100");
		return pf;
	}

	/**
	 * The supplier always has tax code 01234567890, which the printer tests expect in generated
	 * PDF names.
	 */
	static DatiF24 dati(String modello, Anagrafica contribuente) throws Exception {
		AnagPNF fornitore = new AnagPNF();
		fornitore.setCodiceFiscale("01234567890");
		fornitore.setDenominazione("STUDIO PROVA SRL");
		DatiF24 dati = new DatiF24();
		dati.setTipoModello(modello);
		dati.setFornitore(fornitore);
		// Any Anagrafica is accepted, so the same builder serves a company taxpayer in
		// FactoryF24Test.
		dati.setContribuente(contribuente, false);
		dati.setDataVersamento("16062026");
		return dati;
	}

	static DatiF24 dati() throws Exception {
		// Model "3" with taxpayer ROSSI is the default most tests start from.
		return dati("3", persona("RSSMRA80A01H501U", "ROSSI"));
	}

	static RigaErario erario(String tributo, long debito, long credito) {
		RigaErario r = new RigaErario();
		r.setCodTributo(tributo);
		r.setAnnoRif("2025");
		// The amounts become plain decimal strings; the factory is left to pad them, e.g. 150000
		// later reads back as "000000000150000".
		r.setDebito("" + debito);
		r.setCredito("" + credito);
		return r;
	}

	static RigaInps inps(String causale, long debito, long credito) {
		RigaInps r = new RigaInps();
		r.setCodSede("1000");
		r.setCausale(causale);
		r.setMatricola("12345678");
		// The start and end periods are the same month.
		r.setRifDa("012026");
		r.setRifA("012026");
		r.setDebito("" + debito);
		r.setCredito("" + credito);
		return r;
	}

	static RigaAltri altri(String ente, long debito, long credito) {
		RigaAltri r = new RigaAltri();
		r.setCodEnte(ente);
		r.setCodSede("00100");
		r.setCausale("CXX");
		r.setCodPosAss("123456789");
		// Unlike the INPS row, this row covers two months.
		r.setRifDa("012026");
		r.setRifA("022026");
		r.setDebito("" + debito);
		r.setCredito("" + credito);
		return r;
	}

	static RigaAccise accise(String ente, long debito) {
		RigaAccise r = new RigaAccise();
		r.setCodEnte(ente);
		r.setSiglaProv("RM");
		r.setCodTributo("2815");
		r.setIdentificativo("IT00RMA00001A");
		r.setPeriodoRif("062026");
		r.setDebito("" + debito);
		return r;
	}

	static RigaIva iva(String tributo, long debito) {
		RigaIva r = new RigaIva();
		r.setTipo("F");
		r.setElemIdent("ABC123");
		r.setCodTributo(tributo);
		r.setAnnoRif("2025");
		r.setDebito("" + debito);
		return r;
	}

	/** Scrive il file firmato nella cartella indicata e ne restituisce il percorso */
	static String scrivi(FactoryF24 f24, File cartella, String nome) throws Exception {
		f24.firma();
		File file = new File(cartella, nome);
		FileOutputStream out = new FileOutputStream(file);
		out.write(f24.getStringa().getBytes());
		out.close();
		return file.getAbsolutePath();
	}
}
