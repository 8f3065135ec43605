/*
 * Installs a context class loader that returns, for CausaliInps.txt only, a URL whose connection
 * always fails with IOException, so the INPS causale table cannot be read. Building a file with
 * two INPS rows must then still work and report a single severe error on the first row's causale,
 * with 12 as the highest return code. The original loader is put back in finally, so later tests
 * see the usual resources.
 */
package zallavo.BQJCB102.utility;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import org.junit.Test;

import zallavo.BQJCB102.strutture.DatiF24;

public class F24TabellaIlleggibileTest {

	@Test
	public void tabellaNonLeggibileDaErroreGrave() throws Exception {
		ClassLoader originale = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(new ClassLoader(originale) {
			public URL getResource(String nome) {
				// Every other resource goes through the parent loader as usual.
				if (!nome.endsWith("CausaliInps.txt")) return super.getResource(nome);
				try {
					// The URL itself is valid; the failure comes only when a connection is opened.
					return new URL(null, "prova:" + nome, new URLStreamHandler() {
						protected URLConnection openConnection(URL u) throws IOException {
							throw new IOException("Tabella non leggibile");
						}
					});
				} catch (MalformedURLException e) {
					throw new RuntimeException(e);
				}
			}
		});
		try {
			DatiF24 dati = DatiProva.dati();
			dati.addRiga(DatiProva.inps("DM10", 45050, 0));
			// There are two INPS rows, but only one error is expected.
			dati.addRiga(DatiProva.inps("CF", 1000, 0));
			FactoryF24 f24 = new FactoryF24(dati);
			assertEquals("S1:I_R1_C2 ", F24ControlloTest.elenco(f24.getErrori()));
			assertEquals(12, new F24Controllo(f24.getF24()).getMaxRc(f24.getErrori()));
		} finally {
			Thread.currentThread().setContextClassLoader(originale);
		}
	}
}
