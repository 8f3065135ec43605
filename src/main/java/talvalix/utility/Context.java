package talvalix.utility;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Oggetto di accesso unificato alle informazioni globali
 * relative all'ambiente in cui l'applicazione viene eseguita.
 */
public class Context {
    private static final long serialVersionUID = 3849792296188616152L;

    /** Abilitazione dei DEBUG per lo sviluppo e la manutenzione */
    public static boolean onDebug = false;
    
    /** Singleton: una sola istanza dell'oggetto Context  */
    private static Context _ctx            = null;
    
    /** Riferimento condiviso al file di configurazione .cfg */
    private static File    _fileCfg        = null;
    
    /** Informa quando l'applicazione viene eseguita 
    	su ambienti Windows
    */
    private static Boolean _onWindows      = null;
    
    /** Informa quando l'applicazione viene eseguita 
    	su ambienti Windows (PC Agenzia Entrate)
    */
    private static Boolean _onPcAgenziaEntrate = null;
    
    /** Proprietà  */
    private static Properties _properties  = null;
    
    
    /** Descrizione dell'applicazione corrente */
    private Application _appl = null;
    
    /** Percorso di lavoro  */
    private String applRootPath = null;
    
    /**
     * Fornisce il riferimento all'unica istanza di Context.
     *
     * @return Context  istanza unica dell'oggetto
     **/
    private static Context getInstance() {
        if (_ctx == null) _ctx = new Context();
        return _ctx;
    }

    /**
     * Descrizione dell'applicazione corrente
     **/
    private Application getAppl() {
    	return _appl;
    }
    
    /**
     * Descrizione dell'applicazione corrente
     **/
    private void setAppl(Application appl) {
    	_appl = appl;
    }
    
    /**
     * Percorso di lavoro dell'applicazione
     **/
    private String getApplRootPath() {
        return applRootPath;
    }
    
    /**
     * Percorso di lavoro dell'applicazione
     **/
    private void setApplRootPath(String applRootPath) {
        this.applRootPath = applRootPath;
    }
    
    /**
     * Inizializza il percorso di lavoro dell'applicazione.
     * 
     * Nel caso di applicazioni eseguite tramite Java Web Start o su J2SE viene 
     * gestita l'impostazione del percorso di lavoro con i seguenti criteri:
     * <code>
     *
     * <li>viene recuperato il percorso relativo ad una chiave di configurazione interna;</li>
     * <li>viene recuperato il percorso relativo ad una chiave salvata in windows registry;</li>
     * <li>vengono esaminate le chiavi interne di altre applicazioni che condividono la stessa 
     * cartella standard di lavoro;</li>
     * <li>viene richiesto all'utente di specificare il percorso di lavoro;</li>
     * 
     * </code>
     * La soluzione trovata viene memorizzata a livello locale dell'utente
     *
     * @param appl oggetto descrittivo con le informazioni sull'applicazione
     */
    public static synchronized void initialize(Application appl) {
        // Only the first application to initialize wins; later calls, even with a different appl,
        // return without touching the root path or the stored properties.
        if (getInstance().getAppl() != null) return;
        
        if (onDebug) {
            Properties p = System.getProperties();
            for(Enumeration keys = p.keys(); keys.hasMoreElements();) {
                String key   = keys.nextElement().toString();
                String value = p.get(key).toString();
                System.out.println(key + ": " + value);
            }
            System.out.println("$$$ java.library.path="+System.getProperties().get("java.library.path"));
            System.out.println("$$$ java.ext.dirs="+System.getProperties().get("java.ext.dirs"));
        }
        
        // The catalog lookup is by applId; an appl already registered there is not replaced by the
        // one passed in.
        Application oldAppl = CatalogoApplicazioni.getApplication(appl.applId);
        if (oldAppl == null) {
        	CatalogoApplicazioni.addApplication(appl);
        }
        
        // The root path has to be resolved before the properties below, because getRootPath throws
        // under Java Web Start while it is still null.
        getInstance().setRootPath(appl.applId, appl.defaultFolderName);
        
        // The first three writes only update the in-memory properties; the last call with true
        // saves all four to the .cfg file in a single store.
        setPersistentProperty(appl.applId, "path", getRootPath(), false);
        setPersistentProperty(appl.applId, "title", appl.title, false);
        setPersistentProperty(appl.applId, "version", appl.version, false);
        setPersistentProperty(appl.applId, "installed", "TRUE", true);
        
        // The appl is stored last, so a failure while resolving the path leaves getAppl null and a
        // later initialize retries from the start.
        getInstance().setAppl(appl);
    }
    
    /**
     * Inizializza il percorso di lavoro dell'applicazione.
     * 
     * Nel caso di applicazioni eseguite tramite Java Web Start o su J2SE viene 
     * gestita l'impostazione del percorso di lavoro con i seguenti criteri:
     * <br>
     * <li>viene recuperato il percorso relativo ad una chiave di configurazione interna;</li>
     * <li>viene recuperato il percorso relativo ad una chiave salvata in windows registry;</li>
     * <li>vengono esaminate le chiavi interne di altre applicazioni che condividono la stessa 
     * cartella standard di lavoro;</li>
     * <li>viene richiesto all'utente di specificare il percorso di lavoro;</li>
     * <br>
     * La soluzione trovata viene memorizzata a livello locale dell'utente.
     * 
     * @param applId Identificativo dell'applicazione
     * @param titolo Titolo per il riconoscimento dell'applicazione nelle finestre di dialogo
     * @param versione Indicazione umana-operatore per la versione dell'applicazione
     * @param data Data del rilascio dell'applicazione
     * @param defaultFolderName cartella di lavoro generica di default
     */
    public static synchronized void initialize(String applId, String titolo, String versione, Date data, String defaultFolderName) {
    	initialize(new Application(applId, defaultFolderName, titolo, versione, data));
    }
    
