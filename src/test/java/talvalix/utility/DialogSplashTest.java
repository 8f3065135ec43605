/*
 * Initializes Context with a known version and date, builds the splash dialog and checks the text
 * of its labels. It then shows the dialog on the event thread and confirms that pressing OK hides
 * it.
 */
package talvalix.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.io.File;
import java.text.SimpleDateFormat;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.AfterClass;
import org.junit.Test;

public class DialogSplashTest {

	@AfterClass
	public static void cancellaCfg() {
		new File(System.getProperty("java.io.tmpdir"), "ApplicazioniTalvalix.cfg").delete();
	}

	@Test
	public void mostraLeInformazioniEOkLaNasconde() throws Exception {
		Context.initialize("ProvaSplash", "Prova Splash", "010203", new SimpleDateFormat("dd/MM/yyyy").parse("15/03/2024"), "ProvaSplash");
		final DialogSplash dlg = new DialogSplash(null, "Titolo", "Sotto", Color.white);
		assertEquals("Prova Splash", dlg.getTitle());
		// The version "010203" is shown as two-digit groups without leading zeros: 01, 02 and 03
		// give 1.2.3.
		assertEquals("Versione 1.2.3 del 15/03/2024", testo(dlg, "lblVersione"));
		assertEquals("Da: " + Context.getRootPath() + File.separator, testo(dlg, "lblRoot"));
		assertEquals("Run Time Java ( vers. " + System.getProperty("java.version") + " )", testo(dlg, "lblJreVersion"));
		assertEquals("Sistema operativo ( " + System.getProperty("os.name") + " " + System.getProperty("os.version") + " )", testo(dlg, "lblOSVersion"));

		// The dialog is shown through invokeLater so the test thread stays free to poll isShowing,
		// for at most 100 × 50 ms = 5 seconds.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				dlg.setVisible(true);
			}
		});
		for (int i = 0; i < 100 && !dlg.isShowing(); i++) {
			Thread.sleep(50);
		}
		assertTrue(dlg.isShowing());
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				((JButton) trova(dlg, "btnOk")).doClick();
			}
		});
		assertFalse(dlg.isVisible());
		dlg.dispose();
	}

	/**
	 * Searches only the direct children of the content pane by component name, and returns null if
	 * none matches, so testo would then fail on the cast result.
	 */
	private static Component trova(DialogSplash dlg, String nome) {
		Component[] c = dlg.getContentPane().getComponents();
		for (int i = 0; i < c.length; i++) {
			if (nome.equals(c[i].getName())) {
				return c[i];
			}
		}
		return null;
	}

	private static String testo(DialogSplash dlg, String nome) {
		return ((JLabel) trova(dlg, nome)).getText();
	}
}
