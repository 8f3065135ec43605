package talvalix.utility;

import java.util.Date;

/**
 * Descrizione di un'applicazione della suite Talvalix.
 */
public class Application {

    /** Identificativo dell'applicazione */
    public String applId = null;

    /** Cartella di lavoro di default */
    public String defaultFolderName = null;

    /** Titolo dell'applicazione */
    public String title = null;

    /** Versione dell'applicazione (es.: "010203") */
    public String version = null;

    /** Data del rilascio */
    public Date date = null;

    /** Chiave del registro di Windows con il percorso di lavoro */
    public String winRegPathRegKey = null;

    /** Nome della variabile con il percorso di lavoro */
    public String winRegPathVarName = null;

    /** Chiave del registro di Windows con la versione */
    public String winRegVersionRegKey = null;

    /** Nome della variabile con la versione */
    public String winRegVersionVarName = null;

    /**
     * @param applId Identificativo dell'applicazione
     * @param defaultFolderName cartella di lavoro di default
     * @param title Titolo dell'applicazione
     * @param version Versione dell'applicazione
     * @param date Data del rilascio
     */
    public Application(String applId, String defaultFolderName, String title, String version, Date date) {
        this.applId = applId;
        this.defaultFolderName = defaultFolderName;
        this.title = title;
        this.version = version;
        this.date = date;
        // A backslash-separated Windows registry key per application. Version uses the same key
        // with a different value name.
        winRegPathRegKey = "SOFTWARE\\Talvalix\\" + applId;
        winRegPathVarName = "Path";
        winRegVersionRegKey = winRegPathRegKey;
        winRegVersionVarName = "Version";
    }

    /**
     * Titolo e cartella di default sono presi dal catalogo delle applicazioni;
     * per un'applicazione non catalogata si usa l'identificativo.
     *
     * @param applId Identificativo dell'applicazione
     * @param version Versione dell'applicazione
     * @param date Data del rilascio
     */
    public Application(String applId, String version, Date date) {
        // applId stands in for folder and title until the catalog supplies them. Version and date
        // always stay the ones passed in.
        this(applId, applId, applId, version, date);
        // The catalog builds its entries with the five-argument constructor only, so this lookup
        // never re-enters the catalog's static initialization.
        Application appl = CatalogoApplicazioni.getApplication(applId);
        if (appl != null) {
            defaultFolderName = appl.defaultFolderName;
            title = appl.title;
        }
    }
}