    /**
     * Inizializza il percorso di lavoro dell'applicazione.
     * 
     * Nel caso di applicazioni eseguite tramite Java Web Start o su J2SE viene 
     * gestita l'impostazione del percorso di lavoro con i seguenti criteri:
     * <br>
     * <li>viene recuperato il percorso relativo ad una chiave di configurazione interna;</li>
     * <li>viene recuperato il percorso relativo ad una chiave salvata in windows registry;</li>
     * <li>vengono esaminate le chiavi interne di altre applicazioni che condividono la stessa 
     * cartella standard di lavoro;</li>
     * <li>viene richiesto all'utente di specificare il percorso di lavoro;</li>
     * <br>
     * La soluzione trovata viene memorizzata a livello locale dell'utente.
     * 
     * @param applId Identificativo dell'applicazione
     * @param versione Indicazione umana-operatore per la versione dell'applicazione
     * @param data Data del rilascio dell'applicazione
     */
    public static synchronized void initialize(String applId, String versione, Date data) {
    	initialize(new Application(applId, versione, data));
    }

    /**
     * Impostazione specifica di percorso root di lavoro
     * @param applId Identificativo dell'applicazione
     */
	private void setRootPath(final String applId, final String default_Path) {
        // Runs once per process: a path already set, even by the user.dir fallback in getRootPath,
        // is never re-resolved.
        if (getApplRootPath() != null) return;
        // Outside Java Web Start and a Java(TM) runtime the root path stays null here, and
        // getRootPath later falls back to user.dir.
        if (!onJws() && !onJSE()) return;

        try {
            if (onDebug) System.out.println("Impostazione root di contesto per l'applicazione '" + applId + "'.");
            boolean alignWindowsRegistry = false;
            Application[] suite = null;
            Application myAppl = CatalogoApplicazioni.getApplication(applId);
            
            // (1)
            setApplRootPath(getPersistentProperty(applId, "path"));

            // (2)
            if (onWindows() && getApplRootPath() == null) 
            	setApplRootPath(getWindowsRegistryValue(-2147483646, myAppl.winRegPathRegKey, myAppl.winRegPathVarName));
            
            // (3)
            if (getApplRootPath() == null) {
                if (onDebug) System.out.println("Tentativo di recupero della cartella d'installazione '" + default_Path + "' tramite le altre applicazioni con sui viene condivisa la cartella di lavoro.");
                // Step 3: applications in the catalog that share the same default folder may
                // already know the working path; their .cfg entries are tried first, then their
                // registry values.
                suite = CatalogoApplicazioni.getSharing(default_Path);
                if (suite != null) {
                    for (int i=0; i < suite.length; ++i) {
                    	// The current application is skipped because steps 1 and 2 have already
                    	// tried its own entries.
                    	if (applId.equals(suite[i].applId)) continue;
                        setApplRootPath(getPersistentProperty(suite[i].applId, "path"));
                        if (getApplRootPath() != null) break;
                    }
                    if (onWindows() && getApplRootPath() == null) {
                        for (int i=0; i < suite.length; ++i) {
                        	if (applId.equals(suite[i].applId)) continue;
                            setApplRootPath(getWindowsRegistryValue(-2147483646, suite[i].winRegPathRegKey, suite[i].winRegPathVarName));
                            if (getApplRootPath() != null) break;
                        }
                    }

                    // A path taken from another application is also written to this application's
                    // registry entry once step 4 confirms the folder.
                    if (getApplRootPath() != null) alignWindowsRegistry = true;
                } else if (onDebug) System.out.println("La cartella d'installazione '" + default_Path + "' non è condivisa.");
            }
            

            // (4)
            if (getApplRootPath() != null && getApplRootPath().length()>0) {
                File folder = new File(getApplRootPath());
                if (folder.exists() && folder.canRead() && folder.canWrite()) {
                    if (alignWindowsRegistry) 
                    	setWindowsRegistryValue(-2147483646, myAppl.winRegPathRegKey, myAppl.winRegPathVarName, getApplRootPath());
                    createShortcut();
                    return;
                } else setApplRootPath(null);
            }
            // From here on a folder will be chosen by the user, so on Windows it is always written
            // back to the registry.
            if (onWindows()) alignWindowsRegistry = true;
            
            // (5) richiesta di acquisizione dello "user folder"
            
            String defaultFolderName = default_Path == null ? "" : default_Path.trim();
            // The separators in the default folder name are converted to the platform's own, so
            // the name test and the path join below work on both systems.
            if (File.separator.equals("\\") && defaultFolderName.indexOf("/") > -1)
            	defaultFolderName = defaultFolderName.replace('/', '\\');
            if (File.separator.equals("/") && defaultFolderName.indexOf("\\") > -1)
            	defaultFolderName = defaultFolderName.replace('\\', '/');
            if (defaultFolderName.endsWith(File.separator))
            	defaultFolderName = defaultFolderName.substring(0, defaultFolderName.length()-1);

            String defaultPath = System.getProperty("user.home");
            // On Windows the suggested base is a drive root instead of user.home: E: on machines
            // that onPcAgenziaEntrate detects, C: elsewhere.
            if (onWindows()) {
                if (onPcAgenziaEntrate())
                    defaultPath = "E:";
                else 
                    defaultPath = "C:";
            }
            
            // estraggo il nome cartella (senza percorso)
            String fld = defaultFolderName;
            if (fld.lastIndexOf(File.separator) > -1)
            	fld = fld.substring(fld.lastIndexOf(File.separator)+1);

            File currentDir = new File(defaultPath + File.separator + defaultFolderName + File.separator);
            if (onDebug) System.out.println("Cartella di DEFAULT: " + currentDir.getAbsolutePath());
            JFileChooser fc = new JFileChooser(currentDir.getAbsolutePath());
            fc.setMultiSelectionEnabled(false);
            fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            fc.setDialogTitle("Selezionare la cartella di lavoro");
            fc.setCurrentDirectory(currentDir);
            fc.setSelectedFile(currentDir);
            File folder = null;
            // The loop repeats until a readable and writable folder is chosen; Cancel ends the
            // process with -1 and refusing to pick another folder ends it with 0.
            while (true) {
                int returnVal = fc.showOpenDialog(null);
                if (returnVal == JFileChooser.CANCEL_OPTION) System.exit(-1);
                setApplRootPath(fc.getSelectedFile().getAbsolutePath());
                String msg = "";
                // A folder whose name does not end with the suggested name is still allowed once
                // the user confirms it; answering No shows the chooser again.
                if (!getApplRootPath().toUpperCase().endsWith(fld.toUpperCase())) {
                	msg =   "Attenzione! Il nome consigliato per la cartella d'installazione è\n" +
	                		"'" + defaultFolderName + "', desideri comunque utilizzare la cartella\n" +
	                		"'" + getApplRootPath() + "' ?";
	                if (JOptionPane.showConfirmDialog(null, msg, "Selezione cartella di destinazione", JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) continue;
                }
                folder = new File(getApplRootPath());
                // A missing folder is created together with its parents before the read and write
                // checks.
                if ((folder.exists() || folder.mkdirs()) && folder.canRead() && folder.canWrite()) break;
                msg =   "Attenzione! L'applicazione non ha i privilegi necessari\n" +
                        "per scrivere sul percorso selezionato.\n\n" +
                        "Desideri selezionare una nuova cartella di lavoro?";
                if(JOptionPane.showConfirmDialog(null, msg, "Selezione cartella di destinazione", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) { 
                	System.exit(0); 
                	break;
                }
            }
            folder = null;
            
            if (alignWindowsRegistry) setWindowsRegistryValue(-2147483646, myAppl.winRegPathRegKey, myAppl.winRegPathVarName, getApplRootPath());
            createShortcut();
        } finally {
            // Runs on every exit path, including the early return when a stored path is accepted.
            if (onDebug) System.out.println("Context Root: [" + getApplRootPath() + "]");
        }
    }

    /**
     * Richiesta a Java Web Start di creare i collegamenti (desktop e menu)
     * previsti dal file JNLP.
     */
    private static void createShortcut() {
        if (onDebug) System.out.println("Creazione SHORTCUT");
                
        if (!onJws()                                              ) return;
        // Shortcuts are requested only under Java Web Start and only when the version string
        // compares at least "javaws-1.6.0_18"; the comparison is lexical, character by character.
        if (getJwsVersion().compareTo("javaws-1.6.0_18") < 0      ) return;

        if (onDebug) System.out.println("Creazione SHORTCUT - INIZIO");

        try {
            // The JNLP classes are reached by reflection, so this class compiles and loads without
            // the JNLP library on the classpath.
            Class sm = Class.forName("javax.jnlp.ServiceManager");
            Method m = sm.getMethod("lookup", new Class[]{String.class});
            Object is = m.invoke(null, new Object[] {"javax.jnlp.IntegrationService"});
            String desktop = null;
            String subMenu = null;
            
            // The JNLP file that launched the application is read to find out which shortcuts it
            // declares; if it cannot be read or parsed, no shortcut is requested.
            String fileName = System.getProperty("jnlpx.origFilenameArg");
            FileInputStream fis = null;
            try {
		        fis = new FileInputStream(fileName);
		        DocumentBuilderFactory fact = DocumentBuilderFactory.newInstance();
		        // External entities and external DTD loading are turned off, so parsing reads only
		        // the local JNLP file.
		        fact.setFeature("http://xml.org/sax/features/external-general-entities", false);
		        fact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		        fact.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		        DocumentBuilder docBuild = fact.newDocumentBuilder();
		        Document doc = docBuild.parse(fis);
		        Element root = doc.getDocumentElement();
		
		        NodeList nList = null;
		        nList = root.getElementsByTagName("desktop");
		        // Any desktop element at all counts as a request for a desktop shortcut.
		        if (nList != null && nList.getLength() > 0) desktop = "SI";
		        nList = root.getElementsByTagName("menu");
		        // Only the submenu attribute of the first menu element is used; a menu without
		        // that attribute gives no menu shortcut.
		        if (nList != null && nList.getLength() > 0) {
		            NamedNodeMap nMap = nList.item(0).getAttributes();
		            for (int i = 0; i < nMap.getLength(); i++) {
		                Node n = nMap.item(i);
		                if (n.getNodeName().equals("submenu")) subMenu = n.getNodeValue();
		            }
		        }
            } catch (Exception e) {
            	if (onDebug) e.printStackTrace();
            } finally {
            	try {if (fis != null) fis.close();} catch (Exception ex) {}
            }
            
            // Each shortcut is requested only if the JNLP declares it and the integration service
            // does not already report it as present.
            Boolean creaDesktopShortcut = new Boolean(false);
            Boolean creaMenuShortcut = new Boolean(false);
            if (desktop != null) {
            	if (onDebug) System.out.println("desktop="+desktop);
                m = is.getClass().getMethod("hasDesktopShortcut");
                Boolean rc = (Boolean)m.invoke(is);
                if (onDebug) System.out.println("hasDesktopShortcut? "+rc.booleanValue());
                creaDesktopShortcut = new Boolean(!rc.booleanValue());
            }
            if (subMenu != null) {
            	if (onDebug) System.out.println("subMenu="+subMenu);
                m = is.getClass().getMethod("hasMenuShortcut");
                Boolean rc = (Boolean)m.invoke(is);
                if (onDebug) System.out.println("hasMenuShortcut? "+rc.booleanValue());
                creaMenuShortcut = new Boolean(!rc.booleanValue());
            }

            if (creaDesktopShortcut || creaMenuShortcut) {
                m = is.getClass().getMethod("requestShortcut",new Class[]{boolean.class, boolean.class, String.class});
                m.invoke(is, new Object[]{creaDesktopShortcut, creaMenuShortcut, subMenu});
            }
 
            if (onDebug) System.out.println("Creazione SHORTCUT - FINE");
        } catch (Throwable t) {
        	if (onDebug) System.out.println("Creazione SHORTCUT - ERRORE");
        	if (onDebug) t.printStackTrace();
        }
	}

    /** 
     * Fornisce il percorso locale della directory principale.
     * 
     * @return String
     */
    public static synchronized String getRootPath() {
        // Under Java Web Start the path has to come from initialize; elsewhere the current
        // directory is used and cached as the root path.
        if (getInstance().getApplRootPath() == null) {
        	if (onJws()) {
                throw new RuntimeException("Oggetto Context non inizializzato!");
        	}
        	getInstance().setApplRootPath(System.getProperty("user.dir"));
        }
        return getInstance().getApplRootPath();
    }

    /**
     * Fornisce la descrizione dell'applicazione principale.
     *
     */
    public static Application getMainApplication() {
        Application appl = getInstance().getAppl();
        if (appl == null) {
	        // The outermost stack frame tells whether the process was started from an Eclipse
	        // class; only then is an application chosen from the user.dir name.
	        StackTraceElement[] trace = new Throwable().getStackTrace();
	        if (trace[trace.length-1].getClassName().toUpperCase().indexOf(".ECLIPSE.") > -1) {
	            String home = System.getProperty("user.dir").toUpperCase();
	            // Per i progetti Eclipse
	            if (home.indexOf("F24EP_") > -1) {
	        		initialize(CatalogoApplicazioni.getApplication("F24EP"));
	        	} else if (home.indexOf("F24INTERMEDIARI_") > -1) {
		        	initialize(CatalogoApplicazioni.getApplication("F24Interm"));
	        	} else if (home.indexOf("_AGCM_") > -1) {
		        	initialize(CatalogoApplicazioni.getApplication("BrowserF24_AGCM"));
	        	} else if (home.indexOf("BROWSERICI_") > -1) {
		        	initialize(CatalogoApplicazioni.getApplication("BrowserF24"));
	        	} else if (home.indexOf("VISUALIZZATORE_CSSN_RC_") > -1) {
		        	initialize(CatalogoApplicazioni.getApplication("BrowserCSSN_RC_AUTO"));
	        	} else if (home.indexOf("STMATTIBOLLO_") > -1) {
		        	initialize(CatalogoApplicazioni.getApplication("StmAttiBollo"));
	        	} else {
		        	initialize(CatalogoApplicazioni.getApplication("F24OnLine"));
	            }
	            appl = getInstance().getAppl();
	        }
        }
        // Outside that case, calling this before initialize throws.
        if (appl == null) throw new RuntimeException("Oggetto Context non inizializzato!");
        return appl;
    }
    
    /**
     * Verifica se l'applicazione è in esecuzione come "plugin" via JavaWebStart
     */
    public static boolean onJws() {
    	if (System.getProperty("jnlpx.home") != null) return true;
		return false;
    }
    
    /**
     * Verifica se l'alloggiamento dell'applicazione è una J2SE 
     */
    public static boolean onJSE() {
        // Throws NullPointerException if the java.runtime.name property is missing.
        return System.getProperty("java.runtime.name").startsWith("Java(TM)");
    }
    
    /**
     * Verifica se l'alloggiamento dell'applicazione è su piattaforma WINDOWS
     */
    public static synchronized boolean onWindows() {
    	// The OS check is computed once and cached for the life of the process.
    	if (_onWindows == null) {
            String os = System.getProperty("os.name");
            if (os.toUpperCase().startsWith("WINDOWS"))
                _onWindows = new Boolean(true);
            else
                _onWindows = new Boolean(false);
    	}
    	return _onWindows;
    }

    /**
     * Verifica se l'alloggiamento dell'applicazione è un PC Agenzia Entrate
     */
    public static synchronized boolean onPcAgenziaEntrate() {
    	if (_onPcAgenziaEntrate == null) {
            // Reads the Winlogon Welcome value in HKEY_LOCAL_MACHINE; only a value starting with
            // the fixed text counts as a match, and the result is cached.
            String welcome = getWindowsRegistryValue(-2147483646, "SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion\\Winlogon", "Welcome");
            _onPcAgenziaEntrate = new Boolean(welcome != null && welcome.startsWith("KIT UFFICI DELLE ENTRATE "));
    	}
    	return _onPcAgenziaEntrate;
    }

    /**
     * Versione di implementazione del plugin JWS
     */
    public static String getJwsVersion() {
    	return onJws() ? System.getProperty("javawebstart.version") : "Esecuzione \"Stand-Alone\"";
    }
    
    /**
     * Creazione delle cartelle necessarie per il funzionamento
     * dell'applicazione. Il percorso deve essere relativo al 
     * percorso di lavoro dell'applicazione.<br>
     * Esempio:
     * <pre>
     *      /myData                 percorso di lavoro (Context.getRootPath())
     *      /world                              simulamento dati interni
     *      /temp                                            dati transitori
     *      /param/certificati       dati permanenti in sola lettura (CA+QV)
     *      /param/template                        file x inizializzazione
     * <br>
     *      String[] folders = {
     *              "world",
     *              "logs",
     *              "param/CA",
     *              "param/QV",
     *              "samples"
     *      };
     *      Context.makeSubFolders(folders);
     * </pre>
     * 
     * @param relativePaths Percorso di lavoro in relazione al percorso principale
     */
    public static synchronized void makeSubFolders(String[] relativePaths) {
        // Does nothing until initialize has run.
        if (getInstance().getAppl() == null) return;
        // The array is changed in place, so the caller sees the normalized paths, e.g. "param/CA"
        // becomes "\param\CA" on Windows.
        for (int i=0; i < relativePaths.length; ++i) {
            if (File.separator.equals("\\") && relativePaths[i].indexOf("/") > -1)
            	relativePaths[i] = relativePaths[i].replace('/', '\\');
            if (File.separator.equals("/") && relativePaths[i].indexOf("\\") > -1)
            	relativePaths[i] = relativePaths[i].replace('\\', '/');
            if (!relativePaths[i].startsWith(File.separator))
            	relativePaths[i] = File.separator + relativePaths[i];
            if (relativePaths[i].endsWith(File.separator))
            	relativePaths[i] = relativePaths[i].substring(0, relativePaths[i].length()-1);
            File folder = new File(getRootPath(), relativePaths[i]);
            if (!folder.exists()                ) {
                if (!folder.mkdirs()            ) {
                    JOptionPane.showMessageDialog(null,
                            "E' stato riscontrato un errore durante la creazione della\n"
                            + "cartella '" + folder.getAbsolutePath() + "'.", "Installazione cartelle d'esercizio",
                            JOptionPane.ERROR_MESSAGE);
                    // A folder that cannot be created ends the process with exit code 9 after the
                    // message.
                    System.exit(9);
                }
            }
        }
    }
    
	/**
	* Ottiene l'immagine dell'icona identificata dal valore relativePathName.<br>
	* Se l'icona specificata non viene trovata, viene restituita l'icona 
	* predefinita 'talvalix/utility/unknown.png'
	* 
	* @param relativePathName Percorso di lavoro in relazione al percorso principale 
	* @return icona, quella predefinita nel caso non venisse trovata
	*/
    public static ImageIcon getIcon(String relativePathName) {
		ImageIcon icon = null;
    	try {
    		URL url = getResource(relativePathName);
    		if (url == null) throw new Exception("Risorsa '" + relativePathName + "' non trovato.");
			Image img = Toolkit.getDefaultToolkit().getImage(url);
			if (img == null) throw new Exception("Immagine '" + relativePathName + "' non valida.");
			icon = new ImageIcon(img);
    	} catch (Throwable t) {
    		t.printStackTrace();
			// Any failure falls back to the bundled unknown.png, so the caller always gets an
			// icon.
			icon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(getResource("talvalix/utility/unknown.png")));
    	}
    	return icon;
    }
    
	/**
	* Ottiene l'immagine dell'icona identificata dal valore relativePathName,
	* adattata alle dimensioni richieste.<br>
	* Se l'icona specificata non viene trovata, viene utilizzata l'icona predefinita
	* 
	* @param relativePathName Percorso di lavoro in relazione al percorso principale 
	* @param width
	* @param height
	* @return icona adattata (width*height)
	*/
	public static ImageIcon getIcon(String relativePathName, int width, int height) {
    	ImageIcon img = getIcon(relativePathName);
    	// Scaling uses SCALE_FAST, which favours speed over quality.
    	return new ImageIcon(img.getImage().getScaledInstance(width, height, Image.SCALE_FAST));
	}
    
    /**
     * Ottiene la risorsa identificata dal valore relativeFullPathName
     * tramite il class loader del thread corrente, quindi, se presenti, 
     * dai file contenuti nelle librerie jar.
     * 
     * @param relativeFullPathName Nome della risorsa
     * @return InputStream per l'accesso in lettura alla risorsa
     */
    public static InputStream getResourceAsStream(String relativeFullPathName) {
	    // A null name becomes "", and backslashes become '/' because class loader resource names
	    // always use '/'.
	    String relativePathName = relativeFullPathName == null ? "" : relativeFullPathName;
        if (relativePathName.indexOf("\\") > -1)
           	relativePathName = relativePathName.replace('\\', '/');
	    return Thread.currentThread().getContextClassLoader().getResourceAsStream(relativePathName);
    }
    
    /**
     * Ottiene la risorsa identificata dal valore relativeFullPathName.<br>
     * Valori null saranno convertiti in una stringa vuota.<br>
     * Il riferimento alla risorsa segue questo criterio di priorità:
     * <li>file nel percorso di lavoro dell'applicazione;</li>
     * <li>risorsa fornita dal class loader del thread corrente.</li>
     * 
     * @param relativeFullPathName Nome della risorsa
     * @return URL per l'accesso in lettura alla risorsa
     */
    public static URL getResource(String relativeFullPathName) {
	    String relativePathName = relativeFullPathName == null ? "" : relativeFullPathName;

	    // Only converted to backslashes on Windows, so the file lookup uses the platform
	    // separator.
	    if (File.separator.equals("\\") && relativePathName.indexOf("/") > -1)
    	   	relativePathName = relativePathName.replace('/', '\\');
    	
    	// cercare prima il file nel percorso di lavoro
    	File f = new File(getRootPath() + File.separator + relativePathName);
        if (f.exists()) {
        	try {
				return f.toURI().toURL();
			} catch (MalformedURLException e) {}
        }
        f=null;
        
        // The name is switched back to '/' for the class loader lookup.
        if (relativePathName.indexOf("\\") > -1)
           	relativePathName = relativePathName.replace('\\', '/');
        return Thread.currentThread().getContextClassLoader().getResource(relativePathName);
    }

    
	/**
     * Impostazione di una proprietà (chiave+valore) per l'applicazione 
     * specificata. Il due stringhe sono memorizzate come stringhe immesse 
     * (case-sensitive) in un file di configurazione nel percorso temporaneo
     * di sistema (file di tipo '.cfg').
	 * 
     * @param applId Identificativo dell'applicazione
     * @param key Nome dell'informazione (proprietà)
     * @param value Valore dell'informazione (proprietà)
	 */
    public static void setPersistentProperty(String applId, String key, String value) {
        if (onDebug) System.out.println("setPersistentProperty(\"" + applId + "\", \"" + key + "\", \"" + value + "\")");
    	setPersistentProperty(applId, key, value, true);
    }
	/**
	 * Keys are stored as "applId.key", e.g. "F24EP.path"; a null or empty value removes the key
	 * instead of storing it.
	 */
	private static void setPersistentProperty(String applId, String key, String value, boolean withSaveData) {
		if (value == null || value.length() == 0)
			getConfigProperties().remove(applId + "." + key);
		else
			getConfigProperties().put(applId + "." + key, value);
		
		// Write properties file.
		if (!withSaveData) return;
		FileOutputStream fos = null;
		try {
			// The whole properties set is rewritten each time; a write error is printed and
			// otherwise ignored.
			fos = new FileOutputStream(getFileCfg());
			getConfigProperties().store(fos, "** Configurazione applicazioni Acme ***");
		} catch (IOException e) {
            e.printStackTrace();
		} finally {
			try {
                if (fos != null) fos.close();
			} catch (IOException e) {}
		}
	}
	
	/**
	 * Lettura di una proprietà per l'applicazione specificata. 
	 * @param applId Identificativo dell'applicazione
	 * @param key Nome dell'informazione (proprietà)
	 * @return valore dell'informazione (proprietà)
	 */
	public static String getPersistentProperty(String applId, String key) {
    	String value = getConfigProperties().getProperty(applId + "." + key);
        if (onDebug) System.out.println("getPersistentProperty(\"" + applId + "\", \"" + key + "\")=" + value);
		return value;
	}
	
	/**
	 * Recupero delle proprietà dell'applicazione 
	 */
	private static synchronized Properties getConfigProperties() {
		// The file is loaded once per process and then served from memory; a missing or unreadable
		// file gives an empty set.
		if (_properties != null) return _properties;
		_properties = new Properties();
		if (!getFileCfg().exists())	return _properties;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(getFileCfg());
			_properties.load(fis);
		} catch (IOException e) {
			if (onDebug) e.printStackTrace();
		} finally {
			try {
                if (fis != null) fis.close();
			} catch (IOException  e) {}
		}
		return _properties;
	}
    
