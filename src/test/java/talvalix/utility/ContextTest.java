/*
 * Checks Context against a fixed test application. Initialization is expected to register the
 * application in CatalogoApplicazioni and write its settings to a configuration file in the system
 * temporary folder. Persistent properties round-trip through that file, resource and icon lookups
 * fall back when nothing is found, and sub-folders are created under the root path. Every test
 * runs after a fresh Context.initialize, and the file is deleted when the class finishes so later
 * runs start without it.
 */
package talvalix.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import javax.swing.ImageIcon;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;

public class ContextTest {

    private static Application appl = new Application("ProvaCtx", "ProvaCtx", "Prova Contesto", "010203", null);

    /**
     * This is the file the tests expect Context to use for its settings, and they read it back
     * directly to check what was persisted.
     */
    private static File fileCfg() {
        return new File(System.getProperty("java.io.tmpdir"), "ApplicazioniTalvalix.cfg");
    }

    private static Properties leggiCfg() throws Exception {
        Properties p = new Properties();
        FileInputStream fis = new FileInputStream(fileCfg());
        p.load(fis);
        fis.close();
        return p;
    }

    @Before
    public void inizializza() {
        Context.initialize(appl);
    }

    @AfterClass
    public static void cancellaCfg() {
        fileCfg().delete();
    }

    @Test
    public void initializeCatalogaEScriveIlCfg() throws Exception {
        assertSame(appl, CatalogoApplicazioni.getApplication("ProvaCtx"));
        Properties p = leggiCfg();
        // The stored path is expected to be the working directory of the JVM.
        assertEquals(System.getProperty("user.dir"), p.getProperty("ProvaCtx.path"));
        assertEquals("Prova Contesto", p.getProperty("ProvaCtx.title"));
        assertEquals("010203", p.getProperty("ProvaCtx.version"));
        assertEquals("TRUE", p.getProperty("ProvaCtx.installed"));
    }

    @Test
    public void proprietaPersistenti() throws Exception {
        Context.setPersistentProperty("ProvaCtx", "chiave", "valore");
        assertEquals("valore", Context.getPersistentProperty("ProvaCtx", "chiave"));
        assertEquals("valore", leggiCfg().getProperty("ProvaCtx.chiave"));
        // An empty value removes the key, both from memory and from the file, rather than storing
        // "".
        Context.setPersistentProperty("ProvaCtx", "chiave", "");
        assertNull(Context.getPersistentProperty("ProvaCtx", "chiave"));
        assertNull(leggiCfg().getProperty("ProvaCtx.chiave"));
    }

    @Test
    public void getResourcePreferisceIlFileNelPercorsoDiLavoro() throws Exception {
        String nome = "talvalix/utility/jws.png";
        File f = new File(Context.getRootPath(), nome);
        f.getParentFile().mkdirs();
        // An empty file is enough, because only its location under the root path matters.
        new FileOutputStream(f).close();
        try {
            assertEquals(f.toURI().toURL(), Context.getResource(nome));
        } finally {
            // The file is deleted first, then the two folders from the innermost out, because
            // File.delete removes only empty directories.
            f.delete();
            new File(Context.getRootPath(), "talvalix/utility").delete();
            new File(Context.getRootPath(), "talvalix").delete();
        }
        // With the file gone, the lookup has to match what the context class loader returns.
        assertEquals(Thread.currentThread().getContextClassLoader().getResource(nome), Context.getResource(nome));
    }

    @Test
    public void getIconSenzaImmagineUsaUnknown() {
        // No such image exists, so the expected 32 by 32 size comes from the fallback icon.
        ImageIcon icon = Context.getIcon("talvalix/utility/manca.png");
        assertEquals(32, icon.getIconWidth());
        assertEquals(32, icon.getIconHeight());
    }

    @Test
    public void makeSubFolders() {
        String[] cartelle = {"ctxsub/a", "ctxsub\\b/"};
        try {
            Context.makeSubFolders(cartelle);
            assertTrue(new File(Context.getRootPath(), "ctxsub/a").isDirectory());
            assertTrue(new File(Context.getRootPath(), "ctxsub/b").isDirectory());
            // The backslash and trailing slash are normalized and the array entry is rewritten in
            // place: "ctxsub\b/" becomes separator, "ctxsub", separator, "b".
            assertEquals(File.separator + "ctxsub" + File.separator + "b", cartelle[1]);
        } finally {
            new File(Context.getRootPath(), "ctxsub/a").delete();
            new File(Context.getRootPath(), "ctxsub/b").delete();
            new File(Context.getRootPath(), "ctxsub").delete();
        }
    }
}
