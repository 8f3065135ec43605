/*
 * Exercises ZipInstall with a zip built for each test in a temporary folder, which the context
 * class loader is pointed at so the name "prova.zip" resolves to it. The tests cover extraction
 * into a sub-folder, the three overwrite modes, and plug-in installs guarded by a minimum version.
 * In that last case a failed check ends in System.exit, which a custom SecurityManager turns into
 * an exception. Extracted files land in the "zipinst" folder under the root path; after each test
 * that folder is deleted and the original class loader is restored.
 */
package talvalix.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.Permission;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipInstallTest {

	@Rule
	public TemporaryFolder cartellaZip = new TemporaryFolder();

	private Application appl = new Application("ProvaZip", "ProvaZip", "Prova Zip", "010203", null);
	private ClassLoader loader = null;
	private File dest = null;

	@Before
	public void prepara() throws Exception {
		loader = Thread.currentThread().getContextClassLoader();
		// This loader searches only the temporary folder, so the zip written by creaZip is the one
		// install is expected to find.
		Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] {cartellaZip.getRoot().toURI().toURL()}));
		dest = new File(Context.getRootPath() + File.separator + "zipinst");
	}

	@After
	public void ripristina() {
		Thread.currentThread().setContextClassLoader(loader);
		cancella(dest);
	}

	@AfterClass
	public static void cancellaCfg() {
		new File(System.getProperty("java.io.tmpdir"), "ApplicazioniTalvalix.cfg").delete();
	}

	@Test
	public void estraeNellaSottocartellaSenzaMetaInf() throws Exception {
		creaZip(new String[] {"META-INF/MANIFEST.MF", "dati/", "dati/a.txt"}, "uno", System.currentTimeMillis());
		ZipInstall.install("prova.zip", appl, "zipinst", ZipInstall.OVERWRITE_ONLY_NEW);
		assertEquals("uno", leggi(new File(dest, "dati/a.txt")));
		// META-INF entries are left out, while the "dati/" directory entry and its file are
		// extracted.
		assertFalse(new File(dest, "META-INF").exists());
		// Installing also records the root path as the application's persistent "path" property.
		assertEquals(Context.getRootPath(), Context.getPersistentProperty("ProvaZip", "path"));
	}

	@Test
	public void modiDiSovrascrittura() throws Exception {
		// The one-hour offsets keep every comparison far from a tie, whatever precision the zip
		// entry and file times keep.
		long t = System.currentTimeMillis() / 1000 * 1000;
		// NONE keeps the old file even when the zip entry is newer. ONLY_NEW replaces it only when
		// the entry is newer, and ALL replaces it even when the entry is older.
		assertEquals("vecchio", installaSuEsistente(ZipInstall.OVERWRITE_NONE, t, t + 3600000));
		assertEquals("vecchio", installaSuEsistente(ZipInstall.OVERWRITE_ONLY_NEW, t, t - 3600000));
		assertEquals("nuovo", installaSuEsistente(ZipInstall.OVERWRITE_ONLY_NEW, t, t + 3600000));
		assertEquals("nuovo", installaSuEsistente(ZipInstall.OVERWRITE_ALL, t, t - 3600000));
	}

	@Test
	public void pluginConVersioneRichiestaSoddisfatta() throws Exception {
		Context.setPersistentProperty("F24EP", "version", "1.2.3");
		// senza SUBFOLDER le voci dello zip vanno direttamente sotto la cartella di lavoro
		creaZip(new String[] {"zipinst/plugin/b.txt"}, "plug", System.currentTimeMillis());
		// The persistent version "1.2.3" is expected in catalog form "010203", which meets the
		// required "010200".
		ZipInstall.install("prova.zip", appl, "", ZipInstall.OVERWRITE_ALL, "F24EP", "010200");
		assertEquals("010203", CatalogoApplicazioni.getApplication("F24EP").version);
		assertEquals("plug", leggi(new File(dest, "plugin/b.txt")));
	}

	@Test
	public void pluginConVersioneRichiestaNonSoddisfattaTermina() throws Exception {
		Context.setPersistentProperty("F24EP", "version", "1.2.3");
		creaZip(new String[] {"zipinst/plugin/c.txt"}, "plug", System.currentTimeMillis());
		// The required "020000" exceeds the installed "010203", so the install is expected to end
		// through System.exit.
		SecurityManager sm = System.getSecurityManager();
		try {
			// System.exit diventa un'eccezione per la durata dell'installazione
			System.setSecurityManager(new SecurityManager() {
				// Every other permission is allowed, so only exit is intercepted.
				public void checkPermission(Permission perm) {
				}
				public void checkExit(int status) {
					throw new SecurityException("exit " + status);
				}
			});
		} catch (UnsupportedOperationException e) {
			// Skips the test on a JVM that no longer lets a SecurityManager be installed.
			Assume.assumeNoException(e);
		}
		// The thread is started before install because the failed check shows a message dialog
		// before exiting, and the thread reads its text and disposes it.
		ChiudiMessaggio chiudi = new ChiudiMessaggio();
		chiudi.start();
		try {
			ZipInstall.install("prova.zip", appl, "", ZipInstall.OVERWRITE_ALL, "F24EP", "020000");
			fail("plug-in installato con una versione inferiore a quella richiesta");
		} catch (SecurityException e) {
			assertEquals("exit -1", e.getMessage());
		} finally {
			System.setSecurityManager(sm);
		}
		chiudi.join(5000);
		// The minimum "020000" appears in the message as 2.0.0, and nothing from the zip is
		// extracted.
		assertTrue(chiudi.messaggio, chiudi.messaggio.indexOf("di 'F24 Enti Pubblici' con versione minima 2.0.0") > -1);
		assertFalse(new File(dest, "plugin/c.txt").exists());
	}

	/** Attende il messaggio di ZipInstall, ne legge il testo e lo chiude */
	private static class ChiudiMessaggio extends Thread {
		String messaggio = "";

		/**
		 * Polls all windows up to 100 times, 50 ms apart. The first showing JDialog that contains
		 * a JOptionPane has its message saved and is disposed on the event thread, and an
		 * interrupt ends the wait early.
		 */
		public void run() {
			for (int i = 0; i < 100; i++) {
				Window[] finestre = Window.getWindows();
				for (int w = 0; w < finestre.length; w++) {
					JOptionPane pane = finestre[w] instanceof JDialog && finestre[w].isShowing() ? trova(((JDialog) finestre[w]).getContentPane()) : null;
					if (pane != null) {
						messaggio = String.valueOf(pane.getMessage());
						final Window dlg = finestre[w];
						EventQueue.invokeLater(new Runnable() {
							public void run() {
								dlg.dispose();
							}
						});
						return;
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		}

		/**
		 * Depth-first search through nested containers, returning the first JOptionPane found.
		 */
		private static JOptionPane trova(Container c) {
			for (int i = 0; i < c.getComponentCount(); i++) {
				if (c.getComponent(i) instanceof JOptionPane) return (JOptionPane) c.getComponent(i);
				JOptionPane pane = c.getComponent(i) instanceof Container ? trova((Container) c.getComponent(i)) : null;
				if (pane != null) return pane;
			}
			return null;
		}
	}

	/**
	 * Writes "vecchio" with the given modification time and builds a zip whose "a.txt" holds
	 * "nuovo" with the zip time. It then installs into "zipinst" and returns what the file holds
	 * afterwards.
	 */
	private String installaSuEsistente(int overwrite, long tempoFile, long tempoZip) throws Exception {
		File f = new File(dest, "a.txt");
		f.getParentFile().mkdirs();
		FileOutputStream fos = new FileOutputStream(f);
		fos.write("vecchio".getBytes("UTF-8"));
		fos.close();
		f.setLastModified(tempoFile);
		creaZip(new String[] {"a.txt"}, "nuovo", tempoZip);
		ZipInstall.install("prova.zip", appl, "zipinst", overwrite);
		return leggi(f);
	}

	private void creaZip(String[] nomi, String testo, long tempo) throws IOException {
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(new File(cartellaZip.getRoot(), "prova.zip")));
		for (int i = 0; i < nomi.length; i++) {
			ZipEntry entry = new ZipEntry(nomi[i]);
			entry.setTime(tempo);
			zos.putNextEntry(entry);
			// Names ending in "/" are directory entries and get no data.
			if (!nomi[i].endsWith("/")) {
				zos.write(testo.getBytes("UTF-8"));
			}
			zos.closeEntry();
		}
		zos.close();
	}

	private static String leggi(File f) throws IOException {
		byte[] buffer = new byte[(int) f.length()];
		FileInputStream fis = new FileInputStream(f);
		fis.read(buffer);
		fis.close();
		return new String(buffer, "UTF-8");
	}

	/**
	 * Children are deleted first because File.delete removes only empty directories. listFiles
	 * returns null for plain files and missing paths, which ends the recursion.
	 */
	private static void cancella(File f) {
		File[] figli = f.listFiles();
		for (int i = 0; figli != null && i < figli.length; i++) {
			cancella(figli[i]);
		}
		f.delete();
	}
}