    /**
     * Fornisce il valore associato ad una chiave del registro di Windows.
     * 
     * @param handle (HKEY_LOCAL_MACHINE=-2147483646, HKEY_CURRENT_USER=-2147483647, HKEY_CLASSES_ROOT=-2147483648)
     * @param regKey chiave di registro da leggere
     * @param varName nome della variabile nella chiave di registro 
     */
    public static String getWindowsRegistryValue(final int handle, final String regKey, final String varName) {
        if (!onWindows()) return null;
        if (onDebug) System.out.println("getWindowsRegistryValue(" + getRootKeyDescription(handle) + ", \"" + regKey + "\", \"" + varName + "\")");

        String value = "";
        int[] retVal = null;
        int rc = 0;
        int subHandle = 0;
        
	        retVal = RegUtil.RegOpenKey(handle, regKey, 983103);
	        rc       = retVal[RegUtil.ERROR_CODE];
	        subHandle = retVal[RegUtil.NATIVE_HANDLE];
	        if (onDebug) {
	        	System.out.println("RegUtil.RegOpenKey(" + getRootKeyDescription(handle) + ", \"" + regKey + "\", KEY_ALL_ACCESS)");
	        	System.out.println("retVal[RegUtil.ERROR_CODE]=" + rc);
	        	System.out.println("retVal[RegUtil.NATIVE_HANDLE]=" + subHandle);
	        }
	        // The value is read only when the key opened with rc 0 and a non-zero handle.
	        if (rc == 0 && subHandle != 0) {
	            value = RegUtil.RegQueryValueEx(subHandle, varName);
	            if (onDebug) System.out.println("value = \"" + value + "\"");
	        }
	        // Any handle that was opened is closed, whatever the result of the read.
	        if (subHandle != 0) {
	            rc = RegUtil.RegCloseKey(subHandle);
	            if (onDebug) {
	                System.out.println("RegUtil.RegCloseKey(" + subHandle + ")");
	                System.out.println("RC=" + rc);
	            }
	        }
        // An empty or blank value is returned as null, so callers only need to test for null.
        if (value != null && value.trim().length() == 0) value = null;
        
        return value == null ? null : value.trim();
    }

