package talvalix.utility;

import java.util.Vector;

/**
 * Catalogo delle applicazioni Talvalix conosciute.
 */
public class CatalogoApplicazioni {

    /** Applicazioni catalogate */
    private static Vector _applicazioni = new Vector();

    static {
        // Entries supply only title and default folder. The three F24 applications share
        // "Talvalix/F24", which getSharing groups on.
        addApplication(new Application("F24EP", "Talvalix/F24", "F24 Enti Pubblici", "000000", null));
        addApplication(new Application("F24Interm", "Talvalix/F24", "F24 Intermediari", "000000", null));
        addApplication(new Application("F24OnLine", "Talvalix/F24", "F24 On Line", "000000", null));
        addApplication(new Application("BrowserF24_AGCM", "Talvalix/Browser", "Visualizzatore F24 AGCM", "000000", null));
        addApplication(new Application("BrowserF24", "Talvalix/Browser", "Visualizzatore F24", "000000", null));
        addApplication(new Application("BrowserCSSN_RC_AUTO", "Talvalix/Browser", "Visualizzatore CSSN RC Auto", "000000", null));
        addApplication(new Application("StmAttiBollo", "Talvalix/StmAttiBollo", "Stampa Atti Bollo", "000000", null));
    }

    /**
     * Fornisce l'applicazione catalogata con l'identificativo indicato.
     *
     * @param applId Identificativo dell'applicazione
     * @return applicazione, null se non catalogata
     */
    public static Application getApplication(String applId) {
        for (int i = 0; i < _applicazioni.size(); ++i) {
            Application appl = (Application) _applicazioni.elementAt(i);
            // Duplicates are allowed and the earliest entry wins. A null applId matches nothing
            // and gives null.
            if (appl.applId.equals(applId)) return appl;
        }
        return null;
    }

    /**
     * Aggiunge un'applicazione al catalogo.
     *
     * @param appl applicazione da catalogare
     */
    public static void addApplication(Application appl) {
        // Appends without checking for an existing applId, so a later duplicate is never returned
        // by getApplication.
        _applicazioni.addElement(appl);
    }

    /**
     * Fornisce le applicazioni catalogate che condividono la cartella di lavoro di default.
     *
     * @param defaultFolderName cartella di lavoro di default
     * @return applicazioni, null se nessuna
     */
    public static Application[] getSharing(String defaultFolderName) {
        Vector suite = new Vector();
        for (int i = 0; i < _applicazioni.size(); ++i) {
            Application appl = (Application) _applicazioni.elementAt(i);
            if (defaultFolderName != null && defaultFolderName.equals(appl.defaultFolderName)) suite.addElement(appl);
        }
        // Returns null, not an empty array, when nothing matches or the folder is null.
        if (suite.size() == 0) return null;
        Application[] appls = new Application[suite.size()];
        suite.copyInto(appls);
        return appls;
    }
}