    /**
     * Rimuove la chiave varName dalla regKey
     * @param handle (HKEY_LOCAL_MACHINE=-2147483646, HKEY_CURRENT_USER=-2147483647, HKEY_CLASSES_ROOT=-2147483648)
     * @param regKey chiave di registro da modificare
     * @param varName nome della chiave nella stringa di registro 
     */
    public static void deleteWindowsRegistryValue(final int handle, final String regKey, final String varName) {
    	if (!onWindows()) return;
        if (onDebug) {
            System.out.println("Rimozione valore ed eventuale chiave del registro di Windows:");
            System.out.println("Key={" + regKey + "}");
            System.out.println("Name={" + varName + "}");
        }
        int[] retVal = null;
        int rc = 0;
        int subHandle = 0;
        
        retVal = RegUtil.RegOpenKey(handle, regKey, 983103);
        rc       = retVal[RegUtil.ERROR_CODE];
        subHandle = retVal[RegUtil.NATIVE_HANDLE];
        if (onDebug) {
        	System.out.println("RegUtil.RegOpenKey(" + getRootKeyDescription(handle) + ", \"" + regKey + "\", KEY_ALL_ACCESS)");
        	System.out.println("retVal[RegUtil.ERROR_CODE]=" + rc);
        	System.out.println("retVal[RegUtil.NATIVE_HANDLE]=" + subHandle);
        }
        if (rc == 0 && subHandle != 0) {
            rc = RegUtil.RegDeleteValue(subHandle,varName);
            if (onDebug) {
            	System.out.println("RegUtil.RegDeleteKey(" + subHandle + ", \"" + varName + "\")");
            	System.out.println("RC=" + rc);
            }
        }
        if (subHandle != 0) {
	        rc = RegUtil.RegCloseKey(subHandle);
            if (onDebug) {
            	System.out.println("RegUtil.RegCloseKey(" + subHandle + ")");
	            System.out.println("RC=" + rc);
            }
        }
        // The key itself is deleted only when it holds no values and no subkeys; getSubKeyCount
        // returns the sum of the two, or -1 on error.
        if (rc == 0 && getSubKeyCount(handle, regKey) == 0) {
        	rc = RegUtil.RegDeleteKey(handle, regKey);
            if (onDebug) System.out.println("RegUtil.RegDeleteKey(" + getRootKeyDescription(handle) + ", \"" + regKey + "\"); rc=" + rc);
        }
    }

    private static int getSubKeyCount(int handle, String regKey) {
    	if (!onWindows()) return -1;
        if (onDebug) System.out.println("Eseguo il conteggio delle eventuali sottochiavi di '" + regKey + "'");
    	int count = -1;
        int[] retVal = null;
        int rc = 0;
        int subHandle = 0;
        // Opened with mode 1, unlike the other calls here, since only the key's counts are read.
        retVal = RegUtil.RegOpenKey(handle, regKey, 1);
        rc       = retVal[RegUtil.ERROR_CODE];
        subHandle = retVal[RegUtil.NATIVE_HANDLE];
        if (onDebug) {
        	System.out.println("RegUtil.RegOpenKey(" + getRootKeyDescription(handle) + ", \"" + regKey + "\", KEY_ALL_ACCESS)");
        	System.out.println("retVal[RegUtil.ERROR_CODE]=" + rc);
        	System.out.println("retVal[RegUtil.NATIVE_HANDLE]=" + subHandle);
        }
        if (rc == 0) {
            retVal = RegUtil.RegQueryInfoKey(subHandle);
            rc = retVal[RegUtil.ERROR_CODE];
            // The count is set only when the query succeeds; otherwise -1 is returned.
            if (rc == 0) count = retVal[RegUtil.VALUES_NUMBER] + retVal[RegUtil.SUBKEYS_NUMBER];
            if (onDebug) {
	            System.out.println("RegUtil.RegQueryInfoKey(" + subHandle + ")");
	            System.out.println("retVal[RegUtil.ERROR_CODE]=" + rc);
	            System.out.println("retVal[RegUtil.SUBKEYS_NUMBER]=" + retVal[RegUtil.SUBKEYS_NUMBER]);
	            System.out.println("retVal[RegUtil.VALUES_NUMBER]=" + retVal[RegUtil.VALUES_NUMBER]);
            }
            if (subHandle != 0) {
            	RegUtil.RegCloseKey(subHandle);
                if (onDebug) {
                	System.out.println("RegUtil.RegCloseKey(" + subHandle + ")");
     	            System.out.println("RC=" + rc);
                }
            }
        }
        if (onDebug) System.out.println("Numero dei valori o sottochiavi contenute = " + count);
        return count;
    }
    
    /**
     * Fornisce il percorso del file di configurazione.<br>
     * Se non esiste viene comunque generato il riferimento, lasciando all'eseguito il compito
     * di scrivere l'oggetto.
     */
    private static synchronized File getFileCfg() {
    	if (_fileCfg != null) return _fileCfg;
    	String tmpDir = System.getProperty("java.io.tmpdir");
    	// Falls back to user.dir when java.io.tmpdir is not set or blank.
    	if (tmpDir == null || tmpDir.trim().length()==0) tmpDir = System.getProperty("user.dir");
    	// A single file shared by all the applications, with entries kept apart by the applId
    	// prefix.
    	_fileCfg = new File(tmpDir, "ApplicazioniTalvalix.cfg");
        if (onDebug) System.out.println("File di configurazione applicazioni: [" + _fileCfg.getAbsolutePath() + "]");
    	return _fileCfg;
    }
    
    /**
     * Rimozione personalizzazioni grafiche del file dati.
     * 
     * @param fileExtension estensione del file (es.: ".f24")
     */
    public static void removeFilesIcon(String fileExtension) {
    	if (!onWindows()) return;
        // The ProgID is built from the extension, e.g. ".f24" gives "F24.FILE".
        String regKey = fileExtension.toUpperCase().substring(1) + ".FILE";
        String iconFileName = getWindowsRegistryValue(Integer.MIN_VALUE, regKey + "\\DefaultIcon", "");
        // With no DefaultIcon value registered there is nothing to remove, so the function stops
        // here.
        if (iconFileName==null) return;
        // The entries are removed from the innermost key outward, so each parent key can be
        // deleted once it is empty.
        deleteWindowsRegistryValue(Integer.MIN_VALUE, regKey + "\\DefaultIcon","");
        deleteWindowsRegistryValue(Integer.MIN_VALUE, regKey, "");
        deleteWindowsRegistryValue(Integer.MIN_VALUE, fileExtension, "");

        File icon = new File(iconFileName);
        if (icon.exists()) icon.delete();
        icon = null;
    }

    /**
     * Personalizzazioni grafiche del file dati.
     * 
     * @param file_Extension estensione del file (es.: ".f24")
     * @param file_Description descrizione del file (es.: "File di pagamento F24") 
     * @param relative_IconPathName percorso relativo dell'icona da associare al file dati
     */
    public static void setFilesIcon(String file_Extension, String file_Description, String relative_IconPathName) {
    	if (!onWindows()) return;
        try {
            // The extension is lower-cased and given a leading dot, e.g. "F24" becomes ".f24".
            String fileExtension = file_Extension == null ? "" : file_Extension.trim().toLowerCase();
            if (fileExtension.equals("")) throw new Exception("Parametro 'fileExtension' obbligatorio!");
            if (fileExtension.charAt(0) != '.') fileExtension = "." + fileExtension;
            
            String fileDescription = file_Description == null ? "" : file_Description.trim();
            if (fileDescription.equals("")) fileDescription = "File " + fileExtension;
            
            // The icon name is lower-cased as well, so the class path resource has to be stored
            // under a lower-case name.
            String relativeIconPathName = relative_IconPathName == null ? "" : relative_IconPathName.trim().toLowerCase();
            if (relativeIconPathName.equals("")) throw new Exception("Parametro 'relativeIconPathName' obbligatorio!");
            if (!relativeIconPathName.endsWith(".ico")) throw new Exception("Parametro 'relativeIconPathName' non è un file .ico!");

            if (File.separator.equals("\\") && relativeIconPathName.indexOf("/") > -1)
            	relativeIconPathName = relativeIconPathName.replace('/', '\\');
            if (File.separator.equals("/") && relativeIconPathName.indexOf("\\") > -1)
            	relativeIconPathName = relativeIconPathName.replace('\\', '/');
            // A leading separator is dropped so that the name stays relative to the root path.
            if (relativeIconPathName.startsWith(File.separator))
            	relativeIconPathName = relativeIconPathName.substring(File.separator.length());
            
            File icon = new File(getRootPath(), relativeIconPathName);
            // An icon already present in the working path is not overwritten; otherwise it is
            // copied from the class path in 10 KB blocks.
            if (!icon.exists()) {
            	InputStream is = null;
            	FileOutputStream out = null;
            	try {
                	is = getResourceAsStream(relativeIconPathName);
                	if (is == null) throw new Exception("Parametro 'relativeIconPathName' non valido o file non trovato!");
                	out = new FileOutputStream(icon);
                    int len = 0;
                    byte[] buffer = new byte[1024 * 10];
                    while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    out.flush();
            	} finally {
            		if (out != null) out.close();
            		if (is != null) is.close();
            	}
            }
            icon = null;

            // Three HKEY_CLASSES_ROOT entries: extension to ProgID, ProgID to description, and
            // ProgID\DefaultIcon to the absolute path of the icon.
            String regKey = fileExtension.toUpperCase().substring(1) + ".FILE";
            setWindowsRegistryValue(Integer.MIN_VALUE, fileExtension, "", regKey);
            setWindowsRegistryValue(Integer.MIN_VALUE, regKey, "", fileDescription);
            setWindowsRegistryValue(Integer.MIN_VALUE, regKey + "\\DefaultIcon", "", getRootPath() + File.separator + relativeIconPathName);
        } catch (Exception e) {
            if (onDebug) {
                System.out.println("setWindowsIcon(\"" + file_Extension + "\", \"" + file_Description + "\", \"" + relative_IconPathName + "\");");
                e.printStackTrace();
            }
        }
    }

    /**
     * Impostazione di un valore di una chiave di configurazione nel 
     * registro di Windows. Un valore nullo o vuoto rimuove la variabile.
     * 
     * @param handle (HKEY_LOCAL_MACHINE=-2147483646, HKEY_CURRENT_USER=-2147483647, HKEY_CLASSES_ROOT=-2147483648)
     * @param subKey chiave di registro da modificare
     * @param varName nome della chiave nella stringa di registro 
     * @param value valore da specificare
     */
    public static void setWindowsRegistryValue(int handle, String subKey, String varName, String value) {
        if (!onWindows()) return;
        // A null or empty value deletes the variable, and the key too if that leaves it empty.
        if (value == null || value.length() == 0) {deleteWindowsRegistryValue(handle, subKey, varName); return;}
        if (onDebug) System.out.println("setWindowsRegistryValue(" + getRootKeyDescription(handle) + ", \"" + subKey + "\", \"" + varName + "\", \"" + value + "\")");

        int[] retVal = null;
        int rc = 0;
        int subHandle = 0;
        
        retVal = RegUtil.RegOpenKey(handle, subKey, 983103);
        rc       = retVal[RegUtil.ERROR_CODE];
        subHandle = retVal[RegUtil.NATIVE_HANDLE];
        if (onDebug) {
        	System.out.println("RegUtil.RegOpenKey(" + getRootKeyDescription(handle) + ", \"" + subKey + "\", KEY_ALL_ACCESS)");
        	System.out.println("retVal[RegUtil.ERROR_CODE]=" + rc);
        	System.out.println("retVal[RegUtil.NATIVE_HANDLE]=" + subHandle);
        }

        // If the key cannot be opened it is created, its handle closed, and then opened again to
        // get a handle for the write.
        if (rc != 0) {
            retVal = RegUtil.RegCreateKeyEx(handle, subKey);
            rc       = retVal[RegUtil.ERROR_CODE];
            subHandle = retVal[RegUtil.NATIVE_HANDLE];
            if (onDebug) {
            	System.out.println("RegUtil.RegCreateKeyEx(" + getRootKeyDescription(handle) + ", \"" + subKey + "\")");
            	System.out.println("retVal[RegUtil.ERROR_CODE]=" + rc);
            	System.out.println("retVal[RegUtil.NATIVE_HANDLE]=" + subHandle);
            }
            if (rc == 0 && subHandle != 0) {
                RegUtil.RegCloseKey(subHandle);
                retVal = RegUtil.RegOpenKey(handle, subKey, 983103);
                rc       = retVal[RegUtil.ERROR_CODE];
                subHandle = retVal[RegUtil.NATIVE_HANDLE];
                if (onDebug) {
                	System.out.println("RegUtil.RegOpenKey(" + getRootKeyDescription(handle) + ", \"" + subKey + "\", KEY_ALL_ACCESS)");
                	System.out.println("retVal[RegUtil.ERROR_CODE]=" + rc);
                	System.out.println("retVal[RegUtil.NATIVE_HANDLE]=" + subHandle);
                }
            }
        }
        
        if (rc == 0 && subHandle != 0) {
            rc = RegUtil.RegSetValueEx(subHandle, varName, value);
            if (onDebug) {
            	System.out.println("RegUtil.RegSetValueEx(" + subHandle + ", \"" + varName + "\", \"" + value + "\")");
                System.out.println("RC=" + rc);
            }
        }
        
        if (subHandle != 0) {
            rc = RegUtil.RegCloseKey(subHandle);
            if (onDebug) {
            	System.out.println("RegUtil.RegCloseKey(" + subHandle + ")");
                System.out.println("RC=" + rc);
            }
        }            
    }
    
    private static String getRootKeyDescription(int handle) {
    	if (handle == Integer.MIN_VALUE) return  "HKEY_CLASSES_ROOT";
    	if (handle == -2147483647) return  "HKEY_CURRENT_USER";
    	if (handle == -2147483646) return "HKEY_LOCAL_MACHINE";
    	return "Handle " + handle + " sconosciuto!";
    }
}
